/*
 * Defines the contract every account-status email template meets: take a parameter map and return
 * an EmailObj filled with recipient, sender, subject and body.
 */
package com.brisano.general.templates;

import com.brisano.general.EmailObj;

import java.util.HashMap;

public interface EmailTemplateInterface {

	public static final String USER_ID="userid";
	
	public static final String BEEPORT_SENDER_FOOTER="Sincerely," +
													 "\n\n\nJordan Reyes \n" +
													 "Founder & President\n" +
													 "http://www.portal.example";
	public EmailObj getEmailMessage(HashMap inputHash);
	

}
