package com.brisano.general;

import java.util.Iterator;
import java.util.Map;

public class TemplateConverter {

	/**
	 * The template with every key of the map replaced literally by its value (null as "").
	 */
	public static String getMessage(Map placeholders,String template){
		if(template==null) return "";
		String message=template;
		for(Iterator it=placeholders.entrySet().iterator();it.hasNext();){
			Map.Entry me=(Map.Entry)it.next();
			message=message.replace(me.getKey().toString(),me.getValue()==null?"":me.getValue().toString());
		}
		return message;
	}
}
