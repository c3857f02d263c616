package com.brisano.general;

public class EncodeNum {

	/**
	 * The short base-36 form of a numeric id, for file names and links; null stays null.
	 */
	public static String encodeNum(String id){
		if(id==null) return null;
		return Long.toString(Long.parseLong(id.trim()),36);
	}
}
