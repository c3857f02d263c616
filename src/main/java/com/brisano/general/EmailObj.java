/*
 * Carries one outgoing mail to BrisanoMail. CampaignDb fills one for each member, and
 * processEmailStray rebuilds one from a kept email_stray row. Every field starts null; BrisanoMail
 * treats a null or blank sender or reply-to as unset and a null recipient as an empty address
 * list.
 */
package com.brisano.general;

/**
 * One mail: addresses, subject, text and HTML bodies, and for a campaign mail its campaign and
 * member ids.
 */
public class EmailObj {

	/**
	 * BrisanoMail parses this as an address list, so it may hold several comma-separated
	 * addresses.
	 */
	private String to=null;
	private String from=null;
	private String replyTo=null;
	private String subject=null;
	/**
	 * sendHtmlMailPlain sends both bodies, while the campaign senders each use only one of them.
	 */
	private String textMessage=null;
	private String htmlMessage=null;
	/**
	 * Together with memId, this builds a campaign mail's return path, and both are stored with a
	 * kept mail.
	 */
	private String campId=null;
	private String memId=null;
	private SendMailStatus sendMailStatus=null;

	public EmailObj(){
	}

	public String getTo(){
		return to;
	}
	public void setTo(String to){
		this.to=to;
	}
	public String getFrom(){
		return from;
	}
	public void setFrom(String from){
		this.from=from;
	}
	public String getReplyTo(){
		return replyTo;
	}
	public void setReplyTo(String replyTo){
		this.replyTo=replyTo;
	}
	public String getSubject(){
		return subject;
	}
	public void setSubject(String subject){
		this.subject=subject;
	}
	public String getTextMessage(){
		return textMessage;
	}
	public void setTextMessage(String textMessage){
		this.textMessage=textMessage;
	}
	public String getHtmlMessage(){
		return htmlMessage;
	}
	public void setHtmlMessage(String htmlMessage){
		this.htmlMessage=htmlMessage;
	}
	public String getCampId(){
		return campId;
	}
	public void setCampId(String campId){
		this.campId=campId;
	}
	public String getMemId(){
		return memId;
	}
	public void setMemId(String memId){
		this.memId=memId;
	}
	public void setSendMailStatus(SendMailStatus sendMailStatus){
		this.sendMailStatus=sendMailStatus;
	}
}
