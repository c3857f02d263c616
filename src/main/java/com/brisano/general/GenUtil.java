package com.brisano.general;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class GenUtil {

	public static String getHMvalue(Map map,String key){
		return getHMvalue(map,key,"");
	}

	/**
	 * The value as text, or defaultValue when the map or the value is null.
	 */
	public static String getHMvalue(Map map,String key,String defaultValue){
		if(map==null || map.get(key)==null) return defaultValue;
		return map.get(key).toString();
	}

	public static String getDataFromHash(HashMap map,String key,String defaultValue){
		return getHMvalue(map,key,defaultValue);
	}

	/**
	 * The parts of str between the delimiters, trimmed; null for null.
	 */
	public static String[] strToArrayStr(String str,String delim){
		if(str==null) return null;
		List parts=new ArrayList();
		StringTokenizer st=new StringTokenizer(str,delim);
		while(st.hasMoreTokens())
			parts.add(st.nextToken().trim());
		return (String[])parts.toArray(new String[parts.size()]);
	}

	/**
	 * Escapes the XML special characters; null gives "".
	 */
	public static String XMLEncode(String str){
		if(str==null) return "";
		StringBuffer sb=new StringBuffer(str.length());
		for(int i=0;i<str.length();i++){
			char c=str.charAt(i);
			switch(c){
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * The non-empty values joined with ", ".
	 */
	public static String getCSVData(String[] values){
		StringBuffer sb=new StringBuffer();
		for(int i=0;values!=null && i<values.length;i++){
			if(values[i]==null || "".equals(values[i].trim())) continue;
			if(sb.length()>0) sb.append(", ");
			sb.append(values[i]);
		}
		return sb.toString();
	}

	/**
	 * Line breaks become <br/>; with escape, the HTML special characters are escaped first.
	 */
	public static String textToHtml(String text,boolean escape){
		if(text==null) return "";
		if(escape){
			text=text.replaceAll("&","&amp;").replaceAll("<","&lt;").replaceAll(">","&gt;").replaceAll("\"","&quot;");
		}
		return text.replaceAll("\r\n|\r|\n","<br/>\n");
	}

	public static String getServerAddress(String unitid){
		return "http://"+EbeeConstantsF.get("ebeeserveraddress","www.portal.example");
	}
}
