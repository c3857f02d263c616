/*
 * Session listener that prints each session's creation, with its id and creation time, and each
 * session's destruction to standard output.
 */
package com.brisano.util;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public final class SessionLogger implements HttpSessionListener {

    public void sessionCreated(HttpSessionEvent se) {

        // These lines go to standard output, not BrisanoLogger.
        System.out.println("Session created");

        HttpSession session = se.getSession();
        String sessid = session.getId();
        // Milliseconds since the epoch, printed as a raw number.
        long createtime = session.getCreationTime();
        System.out.println("New sessionID: " + sessid);
        System.out.println("Session created @ " + createtime);
    }

    public void sessionDestroyed(HttpSessionEvent se) {
        // Reads the id of the session being invalidated.
        System.out.println("Session " + se.getSession().getId() + " destroyed");
    }
}
