package com.brisano.general;

/**
 * The subject, sender and text of one mail read from a mailbox.
 */
public class EmailProcessedData {

	private String subject=null;
	private String from=null;
	private String content=null;

	public String getSubject(){
		return subject;
	}
	public void setSubject(String subject){
		this.subject=subject;
	}
	public String getFrom(){
		return from;
	}
	public void setFrom(String from){
		this.from=from;
	}
	public String getContent(){
		return content;
	}
	public void setContent(String content){
		this.content=content;
	}
}
