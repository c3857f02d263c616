/*
 * Holds one campaign's settings as plain strings, each null until set. CampaignDb.sendMail fills
 * it from a due email_campaign row, using "" for SQL NULL, and passes it to sendCampaign.
 * sendCampaign builds each member's EmailObj from its subject, bodies, sender and reply-to.
 * ScheduleDB reads only its campaign id, to record each sent mail and to mark the campaign sent.
 */
package com.brisano.emailschedule;

/**
 * One email_campaign row.
 */
public class EmailSchedule {

	private String unitId=null;
	private String campManagerId=null;
	/**
	 * Key of the email_campaign row; ScheduleDB binds it as camp_id both in campaign_sent rows and
	 * in the status update.
	 */
	private String campId=null;
	private String campName=null;
	private String campGroupId=null;
	private String campGroupType=null;
	/**
	 * Bodies that may hold placeholders such as #*FIRSTNAME*#; CampaignDb uses either body in
	 * place of the other when that one is blank.
	 */
	private String campHtml=null;
	private String campText=null;
	private String campSubject=null;
	private String campTo=null;
	/**
	 * Copied into each member's EmailObj; BrisanoMail sets the From and Reply-To headers only when
	 * these are not blank.
	 */
	private String campFrom=null;
	private String campReplyTo=null;
	private String campStatus=null;

	public String getUnitId(){
		return unitId;
	}
	public void setUnitId(String unitId){
		this.unitId=unitId;
	}
	public String getCampManagerId(){
		return campManagerId;
	}
	public void setCampManagerId(String campManagerId){
		this.campManagerId=campManagerId;
	}
	public String getCampId(){
		return campId;
	}
	public void setCampId(String campId){
		this.campId=campId;
	}
	public void setCampName(String campName){
		this.campName=campName;
	}
	public void setCampGroupId(String campGroupId){
		this.campGroupId=campGroupId;
	}
	public void setCampGroupType(String campGroupType){
		this.campGroupType=campGroupType;
	}
	public String getCampHtml(){
		return campHtml;
	}
	public void setCampHtml(String campHtml){
		this.campHtml=campHtml;
	}
	public String getCampText(){
		return campText;
	}
	public void setCampText(String campText){
		this.campText=campText;
	}
	public String getCampSubject(){
		return campSubject;
	}
	public void setCampSubject(String campSubject){
		this.campSubject=campSubject;
	}
	public void setCampTo(String campTo){
		this.campTo=campTo;
	}
	public String getCampFrom(){
		return campFrom;
	}
	public void setCampFrom(String campFrom){
		this.campFrom=campFrom;
	}
	public String getCampReplyTo(){
		return campReplyTo;
	}
	public void setCampReplyTo(String campReplyTo){
		this.campReplyTo=campReplyTo;
	}
	public void setCampStatus(String campStatus){
		this.campStatus=campStatus;
	}
}
