package com.brisano.general;

/**
 * Result of an operation: its status, an error message, the data it produced and a row count.
 */
public class StatusObj {

	private boolean status=false;
	private String errorMsg=null;
	private Object data=null;
	private int count=0;

	public StatusObj(boolean status,String errorMsg,Object data){
		this.status=status;
		this.errorMsg=errorMsg;
		this.data=data;
	}

	public StatusObj(boolean status,String errorMsg,Object data,int count){
		this(status,errorMsg,data);
		this.count=count;
	}

	public boolean getStatus(){
		return status;
	}
	public void setStatus(boolean status){
		this.status=status;
	}
	public String getErrorMsg(){
		return errorMsg;
	}
	public void setErrorMsg(String errorMsg){
		this.errorMsg=errorMsg;
	}
	public Object getData(){
		return data;
	}
	public void setData(Object data){
		this.data=data;
	}
	public int getCount(){
		return count;
	}
}
