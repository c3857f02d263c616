/*
 * Formats a date with a SimpleDateFormat pattern, returning the given default when the date or
 * pattern is null or the pattern is rejected.
 */
package com.brisano.general;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	
	public static String getFormatedDate(Date inputDate,String dateFormate,String defaultValue){
		SimpleDateFormat sdf = null;
		String formatedDate=null;
	
		if(inputDate==null ||dateFormate==null) return defaultValue;
		try{
			 sdf = new SimpleDateFormat(dateFormate);
			 formatedDate=sdf.format(inputDate);
			
		}catch(Exception e){
			return defaultValue;
		}
		
		return 	formatedDate;
	}

}
