/*
 * Looks up a message key in the messages.application bundle, which is loaded once when the class
 * loads, and fills its placeholders from params; any exception, such as a missing key, returns
 * defaultStr instead.
 */
package com.selnovex.general;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class GetPropertyValue {

   static ResourceBundle mymessages =  ResourceBundle.getBundle("messages.application");
   
   public static String getValue(String key,String defaultStr,String[] params){
			String propertyValue=null;
			try {
			  Object[] stringsArray = params;
			  propertyValue = MessageFormat.format(mymessages.getString(key), stringsArray);
					 
			 }
			 catch(Exception e) {
					propertyValue=defaultStr;
			 }
			return propertyValue;
   }
}
