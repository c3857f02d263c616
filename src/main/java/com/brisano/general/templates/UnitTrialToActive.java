/*
 * Builds the email telling a unit's user that a trial account is now active. It loads the profile
 * for the userid parameter through TemplatesDB.getData, fills this instance's recipient, sender,
 * subject and body, and returns it. Unlike the other activation templates, the body lists no
 * credentials, only the status, account type and contact line. It is empty when no profile row
 * exists.
 */
package com.brisano.general.templates;

import com.brisano.general.EbeeConstantsF;
import com.brisano.general.EmailObj;
import com.brisano.general.GenUtil;

import java.util.HashMap;

public class UnitTrialToActive extends EmailObj implements EmailTemplateInterface{

	public EmailObj getEmailMessage(HashMap paramsHash) {
		String id = (paramsHash.get(EmailTemplateInterface.USER_ID) == null) 
												? null 
												: (String)paramsHash.get(EmailTemplateInterface.USER_ID);
		
		HashMap map = TemplatesDB.getData(id);
		
		setTo(GenUtil.getDataFromHash(map, "email", ""));
		setFrom(EbeeConstantsF.get("email.beeport.com", "support@portal.example"));
		// This reuses the inactive-to-active subject key, so both transitions share one configured
		// subject.
		setSubject(EbeeConstantsF.get("mgrstatus.inactive.toactive", "Your Account is Changed"));
		setTextMessage(getMessage(map));	
		return this;
	}	
	private String getMessage(HashMap map){
		StringBuffer strBuffer = new StringBuffer();
		if(map != null){
			strBuffer.append("Dear "+ GenUtil.getDataFromHash(map, "first_name", "") + " "
								+ GenUtil.getDataFromHash(map, "last_name", "")+",\n\n\n");
			strBuffer.append("  Your account status changed to Active.\n");
			strBuffer.append("You have signed up for a "+GenUtil.getDataFromHash(map,"account", "")+" account.\n\n\n");
			strBuffer.append("For more information, please contact support@portal.example.\n\n\n");
			
			strBuffer.append(EmailTemplateInterface.BEEPORT_SENDER_FOOTER);	
			
		}
		return strBuffer.toString();
		
	}
}
