/*
 * Builds the approval email for a unit account moving from pending to active. It loads the profile
 * for the userid parameter through TemplatesDB.getData, fills this instance's recipient, sender
 * and subject, and returns it with a body giving the account type, login name, password and login
 * steps. The subject key is the same as in the manager pending-to-active template. The approval
 * sentence here matches the inactive-to-active templates rather than the manager pending one.
 */
package com.brisano.general.templates;

import com.brisano.general.EbeeConstantsF;
import com.brisano.general.EmailObj;
import com.brisano.general.GenUtil;

import java.util.HashMap;

public class UnitPendingToActive extends EmailObj implements EmailTemplateInterface{	
	
	static final String CLASS_NAME="UnitPendingToActive";	
	
	public EmailObj getEmailMessage(HashMap paramsHash) {
		String id = (paramsHash.get(EmailTemplateInterface.USER_ID) == null) 
												? null 
												: (String)paramsHash.get(EmailTemplateInterface.USER_ID);
		
		HashMap map = TemplatesDB.getData(id);
		
		setTo(GenUtil.getDataFromHash(map, "email", ""));
		setFrom(EbeeConstantsF.get("email.beeport.com", "support@portal.example"));
		// The key and default are the same as in the manager pending-to-active template.
		setSubject(EbeeConstantsF.get("mgrstatus.pending.toActive", "Your Account is Activated"));
		setTextMessage(getMessage(map));	
		return this;
	}	
	private String getMessage(HashMap map){
		StringBuffer strBuffer = new StringBuffer();
		if(map != null){
			strBuffer.append("Dear "+ GenUtil.getDataFromHash(map, "first_name", "") + " "
								+ GenUtil.getDataFromHash(map, "last_name", "")+",\n\n\n");
			
			strBuffer.append("Welcome to Beeport. Your Manager account is approved.\n\n\n");
			strBuffer.append("You have signed up for a "+GenUtil.getDataFromHash(map,"account", "")+" account. " +
							"Your User Name and Password are below.\n\n\n");			
			
			// The password shown is the decrypted value that TemplatesDB.getData put in the map.
			// An empty stored value decrypts from an empty string.
			strBuffer.append("USER NAME: "+GenUtil.getDataFromHash(map,"login_name", "")+"\n");
			strBuffer.append("PASSWORD: "+GenUtil.getDataFromHash(map,"password", "")+"\n\n\n");							
			
			
			strBuffer.append("To Login, please visit http://www.portal.example, click on MANAGER LOGIN button, " +
							 "and enter User Name and Password.\n\n\n");
			
			strBuffer.append("After Login click on Help link to learn more about Account Features and Usage. " +
							 "If you experience any problem with Login send email to support@portal.example.\n\n\n");
			
			strBuffer.append("Once again, we welcome you to Beeport. Thank you for choosing Beeport.\n\n\n");
			strBuffer.append(EmailTemplateInterface.BEEPORT_SENDER_FOOTER);	
			
		}
		return strBuffer.toString();
		
	}

}
