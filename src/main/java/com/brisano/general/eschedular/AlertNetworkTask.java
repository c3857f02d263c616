/*
 * Sends networking alert emails on a timer. run walks the units set up for request alerts, then
 * the units set up for accepted alerts. For each unit, one query finds network rows dated after
 * the latest 'Networking' mark in processed_alerts. Each row's counterpart user is looked up with
 * their alert preference, and a mail is built from the unit's template with the names filled into
 * placeholders. When all units are done, run inserts a new mark stamped with its start time, which
 * bounds the next run's queries. setTimerTaskStatus must be called before the task runs.
 */
package com.brisano.general.eschedular;

import com.brisano.general.DBManager;
import com.brisano.general.EmailObj;
import com.brisano.general.EmailTemplate;
import com.brisano.general.GenUtil;
import com.brisano.general.BrisanoLogger;
import com.brisano.general.BrisanoMail;
import com.brisano.general.StatusObj;
import com.brisano.general.TemplateConverter;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class AlertNetworkTask   extends TimerTask implements MyTimer{
public static String CLASS_NAME="com.brisano.general.eschedular.AlertNetworkTask";

/**
 * Selects requests made since the last mark, joined to the requester's (user1) profile and limited
 * to active accounts in the given unit. The single parameter is the unit id.
 */
static final String GET_DATA_FROM_USER_REQUEST="select distinct user1,user2,to_char(requested_date, 'MM/dd/yyyy HH12:mm AM') as reqdate,u.first_name, u.last_name,u.email  from user_network_request m,user_profile u,Authentication k where  m.requested_date>(select max(processsed_at) from processed_alerts where process_code='Networking')"+
    "  and m.user1=u.user_id"+
    "  and u.user_id=k.user_id"+
    "  and k.unit_id=? "+
    "  and k.acct_status=1";

/**
 * Uses the same window on accepted_date, but joins user2's profile, the user who accepted, so the
 * names read are the accepter's.
 */
static final String GET_DATA_FROM_USER_FRND="select distinct user1,user2,to_char(accepted_date, 'MM/dd/yyyy HH12:mm AM') as reqdate,u.first_name, u.last_name,u.email  from user_network_request m,user_profile u,Authentication k where  m.accepted_date>(select max(processsed_at) from processed_alerts where process_code='Networking')"+
    "  and m.user2=u.user_id"+
    "  and u.user_id=k.user_id"+
    "  and k.unit_id=? "+
    "  and k.acct_status=1";


    /**
     * Takes a user id, then a unit id, and returns that user's address, names and two preference
     * values from getMemberPref, which the callers compare with "Yes".
     */
    static final String GET_TO_USER_DATA=" select u.first_name, u.last_name,u.email,getMemberPref(u.user_id,'network.alertfriends','Yes') as alertfriends,getMemberPref(u.user_id,'network.alertrequests','Yes') as alertrequests from user_profile u,Authentication k where u.user_id=? "+
                                         " and  u.user_id=k.user_id and k.unit_id=? "+
                                         " and k.acct_status=1";

/**
 * Shared with the scheduler through the MyTimer methods; it stays null until setTimerTaskStatus
 * runs.
 */
TimerTaskStatus timertaskstat=null;


public TimerTaskStatus getTimerTaskStatus()
{
   return timertaskstat;
}


/**
 * A null argument is replaced by a fresh status. Either way the start date is stamped and the
 * running flag is set true.
 */
public void setTimerTaskStatus(TimerTaskStatus timertaskstat)
{
   this.timertaskstat=timertaskstat;
	 if(this.timertaskstat==null) this.timertaskstat=new TimerTaskStatus();
   this.timertaskstat.setStartDate(Calendar.getInstance().getTime());
   this.timertaskstat.setStatus(true);
}



	public void run(){
	 // Taken before any query, so rows dated after this instant fall after the mark inserted at
	 // the end and are picked up by the next run.
	 Date lastprocessedat=Calendar.getInstance().getTime();
	            timertaskstat.setLastBlastedAt(lastprocessedat);
		 BrisanoLogger.log("com.brisano.main" , BrisanoLogger.DEBUG, CLASS_NAME,      "run()", "AlertNetworkTask run.. start...", null);
		// A null list skips this pass, and the accepted pass below still runs.
		List myunits=ESchedularDB.getUnitidsForPurpose("NETWORKING_REQUEST_ALERT");
		 if (myunits!=null){
		 Iterator iterator=myunits.iterator();

		                 while(iterator.hasNext()){         // NETWORKING_REQUEST_ALERT
		                     String unitId=(String)iterator.next();
		                     processDataRequest(lastprocessedat,unitId);

		                   }

		             }


		  List myunitsfrnd=ESchedularDB.getUnitidsForPurpose("NETWORKING_ACCEPTED_ALERT");

		   if (myunitsfrnd!=null){
		   Iterator iteratorfrnd=myunitsfrnd.iterator();

		                   while(iteratorfrnd.hasNext()){         // NETWORKING_ACCEPTED_ALERT
		                       String unitId=(String)iteratorfrnd.next();
		                       processDataAccepted(lastprocessedat,unitId);

		                     }

		               }



	// Written unconditionally, even when no units or rows were found, so the window always
	// advances. A send that failed in sendEmail is not retried.
	insertProcessEntry(lastprocessedat);
	BrisanoLogger.log("com.brisano.main" , BrisanoLogger.DEBUG, CLASS_NAME,      "run()", "AlertNetworkTask run...comp..", null);

		}//run



	/**
	 * For each new acceptance, mails the original requester (user1) that user2 accepted. Example:
	 * with user1=A and user2=B, the FROM names are B's, the recipient lookup is for A, and A is
	 * told that B accepted.
	 */
	private void processDataAccepted(Date time, String unitId ){

					 String user2="";
					 String user1="";

					DBManager dbaccept=new DBManager();

						StatusObj sobjaccept=dbaccept.executeSelectQuery(GET_DATA_FROM_USER_FRND,new String[]{unitId});
						if(sobjaccept!=null){

                            // Loaded once per unit and reused for every mail sent in that unit.
                            EmailTemplate template=new EmailTemplate(unitId,"NETWORKING_ACCEPTED_ALERT");
                            EmailObj email=null;
							String from_first_name="";
							String from_last_name="";
							String to_first_name="";
							String to_last_name="";

							 String reqdate="";
                            HashMap placeholdersMap=new HashMap();

                            int x=0;
							int sz=sobjaccept.getCount();
							 while(x<sz){

								String email2=dbaccept.getValue(x,"email",null);
								 from_first_name=dbaccept.getValue(x,"first_name","");
								 from_last_name=dbaccept.getValue(x,"last_name","");
								 user1=dbaccept.getValue(x,"user1",null);
								 user2=dbaccept.getValue(x,"user2",null);
								 reqdate=dbaccept.getValue(x,"reqdate","");
								 	BrisanoLogger.log("com.brisano.main" , BrisanoLogger.DEBUG, CLASS_NAME,      "processDataAccepted()", "reqdate"+reqdate, null);
                                 // A separate manager per row keeps dbaccept's result rows
                                 // readable for the outer loop.
                                 DBManager dbfrmaccept=new DBManager();

                                 StatusObj fmobjaccept=dbfrmaccept.executeSelectQuery(GET_TO_USER_DATA,new String[]{user1,unitId});
                                 if(fmobjaccept!=null){
									  int y=0;
									  int szfrm=fmobjaccept.getCount();
									 BrisanoLogger.log("com.brisano.main" , BrisanoLogger.DEBUG, CLASS_NAME,      "processDataAccepted()", szfrm+":to record count", null);
									 while(y<szfrm){
									     
										// Gives one row per matching active profile. A mail goes
										// out for a row only when its alertfriends value reads
										// "Yes"; a missing value is read as "No".
										String email1=dbfrmaccept.getValue(y,"email",null);
										to_first_name=dbfrmaccept.getValue(y,"first_name","");
										 to_last_name=dbfrmaccept.getValue(y,"last_name","");
										//get the email id of the to.
										
										if("Yes".equals(dbfrmaccept.getValue(y,"alertfriends","No"))){
											// The map is shared across rows, so it is cleared and
											// refilled before each message. Text and subject are
											// filled from it, HTML from a copy with escaped names.
											placeholdersMap.clear();
											placeholdersMap.put("#**FROM_FIRST_NAME**#",from_first_name);
											placeholdersMap.put("#**FROM_LAST_NAME**#",from_last_name);
											placeholdersMap.put("#**TO_FIRST_NAME**#",to_first_name);
											placeholdersMap.put("#**TO_LAST_NAME**#",to_last_name);

											String textMessage=TemplateConverter.getMessage(placeholdersMap,template.getTextFormat());
											String htmlMessage=TemplateConverter.getMessage(escapeNames(placeholdersMap),template.getHtmlFormat());
											
											email=null;
											email=new EmailObj();
											email.setTo(email1);
												BrisanoLogger.log("com.brisano.main" , BrisanoLogger.DEBUG, CLASS_NAME,      "processDataAccepted()", "from accepted:sendin email toto_email"+email1, null);

											email.setFrom(template.getFromMail());
											email.setTextMessage(textMessage);
											email.setHtmlMessage(htmlMessage);
											// The subject uses the unescaped names, like the text
											// body; only the HTML body gets the escaped copy.
											email.setSubject(TemplateConverter.getMessage(placeholdersMap,template.getSubjectFormat()));
											email.setReplyTo(template.getReplyToMail());

											sendEmail(email);
										}
										y++;
									 } // while szfrm
								 }

								 x++;
							 } // while sz


							}

				             }//process data accepted






	/**
	 * Mirrors processDataAccepted for new requests. Each row's user2, the user who was asked, is
	 * mailed about user1's request when alertrequests is "Yes". Example: when A asks B, the FROM
	 * names are A's and the mail goes to B's address.
	 */
	private void processDataRequest(Date time, String unitId ){
		DBManager dbrequest=new DBManager();

		StatusObj sobjrequest=dbrequest.executeSelectQuery(GET_DATA_FROM_USER_REQUEST,new String[]{unitId});
		if(sobjrequest!=null){

			EmailTemplate template=new EmailTemplate(unitId,"NETWORKING_REQUEST_ALERT");
			EmailObj email=null;
			String from_first_name="";
			String from_last_name="";
			String to_first_name="";
			String to_last_name="";
			 String user2="";
			 String user1="";

			 String reqdate="";





			HashMap placeholdersMap=new HashMap();


			int x=0;
			int sz=sobjrequest.getCount();
			while(x<sz){
				 	String email2=dbrequest.getValue(x,"email",null);
					from_first_name=dbrequest.getValue(x,"first_name","");
					from_last_name=dbrequest.getValue(x,"last_name","");
					 user1=dbrequest.getValue(x,"user1",null);
					 user2=dbrequest.getValue(x,"user2",null);
					 reqdate=dbrequest.getValue(x,"reqdate","");
					 BrisanoLogger.log("com.brisano.main" , BrisanoLogger.DEBUG, CLASS_NAME,      "processDataRequest()", "request date:="+reqdate, null);
					 DBManager dbfrmreqst=new DBManager();

					// The parameter order matches GET_TO_USER_DATA: user id first, then unit id.
					StatusObj fmobjreqst=dbfrmreqst.executeSelectQuery(GET_TO_USER_DATA,new String[]{user2,unitId});
					if(fmobjreqst!=null){
							int y=0;
							int szfrm=fmobjreqst.getCount();
								 BrisanoLogger.log("com.brisano.main" , BrisanoLogger.DEBUG, CLASS_NAME,      "processDataRequest()", szfrm+":to record count", null);
							while(y<szfrm){
				 					String email1=dbfrmreqst.getValue(y,"email",null);
				 					to_first_name=dbfrmreqst.getValue(y,"first_name","");
				 					 to_last_name=dbfrmreqst.getValue(y,"last_name","");
								if("Yes".equals(dbfrmreqst.getValue(y,"alertrequests","No"))){
										placeholdersMap.clear();
										placeholdersMap.put("#**FROM_FIRST_NAME**#",from_first_name);
										placeholdersMap.put("#**FROM_LAST_NAME**#",from_last_name);
										placeholdersMap.put("#**TO_FIRST_NAME**#",to_first_name);
										placeholdersMap.put("#**TO_LAST_NAME**#",to_last_name);
										//place text format
										String textMessage=TemplateConverter.getMessage(placeholdersMap,template.getTextFormat());
										String htmlMessage=TemplateConverter.getMessage(escapeNames(placeholdersMap),template.getHtmlFormat());
										//place html format and
										//send mail
										email=null;

										email=new EmailObj();
										email.setTo(email1);
										BrisanoLogger.log("com.brisano.main" , BrisanoLogger.DEBUG, CLASS_NAME,      "processDataRequest()", "from requested:sendin email toto_email"+email1, null);

										email.setFrom(template.getFromMail());
										email.setTextMessage(textMessage);
										email.setHtmlMessage(htmlMessage);
										email.setSubject(TemplateConverter.getMessage(placeholdersMap,template.getSubjectFormat()));
										email.setReplyTo(template.getReplyToMail());
										sendEmail(email);
									}
								y++;
							}
						}



					x++;
					}



			}

}//process data request




	/**
	 * Any failure is logged and swallowed, so one bad address does not stop the remaining rows or
	 * the final mark in run.
	 */
	private void sendEmail(EmailObj email){
	    try{
	        BrisanoMail.sendHtmlMailPlain(email);
	     }catch(Exception e){
		   BrisanoLogger.logException("com.brisano.exception" , BrisanoLogger.ERROR, CLASS_NAME, "sendmail", e.getMessage(), e);

		}
	}


    /**
     * The process_code and processsed_at written here are what both select queries compare against
     * through max(processsed_at). The insert count is only logged.
     */
    private void insertProcessEntry(Date time){
		Map params=new HashMap();
		params.put("process_code","Networking");
		params.put("processsed_at",time);
		params.put("status","B");
		params.put("message","Network email sending");
		params.put("processsed_by",CLASS_NAME);
		int count=ESchedularDB.insertProcessEntry(params);
		BrisanoLogger.log("com.brisano.main" , BrisanoLogger.DEBUG, CLASS_NAME, "insertProcessEntry(", "Record inserted after sending mails for alerts="+count, null);

	}

	/**
	 * A copy of the placeholders with the names HTML-escaped, for the HTML body.
	 */
	private static Map escapeNames(Map placeholders){
		Map escaped=new HashMap();
		for(Iterator it=placeholders.keySet().iterator();it.hasNext();){
			Object key=it.next();
			// Each value is cast to String, so every placeholder value must be a String; keys are
			// copied unchanged.
			escaped.put(key,GenUtil.textToHtml((String)placeholders.get(key),true));
		}
		return escaped;
	}

}//class
