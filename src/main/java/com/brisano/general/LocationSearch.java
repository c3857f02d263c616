/*
 * Holds lookup tables that turn a place name or two-letter code into a display form of a state or
 * region, and searches them for free text. The three state maps and a city map are public static
 * tables filled once in the static block, before any caller can reach them. getStates lower-cases
 * the query so it can meet the lower-case keys, then asks the Indian, US and UK maps in that fixed
 * order. Every map that yields a non-empty value adds one entry to the result, so a single query
 * can match in more than one country.
 */
package com.brisano.general;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationSearch {
	
	/**
	 * Raw map from a lower-case full US state name or two-letter code to the upper-case code, so
	 * "texas" and "tx" both give "TX". Being public and mutable, any caller can change it for
	 * every later lookup.
	 */
	public static Map USstatemap = new HashMap();
	/**
	 * Raw map from a lower-case Indian state or territory name or code to its title-case name; the
	 * code keys and name keys share values.
	 */
	public static Map INDIANstatemap = new HashMap();
	/**
	 * Raw map from a lower-case UK region name to its title-case form; it has no short-code keys.
	 */
	public static Map UKstatemap = new HashMap();
	/**
	 * Filled with a single entry in the static block and not read by getStates.
	 */
	public static Map citymap=new HashMap();
	
	static{
		
		    // These puts run once, when the class is first loaded, so getStates always sees fully
		    // filled maps.
		    USstatemap.put("alaska","AK");
			USstatemap.put("alabama","AL");
			USstatemap.put("arkansas","AR");
			USstatemap.put("arizona","AZ");
			USstatemap.put("california","CA");
			USstatemap.put("colorado","CO");
			USstatemap.put("connecticut","CT");
			USstatemap.put("district of columbia","DC");
			USstatemap.put("delaware","DE");
			USstatemap.put("florida","FL");
			USstatemap.put("georgia","GA");
			USstatemap.put("hawaii","HI");
			USstatemap.put("iowa","IA");
			USstatemap.put("idaho","ID");
			USstatemap.put("illinois","IL");
			USstatemap.put("indiana","IN");
			USstatemap.put("kansas","KS");
			USstatemap.put("kentucky","KY");
			USstatemap.put("louisiana","LA");
			USstatemap.put("massachusetts","MA");
			USstatemap.put("maryland","MD");
			USstatemap.put("maine","ME");
			USstatemap.put("michigan","MI");
			// This is a citymap entry placed among the US puts; its position has no effect on the
			// state maps.
			citymap.put("new delhi","delhi");
			USstatemap.put("minnesota","MN");
			USstatemap.put("missouri","MO");
			USstatemap.put("mississippi","MS");
			USstatemap.put("montana","MT");
			USstatemap.put("north carolina","NC");
			USstatemap.put("north dakota","ND");
			USstatemap.put("nebraska","NE");
			USstatemap.put("new hampshire","NH");
			USstatemap.put("new jersey","NJ");
			USstatemap.put("new mexico","NM");
			USstatemap.put("nevada","NV");
			USstatemap.put("new york","NY");
			USstatemap.put("ohio","OH");
			USstatemap.put("oklahoma","OK");
			USstatemap.put("oregon","OR");
			USstatemap.put("pennsylvania","PA");
			USstatemap.put("rhode island","RI");
			USstatemap.put("south carolina","SC");
			USstatemap.put("south dakota","SD");
			USstatemap.put("tennessee","TN");
			USstatemap.put("texas","TX");
			USstatemap.put("utah","UT");
			USstatemap.put("virginia","VA");
			USstatemap.put("vermont","VT");
			USstatemap.put("washington","WA");
			USstatemap.put("wisconsin","WI");
			USstatemap.put("west virginia","WV");
			USstatemap.put("wyoming","WY");
			
			// Code keys repeat the values of the full-name keys above, so a query of either form
			// returns the same code.
			USstatemap.put("ak","AK");
			USstatemap.put("al","AL");
			USstatemap.put("ar","AR");
			USstatemap.put("az","AZ");
			USstatemap.put("ca","CA");
			USstatemap.put("co","CO");
			USstatemap.put("ct","CT");
			USstatemap.put("dc","DC");
			USstatemap.put("de","DE");
			USstatemap.put("fl","FL");
			USstatemap.put("ga","GA");
			USstatemap.put("hi","HI");
			USstatemap.put("ia","IA");
			USstatemap.put("id","ID");
			USstatemap.put("il","IL");
			USstatemap.put("in","IN");
			USstatemap.put("ks","KS");
			USstatemap.put("ky","KY");
			USstatemap.put("la","LA");
			USstatemap.put("ma","MA");
			USstatemap.put("md","MD");
			USstatemap.put("me","ME");
			USstatemap.put("mi","MI");
			USstatemap.put("mn","MN");
			USstatemap.put("mo","MO");
			USstatemap.put("ms","MS");
			USstatemap.put("mt","MT");
			USstatemap.put("nc","NC");
			USstatemap.put("nd","ND");
			USstatemap.put("ne","NE");
			USstatemap.put("nh","NH");
			USstatemap.put("nj","NJ");
			USstatemap.put("nm","NM");
			USstatemap.put("nv","NV");
			USstatemap.put("ny","NY");
			USstatemap.put("oh","OH");
			USstatemap.put("ok","OK");
			USstatemap.put("or","OR");
			USstatemap.put("pa","PA");
			USstatemap.put("ri","RI");
			USstatemap.put("sc","SC");
			USstatemap.put("sd","SD");
			USstatemap.put("tn","TN");
			USstatemap.put("tx","TX");
			USstatemap.put("ut","UT");
			USstatemap.put("va","VA");
			USstatemap.put("vt","VT");
			USstatemap.put("wa","WA");
			USstatemap.put("wi","WI");
			USstatemap.put("wv","WV");
			USstatemap.put("wy","WY");
			
			
			// Keys are lower-case because getStates lower-cases its input before the lookup.
			UKstatemap.put("east midlands","East Midlands");
			UKstatemap.put("eastern","Eastern");
			UKstatemap.put("london","London");
			UKstatemap.put("north east","North East");
			UKstatemap.put("north west","North West");
			UKstatemap.put("south east","South East");
			UKstatemap.put("south west","South West");
			UKstatemap.put("west midlands","West Midlands");
			UKstatemap.put("yorkshire and the humber","Yorkshire and the Humber");
			
			
			INDIANstatemap.put("andaman and nicobar islands","Andaman and Nicobar Islands");
			INDIANstatemap.put("andhra pradesh","Andhra Pradesh");
			INDIANstatemap.put("arunachal pradesh","Arunachal Pradesh");
			INDIANstatemap.put("assam","Assam");
			INDIANstatemap.put("bihar","Bihar");
			INDIANstatemap.put("chandigarh","Chandigarh");
			INDIANstatemap.put("chattisgarh","Chattisgarh");
			INDIANstatemap.put("dadra and nagar haveli","Dadra and Nagar Haveli");
			INDIANstatemap.put("daman and diu","Daman and Diu");
			INDIANstatemap.put("delhi","Delhi");
			INDIANstatemap.put("goa","Goa");
			INDIANstatemap.put("gujarat","Gujarat");
			INDIANstatemap.put("haryana","Haryana");
			INDIANstatemap.put("himachal pradesh","Himachal Pradesh");
			INDIANstatemap.put("jammu and kashmir","Jammu and Kashmir");
			INDIANstatemap.put("jharkhand","Jharkhand");
			INDIANstatemap.put("karnataka","Karnataka");
			INDIANstatemap.put("kerala","Kerala");
			INDIANstatemap.put("lakshadweep","Lakshadweep");
			INDIANstatemap.put("madhya pradesh","Madhya Pradesh");
			INDIANstatemap.put("maharashtra","Maharashtra");
			INDIANstatemap.put("manipur","Manipur");
			INDIANstatemap.put("meghalaya","Meghalaya");
			INDIANstatemap.put("mizoram","Mizoram");
			INDIANstatemap.put("nagaland","Nagaland");
			INDIANstatemap.put("orissa","Orissa");
			INDIANstatemap.put("pondicherry","Pondicherry");
			INDIANstatemap.put("punjab","Punjab");
			INDIANstatemap.put("rajasthan","Rajasthan");
			INDIANstatemap.put("sikkim","Sikkim");
			INDIANstatemap.put("tamil nadu","Tamil Nadu");
			INDIANstatemap.put("tripura","Tripura");
			INDIANstatemap.put("uttarakhand","Uttarakhand");
			// Both spellings are kept as separate keys with separate values, so each name returns
			// its own spelling.
			INDIANstatemap.put("uttaranchal","Uttaranchal");
			INDIANstatemap.put("uttar pradesh","Uttar Pradesh");
			INDIANstatemap.put("west bengal","West Bengal");
			
			// Several of these codes are also US keys ("ar", "ct", "ga", "mn", "or", "tn"), so a
			// query such as "ga" gives both "Goa" from this map and "GA" from the US map.
			INDIANstatemap.put("an","Andaman and Nicobar Islands");
			INDIANstatemap.put("ap","Andhra Pradesh");
			INDIANstatemap.put("ar","Arunachal Pradesh");
			INDIANstatemap.put("as","Assam");
			INDIANstatemap.put("br","Bihar");
			INDIANstatemap.put("ch","Chandigarh");
			INDIANstatemap.put("ct","Chattisgarh");
			INDIANstatemap.put("dn","Dadra and Nagar Haveli");
			INDIANstatemap.put("dd","Daman and Diu");
			INDIANstatemap.put("dl","Delhi");
			INDIANstatemap.put("ga","Goa");
			INDIANstatemap.put("gj","Gujarat");
			INDIANstatemap.put("hr","Haryana");
			INDIANstatemap.put("hp","Himachal Pradesh");
			INDIANstatemap.put("jk","Jammu and Kashmir");
			INDIANstatemap.put("jh","Jharkhand");
			INDIANstatemap.put("ka","Karnataka");
			INDIANstatemap.put("kl","Kerala");
			INDIANstatemap.put("ld","Lakshadweep");
			INDIANstatemap.put("mp","Madhya Pradesh");
			INDIANstatemap.put("mh","Maharashtra");
			INDIANstatemap.put("mn","Manipur");
			INDIANstatemap.put("ml","Meghalaya");
			INDIANstatemap.put("mz","Mizoram");
			INDIANstatemap.put("nl","Nagaland");
			INDIANstatemap.put("or","Orissa");
			INDIANstatemap.put("py","Pondicherry");
			INDIANstatemap.put("pb","Punjab");
			INDIANstatemap.put("rj","Rajasthan");
			INDIANstatemap.put("sk","Sikkim");
			INDIANstatemap.put("tn","Tamil Nadu");
			INDIANstatemap.put("tr","Tripura");
			// "ul" gives the "Uttaranchal" spelling; no code key maps to "Uttarakhand".
			INDIANstatemap.put("ul","Uttaranchal");
			INDIANstatemap.put("up","Uttar Pradesh");
			INDIANstatemap.put("wb","West Bengal");
			
			
			
			
			
			
			
			
			
	}
	
	
	
	
  // Looks the trimmed, lower-cased text up in the Indian, US and UK state maps; null when nothing matches.
  public static String[] getStates(String searchtxt){
   		// Raw list that gathers one value per map that matches, in Indian, US, UK order.
   		List slist=new ArrayList();
   		String[] states=null;
   		String stastr=null;
   		// A null, empty or all-space query returns before any map is touched.
   		if(searchtxt==null||"".equals(searchtxt.trim()))
   		return null;
   		// Trimming and lower-casing here lets " Texas " find the "texas" key.
   		searchtxt=searchtxt.trim().toLowerCase();
   		// Each lookup reuses stastr; a value that is null or empty is skipped, so only a real
   		// match adds an entry.
   		stastr=GenUtil.getHMvalue(INDIANstatemap,searchtxt);
   		if(stastr!=null&&!"".equals(stastr))
   			slist.add(stastr);
   		stastr=GenUtil.getHMvalue(USstatemap,searchtxt);
   		if(stastr!=null&&!"".equals(stastr))
   			slist.add(stastr);
   		stastr=GenUtil.getHMvalue(UKstatemap,searchtxt);
   		if(stastr!=null&&!"".equals(stastr))
   			slist.add(stastr);
   		// An empty list leaves states null instead of giving back an empty array.
   		if(slist.size()>0){
   			int s=slist.size();
   			// Example: "ga" yields ["Goa", "GA"], and "london" yields ["London"].
   			states=(String[])slist.toArray(new String[s]);
   		}
   		return states;
  
  
  
   
     }
}
