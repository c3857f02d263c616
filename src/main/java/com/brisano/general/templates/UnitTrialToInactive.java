/*
 * Builds the email telling a user their account status is now Inactive. getEmailMessage looks up
 * the user record by the "userid" entry of the input map and addresses the message to that
 * record's email. Sender and subject come from settings, with fallbacks, and getMessage builds the
 * body.
 */
package com.brisano.general.templates;

import com.brisano.general.EbeeConstantsF;
import com.brisano.general.EmailObj;
import com.brisano.general.GenUtil;

import java.util.HashMap;

public class UnitTrialToInactive extends EmailObj implements EmailTemplateInterface {
	@Override
	public EmailObj getEmailMessage(HashMap data_h) {
	    
		String userId = (data_h.get("userid") == null) ? null : (String)data_h.get("userid");		
		HashMap userHash  = TemplatesDB.getData(userId); 	
		
		setTo(GenUtil.getDataFromHash(userHash,"email",""));

		setFrom(EbeeConstantsF.get("email.beeport.com", "support@company.example"));        	      
		setSubject(EbeeConstantsF.get("mgrstatus.pending.toinactive", "Your Account is Changed"));
		setTextMessage(getMessage(userHash));       
	    
	    	    
	    // Returns this same object, so each call overwrites the fields set by the previous one.
	    return this;
	}
	
	private String getMessage(HashMap userHash) {
	    StringBuffer sb = new StringBuffer();
	    // With no user record the body stays empty.
	    if(userHash!=null) {

			sb.append ("Dear "+ GenUtil.getDataFromHash(userHash,"first_name","")+ " " + GenUtil.getDataFromHash(userHash,"last_name","") + ",\n\n\n");
			sb.append ("  Your account status changed to Inactive.\n");
			sb.append ("You have signed up for a "+ GenUtil.getDataFromHash(userHash,"account","") +" account.\n\n\n");
			sb.append ("For more information, please contact support@company.example.\n\n\n");
			sb.append ("Sincerely,\n\n\nJohn Doe \nFounder & President\nhttp://www.company.example");        
	    }
	    return sb.toString();
	}
}
