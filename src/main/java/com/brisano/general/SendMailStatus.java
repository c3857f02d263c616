package com.brisano.general;

/**
 * What a sent mail counts against: the unit, the purpose, the reference id and the count.
 */
public class SendMailStatus {

	private String unitid=null;
	private String purpose=null;
	private String refid=null;
	private String count=null;

	public SendMailStatus(String unitid,String purpose,String refid,String count){
		this.unitid=unitid;
		this.purpose=purpose;
		this.refid=refid;
		this.count=count;
	}
}
