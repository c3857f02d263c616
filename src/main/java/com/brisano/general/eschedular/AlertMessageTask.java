/*
 * Sends alert emails for new messages on a timer. For each unit registered for MESSAGING_ALERT, it
 * selects messages sent since the last recorded Messaging run. For each message it queries the
 * recipients from messageinfo who are active in the unit and pass a preference check, and mails
 * each one an HTML alert built from the unit's MESSAGING_ALERT template. processData does the
 * queries and builds each mail, and sendEmail sends it, logging any failure. After all units,
 * insertProcessEntry stores the run time that opens the next window. setTimerTaskStatus must run
 * before run, which uses the status object unchecked.
 */
package com.brisano.general.eschedular;

import com.brisano.general.DBManager;
import com.brisano.general.EbeeConstantsF;
import com.brisano.general.EmailObj;
import com.brisano.general.EmailTemplate;
import com.brisano.general.BrisanoLogger;
import com.brisano.general.BrisanoMail;
import com.brisano.general.StatusObj;
import com.brisano.general.TemplateConverter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class AlertMessageTask extends TimerTask implements MyTimer
{
	
	/**
	 * Rows are messages newer than the latest processed_at for 'Messaging', from senders active in
	 * the bound unit. No prior Messaging row makes the subquery null, so nothing matches.
	 */
	static final String GET_POSTED_MESS_DATA="select m.msgid,m.msgfrom,m.msgsubject, to_char(m.msgat,'MM/dd/yyyy HH12:mm AM') as messat,u.first_name, u.last_name,u.email from messages m,user_profile u,Authentication k where "+ 
	" m.msgat>(select max(processsed_at) from processed_alerts where process_code='Messaging') "+
	" and m.msgfrom=u.user_id "+
	" and u.user_id=k.user_id  "+
	" and k.unit_id=?  and k.acct_status=1";


	/**
	 * Binds the message id, the unit id, and then the preference value passed as getMemberPref's
	 * third argument.
	 */
	static final String GET_TO_MESS_DATA=" select u.first_name, u.last_name,u.email,u.user_id from user_profile u,messageinfo a,Authentication k where a.msgid=? "+ 
	" and a.msgto=u.user_id and  u.user_id=k.user_id and k.unit_id=?  and k.acct_status=1 and getMemberPref(u.user_id,'messages.alert',?)='Yes' ";
    SimpleDateFormat SDF=new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");


	TimerTaskStatus timertaskstat=null;

	public TimerTaskStatus getTimerTaskStatus(){
		return this.timertaskstat;
	}	
	/**
	 * Never leaves the field null, and refreshes the start date and status on every call.
	 */
	public void setTimerTaskStatus(TimerTaskStatus ts){
		this.timertaskstat=ts;		
		if(this.timertaskstat==null)			
			this.timertaskstat=new TimerTaskStatus();
		this.timertaskstat.setStartDate(Calendar.getInstance().getTime());
		this.timertaskstat.setStatus(true);

	}
	public static String CLASS_NAME="com.brisano.general.eschedular.AlertMessageTask";
	public AlertMessageTask(){}
	/**
	 * The run is recorded once, after all units, so every unit reads the same window.
	 */
	public void run()	{		
		Date rundate=Calendar.getInstance().getTime();
		// Fails with NullPointerException if setTimerTaskStatus was not called first.
		timertaskstat.setLastBlastedAt(rundate);
		BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG, CLASS_NAME, "run()", "AlertMessageTask run.....",null);
		List unitIds=ESchedularDB.getUnitidsForPurpose("MESSAGING_ALERT");
		if(unitIds != null)
		{
				Iterator it=unitIds.iterator();
				while(it.hasNext())
				{
					processData((String)it.next());
				}

		}
		insertProcessEntry(rundate);
	}
	private void processData(String unitid){
		DBManager dbmanager=new DBManager();
		StatusObj messagesObj=dbmanager.executeSelectQuery(GET_POSTED_MESS_DATA,new String[]{unitid});
		if(messagesObj!=null){
			// One template per unit, shared by every email sent for that unit.
			EmailTemplate template = new EmailTemplate(unitid,"MESSAGING_ALERT");
			HashMap alertMap=new HashMap();
			HashMap htmlMap=new HashMap();
			int n=messagesObj.getCount();
			for(int i=0;i<n;i++){
				String fromEmail=dbmanager.getValue(i,"email",null);
				String fromFirstName=dbmanager.getValue(i,"first_name","");
				String fromLastName=dbmanager.getValue(i,"last_name","");
				// A missing msgid becomes "0", which is still bound into the recipient query.
				String frommessid=dbmanager.getValue(i,"msgid","0");
				String messagesubject=dbmanager.getValue(i,"msgsubject","");
				String short_messagesubject="";
				// Subjects over 200 characters keep their first 200 and get seven dots, so 250
				// characters become 207. Shorter subjects also get the dots, so a 10-character
				// subject becomes 17.
				if(messagesubject.length()>200)
					short_messagesubject=messagesubject.substring(0,200)+".......";
				else
					short_messagesubject=messagesubject.substring(0,messagesubject.length())+".......";
				String messageAt=dbmanager.getValue(i,"messat","");

				String messText=null;
				// A separate DBManager keeps the recipient rows apart from the message rows still
				// read through dbmanager.
				DBManager dbmanager1=new DBManager();
				// default alert preference is "No" on the main server, "Yes" elsewhere
				String msgPref=EbeeConstantsF.get("ebeeserveraddress","www.ticketing.example").trim();
				msgPref="www.ticketing.example".equals(msgPref)?"No":"Yes";
				StatusObj recipientsObj=dbmanager1.executeSelectQuery(GET_TO_MESS_DATA,new String[]{frommessid,unitid,msgPref});
				if(recipientsObj!=null){
					int n1=recipientsObj.getCount();
					BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG, CLASS_NAME, "processData", n1 + ":to record count",null);
					// One email per recipient row. Both maps are cleared first, so no value
					// carries over from the previous recipient.
					for(int j=0;j<n1;j++){
						String toEmail=dbmanager1.getValue(j,"email",null);
						String toFirstName=dbmanager1.getValue(j,"first_name","");
						String toLastName=dbmanager1.getValue(j,"last_name","");
						String recipientUserId=dbmanager1.getValue(j,"user_id",null);
						alertMap.clear();
						alertMap.put("#**FROM_FIRST_NAME**#",fromFirstName);
						alertMap.put("#**FROM_LAST_NAME**#",fromLastName);
						alertMap.put("#**TO_FIRST_NAME**#",toFirstName);
						alertMap.put("#**TO_LAST_NAME**#",toLastName);
						alertMap.put("#**RCVDAT**#",messageAt);
						alertMap.put("#**MESSAGE**#",short_messagesubject);
						// This attribute text is put into both maps as is, without escaping.
						alertMap.put("#**FONTSTYLE**#","class='smallfont'");
						htmlMap.clear();
						htmlMap.put("#**FROM_FIRST_NAME**#",escapeHtml(fromFirstName));
						htmlMap.put("#**FROM_LAST_NAME**#",escapeHtml(fromLastName));
						htmlMap.put("#**TO_FIRST_NAME**#",escapeHtml(toFirstName));
						htmlMap.put("#**TO_LAST_NAME**#",escapeHtml(toLastName));
						htmlMap.put("#**RCVDAT**#",escapeHtml(messageAt));
						htmlMap.put("#**MESSAGE**#",escapeHtml(short_messagesubject));
						htmlMap.put("#**FONTSTYLE**#","class='smallfont'");

						// Only the HTML body is set, from the escaped values. No text body is set.
						messText=TemplateConverter.getMessage(htmlMap,template.getHtmlFormat());

						EmailObj eml=new EmailObj();
						eml.setTo(toEmail);
						BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG, CLASS_NAME, "processData", "sendin email :" + toEmail,null);
						eml.setFrom(template.getFromMail());
						eml.setHtmlMessage(messText);
						// The subject is filled from alertMap, so it uses the unescaped values.
						eml.setSubject(TemplateConverter.getMessage(alertMap,template.getSubjectFormat()));
						eml.setReplyTo(template.getReplyToMail());
						sendEmail(eml);
					}
				}
			}
		}		
	}

	/**
	 * Null stays null. Escapes & < > " and ', e.g. a<b becomes a&lt;b.
	 */
	private static String escapeHtml(String s)
	{
		if(s==null) return null;
		StringBuilder sb=new StringBuilder(s.length());
		for(int k=0;k<s.length();k++)
		{
			char c=s.charAt(k);
			switch(c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private void sendEmail(EmailObj eml)
	{
		// Failures are logged and not rethrown, so one bad address does not stop the other
		// recipients.
		try
		{
			BrisanoMail.sendHtmlMailPlain(eml);
		}
		catch(Exception ex)
		{
			BrisanoLogger.logException("com.brisano.exception",BrisanoLogger.ERROR, CLASS_NAME, "sendmail",  ex.getMessage(), ex);
		}
	}
	private void insertProcessEntry(Date currentdate)
	{
		Map<String,Object> input=new HashMap<String,Object>();			
		input.put("process_code","Messaging");
		input.put("processsed_at",currentdate);
		input.put("status","B");
		input.put("message","Alert messages sending");			
		input.put("processsed_by",CLASS_NAME);
		// The result is only logged. If no row is written, the old timestamp remains and the next
		// run resends these alerts.
		int count=ESchedularDB.insertProcessEntry(input);
		BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG, CLASS_NAME, "insertProcessEntry(","Record inserted after sending mails for alerts="+count, null);


	}
}
