package com.brisano.general.formatting;

import com.brisano.general.LocationSearch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BrisanoStrings {

	static final String[] CLASSIFIED_TYPES={"Jobs","Housing","For Sale","Services","Community","Events"};

	public static String[] getClassifiedTypes(){
		return CLASSIFIED_TYPES;
	}

	/**
	 * The one-character strings allowed in a wiki file name: letters, digits, '_', '-' and '.'.
	 */
	public static List getWikiFilePermittedChar(){
		String permitted="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_-.";
		List chars=new ArrayList();
		for(int i=0;i<permitted.length();i++)
			chars.add(permitted.charAt(i)+"");
		return chars;
	}

	/**
	 * The name of the US state of the code, such as "Texas" for "TX", else the code as given.
	 */
	public static String getStateName(String code){
		if(code==null) return code;
		for(Iterator it=LocationSearch.USstatemap.entrySet().iterator();it.hasNext();){
			Map.Entry me=(Map.Entry)it.next();
			String name=(String)me.getKey();
			if(name.length()>2 && code.trim().equalsIgnoreCase((String)me.getValue())){
				StringBuffer sb=new StringBuffer();
				String[] words=name.split(" ");
				for(int i=0;i<words.length;i++){
					if(i>0) sb.append(" ");
					sb.append(Character.toUpperCase(words[i].charAt(0))).append(words[i].substring(1));
				}
				return sb.toString();
			}
		}
		return code;
	}
}
