/*
 * Session listener that writes DEBUG entries to BrisanoLogger when a session is created and when
 * an Authenticate object is bound to, unbound from or replaced in a session. Attribute events
 * carrying any other value type are ignored. Each attribute handler reads the session id
 * defensively, and every entry is stamped with the current time rather than session data.
 */
package com.brisano.util;

import com.brisano.authentication.Authenticate;
import com.brisano.general.BrisanoLogger;

import java.util.Date;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class SessionAttributeLogger implements HttpSessionListener, HttpSessionAttributeListener {

	private StringBuffer log= new StringBuffer("MySessionListener log" + "\n");
	/**
	 * Overwritten with the attribute name on every attribute event, whatever the value type.
	 */
	private String SessionAttributeName = null;
	private HttpSession session = null	;

	public void attributeAdded(HttpSessionBindingEvent event) {
	this.SessionAttributeName = event.getName();
	Object attvalue = event.getValue();
	HttpSession eventsession = event.getSession();
	String eventsessionid = null;
	// A missing session leaves the id null, and the log message then prints "null".
	if(eventsession != null) {
			eventsessionid = eventsession.getId()	;
	}
	// instanceof already rejects null, so only Authenticate values produce a log entry.
	if(attvalue != null && attvalue instanceof Authenticate) {
Authenticate authtest = (Authenticate) attvalue			;
BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG,"Authdata  added to session " + eventsessionid, " userid: " + authtest.getUserID(), " Attribute added at: " + new Date().toString(),null);
}



}

public void attributeRemoved(HttpSessionBindingEvent event) {
this.SessionAttributeName = event.getName();
Object attvalue = event.getValue();
HttpSession eventsession = event.getSession();
String eventsessionid = null;
if(eventsession != null) {
		eventsessionid = eventsession.getId()	;
}

if(attvalue != null && attvalue instanceof Authenticate) {
Authenticate authtest = (Authenticate) attvalue			;
// Here getValue is the value just removed, so the logged user id belongs to the unbound
// Authenticate.
BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG,"Authdata  removed from session " + eventsessionid, " userid: " + authtest.getUserID(), " Attribute removed from: " + new Date().toString(),null);
}



}

public void attributeReplaced(HttpSessionBindingEvent event) {
this.SessionAttributeName = event.getName();
Object attvalue = event.getValue();
HttpSession eventsession = event.getSession();
String eventsessionid = null;
if(eventsession != null) {
		eventsessionid = eventsession.getId()	;
}
// For a replacement the event carries the old value, so this tests what was replaced; no user id
// is logged.
if(attvalue != null && attvalue instanceof Authenticate) {
BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG,"Authdata  replaced in session " + eventsessionid, " ", " Attribute replaced at: " + new Date().toString(),null);
}

}

public void sessionCreated(HttpSessionEvent se){ 
HttpSession eventsession = se.getSession();
String eventsessionid = eventsession.getId()	;
long eventsessioncreatetime = eventsession.getCreationTime();
// The logged time comes from new Date(), not from the creation time read above.
BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG,"New session created with sessionId: " + eventsessionid, " ", " session created at: " + new Date().toString(),null);

} 

public void sessionDestroyed(HttpSessionEvent se){

if(se.getSession() != null) {
}

} 


}
