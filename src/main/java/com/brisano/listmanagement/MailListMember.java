/*
 * Holds one mail_list_members row as ScheduleDB reads it. CampaignDb uses the names for the
 * placeholders and the email as the recipient. It uses the email type to choose between HTML and
 * text mail, and the ids for the sent record and the return path.
 */
package com.brisano.listmanagement;

/**
 * A member of a mailing list.
 */
public class MailListMember {

	private String memberId=null;
	private String listId=null;
	private String firstName=null;
	private String lastName=null;
	private String email=null;
	/**
	 * Only "html", in any letter case, gets HTML mail in CampaignDb; any other value, or null,
	 * gets text mail.
	 */
	private String emailType=null;

	public MailListMember(String memberId,String listId,String firstName,String lastName,String email,String emailType){
		this.memberId=memberId;
		this.listId=listId;
		this.firstName=firstName;
		this.lastName=lastName;
		this.email=email;
		this.emailType=emailType;
	}

	public String getMemberId(){
		return memberId;
	}
	public String getListId(){
		return listId;
	}
	public String getFirstName(){
		return firstName;
	}
	public String getLastName(){
		return lastName;
	}
	public String getEmail(){
		return email;
	}
	public String getEmailType(){
		return emailType;
	}
	public void setEmailType(String emailType){
		this.emailType=emailType;
	}
}
