/*
 * Two-letter codes naming link kinds: details, registration or signup for events, clubs and
 * sponsors.
 */
package com.brisano.util;

public interface LinkConstants
{

        String EVENT_DETAILS = "ED";
        String EVENT_REGISTRATION = "ER";
        String CLUB_SIGNUP = "CS";
        String CLUB_DETAILS = "CD";
        String SPONSOR_REGISTRATION = "SR";
        String SPONSOR_DETAILS = "SD";

}
