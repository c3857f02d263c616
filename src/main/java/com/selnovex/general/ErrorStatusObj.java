/*
 * Holds a status plus a message key, fallback text and placeholder arguments, and turns them into
 * text only when getErrorMsg runs, through GetPropertyValue; the validators create it as false and
 * then either record an error code or set it true.
 */
package com.selnovex.general;

import com.brisano.general.StatusObj;

public class ErrorStatusObj extends StatusObj{
	
	private String errorMsg=null;
	private String defErrorMsg=null;
	private String errorCode=null;
	private String[] attribs=null;
	
	public ErrorStatusObj(boolean stat,String statusCode){
		super(stat,null,null);
		this.errorCode=statusCode;
	}
	
	public String getErrorCode(){
		return this.errorCode;
	}
	/**
	 * Leaves any attributes already stored in place.
	 */
	public void setErrorCode(String statusCode,String errorMsg){
		this.defErrorMsg=errorMsg;
		this.errorCode=statusCode;
	}
	public void setErrorCode(String statusCode,String errorDefMsg,String[] attributes){
		this.defErrorMsg=errorDefMsg;
		this.errorCode=statusCode;
		this.attribs=attributes;
	}
	public static String getErrorMsg(String statusCode,String defErrorMsg) {
		return ErrorStatusObj.getErrorMsg(statusCode,defErrorMsg,null);
	}
	public static String getErrorMsg(String statusCode,String defErrorMsg,String[] attributes){
		return GetPropertyValue.getValue(statusCode,defErrorMsg,attributes);
	}
	
	public String[] getAttributes() {
		return attribs;
	}
	public void getAttributes(String[] attributes) {
		this.attribs = attributes;
	}
	@Override
	public String getErrorMsg(){
		// An unknown key or a null code yields the stored fallback text.
		return GetPropertyValue.getValue(this.errorCode,this.defErrorMsg,this.attribs);
	}
}
