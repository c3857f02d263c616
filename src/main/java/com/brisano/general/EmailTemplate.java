package com.brisano.general;

/**
 * The email_templates row of a unit and purpose, or of a unit, purpose and group; every format is
 * "" when there is no row.
 */
public class EmailTemplate {

	static final String GET_TEMPLATE="select subjectformat,textformat,htmlformat,frommail,replytomail from email_templates where unitid=? and purpose=? and groupid is null";
	static final String GET_GROUP_TEMPLATE="select subjectformat,textformat,htmlformat,frommail,replytomail from email_templates where unitid=? and purpose=? and groupid=?";

	private DBManager dbm=new DBManager();

	public EmailTemplate(String unitid,String purpose){
		dbm.executeSelectQuery(GET_TEMPLATE,new String[]{unitid,purpose});
	}

	public EmailTemplate(String unitid,String purpose,String groupid){
		dbm.executeSelectQuery(GET_GROUP_TEMPLATE,new String[]{unitid,purpose,groupid});
	}

	public String getSubjectFormat(){
		return dbm.getValue(0,"subjectformat","");
	}
	public String getTextFormat(){
		return dbm.getValue(0,"textformat","");
	}
	public String getHtmlFormat(){
		return dbm.getValue(0,"htmlformat","");
	}
	public String getFromMail(){
		return dbm.getValue(0,"frommail","");
	}
	public String getReplyToMail(){
		return dbm.getValue(0,"replytomail","");
	}
}
