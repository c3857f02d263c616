/*
 * Scheduled task that emails club members each forum message posted since the last 'Forum' entry
 * in processed_alerts, sending one email per message per member. run loops over the units
 * registered for FORUMS_ALERT, calls processData for each, and then inserts a 'Forum' entry whose
 * timestamp is the next cutoff. processData takes each forum with new messages and chooses a
 * template, group-specific if one exists. It then resolves the posting address, loads the new
 * messages and the recipients, and merges per-message placeholder maps into the template. There is
 * no once-per-day check here; every run sends and records.
 */
package com.brisano.general.eschedular;

import com.brisano.general.DBManager;
import com.brisano.general.DbUtil;
import com.brisano.general.EbeeConstantsF;
import com.brisano.general.EmailObj;
import com.brisano.general.EmailTemplate;
import com.brisano.general.EncodeNum;
import com.brisano.general.BrisanoLogger;
import com.brisano.general.BrisanoMail;
import com.brisano.general.GenUtil;
import com.brisano.general.StatusObj;
import com.brisano.general.TemplateConverter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class AlertForumMembers extends TimerTask implements MyTimer{
        /**
         * Selects each forum in the unit's clubs that has at least one message after the cutoff,
         * together with its group, unit and club name.
         */
        static final String GET_FORUM_NAME=" select distinct a.forumid,forumname,b.groupid,c.unitid,clubname from forummessages a,forum b, clubinfo c where "+
        " a.forumid=b.forumid and b.groupid=c.clubid and c.unitid=?  and a.postedat>(select max(processsed_at) from processed_alerts where process_code='Forum') ";

	/**
	 * The parameters are the forum id, the unit id and the default for the 'forums.alert' check.
	 * Only acct_status 1 members of the forum's club are returned.
	 */
	static final String GET_TO_MESS_DATA=" select first_name,last_name,u.user_id,u.email from user_profile u,Authentication k  where "+
        " u.user_id in (select userid from club_member_profile,forum  where clubid= groupid and forumid=?) and  u.user_id=k.user_id and k.unit_id=?  and k.acct_status=1 "+
	" and getMemberPref(u.user_id,'forums.alert',?)='Yes' ";

	/**
	 * Accepts acct_status 1 or 3 and excludes members who set 'No' for either preference name
	 * passed in. The inner clause keeps users 1 and 2 out of that exclusion list, so a preference
	 * never removes them.
	 */
	static final String GET_TO_MESS_DATA_FOR_MEMBERS=" select first_name,last_name,u.user_id,u.email from user_profile u,Authentication k  where "+
        " u.user_id in (select userid from club_member,forum  where clubid= groupid and forumid=?) and  u.user_id=k.user_id and k.unit_id=?  and (k.acct_status=1 or k.acct_status=3) "+
	" and u.user_id not in(select user_id from member_preference where pref_name in (?, ?) and pref_value='No'"+
	" and user_id not in(1,2))";

        /**
         * Selects messages posted after the same cutoff as GET_FORUM_NAME, with the poster's email
         * fetched by a subquery.
         */
        static final String GET_POSTMESSAGES_FORUMTIMER= "select topicid,msgid,parentid,subject,reply,postedby,(select email from user_profile where"+
   	 " user_id=f.postedby) as email from forummessages f where  forumid=?  and  "+
   	 " postedat >(select max(processsed_at) from processed_alerts where process_code='Forum') ";

        static final String GET_EMAIL_POSTING_TO_FORUM="select loginname from custom_mail_box where groupid=?";

	SimpleDateFormat SDF=new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

 	TimerTaskStatus timertaskstat=null;
	public static String CLASS_NAME="com.brisano.general.eschedular.AlertForumMembers";

        public TimerTaskStatus getTimerTaskStatus(){
                return timertaskstat;

        }
        public void setTimerTaskStatus(TimerTaskStatus t){
                this.timertaskstat=t;
                if(this.timertaskstat==null) this.timertaskstat=new TimerTaskStatus();
                this.timertaskstat.setStartDate(Calendar.getInstance().getTime());
                this.timertaskstat.setStatus(true);

        }

        /**
         * The 'Forum' entry is written only after every unit is processed, and it uses the time
         * captured here as the next cutoff.
         */
        public void run(){
             Date rundate=Calendar.getInstance().getTime();
             // timertaskstat must have been set through setTimerTaskStatus before the timer fires.
             timertaskstat.setLastBlastedAt(rundate);
	      BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG, CLASS_NAME,"run()","AlertForumMembers run.....",null);
	      List unitids=null;
        Date datetoprocess=rundate;
        String purpose="FORUMS_ALERT";


        unitids=ESchedularDB.getUnitidsForPurpose(purpose);
        if(unitids!=null){

                    for(int i=0;i< unitids.size();i++){
                        String unitid=(String)unitids.get(i);
                        processData(datetoprocess,unitid);
                    }

            }



		//// Last Thing in this function insert records for today's processing to processed_alerts..		
		insertProcessEntry(datetoprocess);

		
	} 


	private void processData(Date datetoprocess,String unitid){

		System.out.println("From AlertForum Members.java: processData UNITID= " + unitid);

		
		DBManager dbmanager=new DBManager();
		StatusObj sb=dbmanager.executeSelectQuery(GET_FORUM_NAME,new String[]{unitid});

		String forumName="";
		String forumid="";
		String to="";
		String messageFirstName="";
		String messageLastName="";


		if(sb!=null){

			HashMap alladd=new HashMap();
			int count=sb.getCount();
			String defaultpref="Yes";
			 DBManager dbmanager2=null;

			for(int i=0;i<count;i++){

					forumName=dbmanager.getValue(i,"forumname","");
					forumid=dbmanager.getValue(i,"forumid","");
					String groupid = dbmanager.getValue(i,"groupid","");
					String user_unitid = dbmanager.getValue(i,"unitid","");
					String clubname = dbmanager.getValue(i,"clubname","");

					EmailTemplate template=null;
					
					//Use the group's own template if one exists
					String emailTemplateToApply=DbUtil.getVal("select 'yes' from email_templates where groupid=? and purpose='FORUMS_ALERT'",new String[]{groupid});
					// A group with its own FORUMS_ALERT template uses it; otherwise the unit's
					// template is used.
					if( "yes".equals(emailTemplateToApply))
						template=new EmailTemplate(unitid,"FORUMS_ALERT",groupid);
					else
						template=new EmailTemplate(unitid,"FORUMS_ALERT");
								
					String postingEmail = DbUtil.getVal(GET_EMAIL_POSTING_TO_FORUM,new String[] {groupid});
					// The posting address falls back to the configured default when the group has
					// no custom mailbox.
					if(postingEmail == null || "".equals(postingEmail) )
						postingEmail = EbeeConstantsF.get("messages.default.email","messages@hub.example");

					dbmanager2=new DBManager();
					StatusObj sb_messages=dbmanager2.executeSelectQuery(GET_POSTMESSAGES_FORUMTIMER,new String[]{forumid});
					
					
					BrisanoLogger.log("com.brisano.main", BrisanoLogger.DEBUG, CLASS_NAME, "processDataOtherUnit","forummessages count = " + sb_messages.getCount(),null);

					if(sb_messages!=null && sb_messages.getStatus()){

					int msgCount=sb_messages.getCount();
					DBManager dbmanager1=new DBManager();
					StatusObj sb_members=null;
					
					//Unit 13579 selects club members and honours their general and per-club alert opt-outs
					if(! "13579".equals(unitid))
					 	sb_members=dbmanager1.executeSelectQuery(GET_TO_MESS_DATA,new String[]{forumid,user_unitid, defaultpref});
					else
					{			
						// The two preference names are the general one and a per-club one. For
						// example, groupid 42 gives "forums.alert.club.42".
						sb_members=dbmanager1.executeSelectQuery(GET_TO_MESS_DATA_FOR_MEMBERS,new String[]{forumid,user_unitid,"forums.alert","forums.alert.club."+groupid });
					
					}
					
					BrisanoLogger.log("com.brisano.main", BrisanoLogger.DEBUG, CLASS_NAME, "processDataOtherUnit","selected community members = "+sb_members.getStatus(),null);
					BrisanoLogger.log("com.brisano.main", BrisanoLogger.DEBUG, CLASS_NAME, "processDataOtherUnit","selected community members = "+sb_members.getCount(),null);

                        	if(sb_members!=null){

					int count_memb=sb_members.getCount();

					for(int j=0;j<count_memb;j++){

					messageFirstName="";

                                        to=dbmanager1.getValue(j,"email",null);
					messageFirstName=dbmanager1.getValue(j,"first_name","");
					messageLastName=dbmanager1.getValue(j,"last_name","");
					String MEMBER_USER_ID=dbmanager1.getValue(j,"user_id",null);

					BrisanoLogger.log("com.brisano.main", BrisanoLogger.DEBUG, CLASS_NAME, "processDataOtherUnit","userid="+MEMBER_USER_ID+"** email= "+to,null);

					// The encoded user id fills #**ENCUSRID**#, so each recipient's copy carries
					// their own value.
					String enc_MEMBER_USER_ID=EncodeNum.encodeNum(MEMBER_USER_ID);
					BrisanoLogger.log("com.brisano.main", BrisanoLogger.DEBUG, CLASS_NAME, "processDataOtherUnit"," Encypt userid="+enc_MEMBER_USER_ID,null);
					
					

                                        	for(int k=0;k<msgCount;k++){

							// The map is cleared and refilled for every message, so no placeholder
							// value carries over from the previous message.
							alladd.clear();
							alladd.put("#**TO_FIRST_NAME**#",messageFirstName);
       							alladd.put("#**FORUM_NAME**#",forumName);
							alladd.put("#**FORUM_EMAIL_REDIRECT_URL**#","purpose=FORUM_EMAIL_REDIRECT_URL&forumid="+forumid+"&GROUPID="+groupid+"&GROUPTYPE=Club&PS=clubview&UNITID="+user_unitid);

        						alladd.put("#**POSTER-EMAIL-FOR-DESIHUB**#",postingEmail);

							alladd.put("#**POSTER-EMAIL**#",dbmanager2.getValue(k, "email", "messages@mailhost.example"));

							alladd.put("#**MESSAGE**#",dbmanager2.getValue(k,"reply",""));
							alladd.put("#**HTML_MESSAGE**#",GenUtil.textToHtml(dbmanager2.getValue(k,"reply",""),true));
							alladd.put("#**SUBJECT**#",dbmanager2.getValue(k,"subject",""));
							alladd.put("#**GROUPID**#",groupid);
							alladd.put("#**HUBNAME**#",clubname);
							
							String topicid = dbmanager2.getValue(k,"topicid","");
							// When topicid is "0", the message's own msgid serves as the topic.
							// For example, topicid 0 with msgid 77 gives 77.
							if("0".equals(topicid))
								topicid = dbmanager2.getValue(k,"msgid","");
							alladd.put("#**TOPICID**#",topicid);
							alladd.put("#**MESSAGEID**#",dbmanager2.getValue(k,"msgid",""));

							alladd.put("#**PARENTID**#",dbmanager2.getValue(k,"parentid",""));
							alladd.put("#**MSGTOUSERID**#",dbmanager2.getValue(k,"postedby",""));
							alladd.put("#**FORUMID**#",forumid);
							alladd.put("#**ENCUSRID**#",enc_MEMBER_USER_ID);	

							// The HTML body gets the names and the subject escaped.
							HashMap htmlMap=new HashMap(alladd);
							htmlMap.put("#**TO_FIRST_NAME**#",GenUtil.textToHtml(messageFirstName,true));
							htmlMap.put("#**FORUM_NAME**#",GenUtil.textToHtml(forumName,true));
							htmlMap.put("#**SUBJECT**#",GenUtil.textToHtml(dbmanager2.getValue(k,"subject",""),true));
							htmlMap.put("#**HUBNAME**#",GenUtil.textToHtml(clubname,true));
							String htmlmessageContent=TemplateConverter.getMessage(htmlMap,template.getHtmlFormat());

                                            		EmailObj emailobject=null;

                                                	// Only an HTML body is set; no text body is built.
                                                	emailobject=new EmailObj();
							emailobject.setTo(to);

							emailobject.setFrom(TemplateConverter.getMessage(alladd,template.getFromMail()));
                                                	emailobject.setHtmlMessage(htmlmessageContent);
                                                	emailobject.setSubject(TemplateConverter.getMessage(alladd,template.getSubjectFormat()));
							emailobject.setReplyTo(TemplateConverter.getMessage(alladd,template.getReplyToMail()));
							

							sendEmail(emailobject);
							BrisanoLogger.log("com.brisano.main", BrisanoLogger.DEBUG, CLASS_NAME, "processDataOtherUnit", "after sending mail to" + to,null);
							}

					}

						
					}

					}

					}
				}

			}

	/**
	 * Failures are logged and swallowed, so one bad address does not stop the recipient loop.
	 */
	private void sendEmail(EmailObj eMailObj){
                try
                        {
                               BrisanoMail.sendHtmlMailPlain(eMailObj);
                        }
                catch(Exception e)
                {
                BrisanoLogger.logException("com.brisano.exception",BrisanoLogger.ERROR,CLASS_NAME, "sendmail",e.getMessage(),e);
                }

        }
        private void insertProcessEntry(Date datetoprocess){
                Map m= new HashMap();
                m.put("process_code","Forum");
                m.put("processsed_at",datetoprocess);
                m.put("status","B");
                m.put("message","Forum messages sending");
                m.put("processsed_by",CLASS_NAME);
                // The insert result is only logged; run continues whatever it returns.
                int res=ESchedularDB.insertProcessEntry(m);
                BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG, CLASS_NAME,"insertProcessEntry(","Record inserted after sending mails for alerts="
                                +res,null);

        }

	
}
