/*
 * Sends guestbook alert emails on a timer. For each unit registered for GUESTBOOK_ALERT, it finds
 * guestbook entries posted since the last recorded Guestbook run and mails each matching recipient
 * row a message built from the unit's GUESTBOOK_ALERT template. run loops over the units,
 * processDataRequest does the queries and builds each mail, and sendEmail sends it.
 * insertProcessEntry then stores a processed_alerts timestamp that becomes the lower bound of the
 * next run. setTimerTaskStatus must be called before run.
 */
package com.brisano.general.eschedular;

import com.brisano.general.DBManager;
import com.brisano.general.EmailObj;
import com.brisano.general.EmailTemplate;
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

public class AlertGuestbook extends TimerTask implements MyTimer
{
	

	public static String CLASS_NAME="com.brisano.general.eschedular.AlertGuestbook";

	
	/**
	 * Only entries newer than the latest processed_at for 'Guestbook' are returned. With no such
	 * row the subquery yields null and nothing matches. Senders must be active (acct_status=1) in
	 * the bound unit.
	 */
	static final String GET_DATA_FROM_GUESTBOOK="select touser,fromuser,to_char(msg_date, 'MM/dd/yyyy HH12:mm AM') as msgdate,u.first_name, u.last_name,u.email "+
    " from guestbook m,user_profile u,Authentication k where "+
    " m.msg_date >(select max(processsed_at) from processed_alerts where process_code='Guestbook') "+
    " and m.fromuser=u.user_id "+
    " and u.user_id=k.user_id "+
    " and k.unit_id=? and k.acct_status=1 ";


	/**
	 * Binds the recipient id, then the unit id. A row comes back only for an active account in
	 * that unit whose getMemberPref call, with 'Yes' as its last argument, gives 'Yes'.
	 */
	static final String GET_TO_USER_DATA=" select u.first_name, u.last_name,u.email from user_profile u,Authentication k where u.user_id=? "+ 
	" and  u.user_id=k.user_id and k.unit_id=?  and k.acct_status=1 and getMemberPref(u.user_id,'guestbook.alertmessage','Yes')='Yes' ";

	TimerTaskStatus timertaskstat=null;
			public TimerTaskStatus getTimerTaskStatus(){
				return this.timertaskstat;
			}	
			
			/**
			 * A null argument is replaced by a new TimerTaskStatus, so the field is non-null
			 * afterwards. Start date and status are reset on every call.
			 */
			public void setTimerTaskStatus(TimerTaskStatus ts){
				this.timertaskstat=ts;
			
				if(this.timertaskstat==null)
					this.timertaskstat=new TimerTaskStatus();
				this.timertaskstat.setStartDate(Calendar.getInstance().getTime());
				this.timertaskstat.setStatus(true);
			}
	public AlertGuestbook()
	{		
	}	

	public void run()
	{
		Date rundate=Calendar.getInstance().getTime();
		// Throws NullPointerException if setTimerTaskStatus was never called.
		timertaskstat.setLastBlastedAt(rundate);
		BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG, CLASS_NAME, "run()", "AlertGuestbookTask run.. start...", null);		
		List unitIds=ESchedularDB.getUnitidsForPurpose("GUESTBOOK_ALERT");
		if(unitIds != null)
		{
				Iterator it=unitIds.iterator();
				while(it.hasNext())
				{
					processDataRequest(rundate,(String)it.next());
				}

		}

		// Written after all units, even when none were found. The next run's window starts at rundate.
		// Mail failures are swallowed in sendEmail, so they are not retried.
		insertProcessEntry(rundate);
		BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG, CLASS_NAME, "run()", "AlertGuestbookTask run...comp..",null);

	}

	private void processDataRequest(Date currentdate,String unitid)
	{
		int totalrecords=0;
		DBManager dbmanager=new DBManager();
		// statobj only supplies the row count, and the column values are read back through
		// dbmanager by row index. A null statobj skips the unit.
		StatusObj statobj=dbmanager.executeSelectQuery(GET_DATA_FROM_GUESTBOOK, new String[]{unitid});

		if(statobj != null)
		{
			totalrecords = statobj.getCount();
		    EmailTemplate template = new EmailTemplate(unitid,"GUESTBOOK_ALERT");
			// Both maps are cleared and refilled for each recipient. alertMap holds the raw names
			// for the text body and subject, and htmlMap holds escaped names for the HTML body.
			HashMap alertMap=new HashMap();
			HashMap htmlMap=new HashMap();
			for(int i=0;i<totalrecords;i++)
		    {
				String from_email=dbmanager.getValue(i,"email",null);
				String from_first_name=dbmanager.getValue(i,"first_name","");
				String from_last_name=dbmanager.getValue(i,"last_name","");
				String from_User_ids=dbmanager.getValue(i,"fromuser",null);

				String guestbookuser=dbmanager.getValue(i,"touser",null);
				String msgDate=dbmanager.getValue(i,"msgdate","");
				BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG, CLASS_NAME, "processDataRequest()", "request date:=" + msgDate,null);
			
				String sub=null;
				String bodyText=null;

				// The recipient rows are read through dbmanager1, so dbmanager still serves the
				// outer guestbook rows.
				DBManager dbmanager1=new DBManager();
				StatusObj statobj1=dbmanager1.executeSelectQuery(GET_TO_USER_DATA, new String[]{guestbookuser,unitid});
				if(statobj1!=null)
				{
					int to_totalrecords = statobj1.getCount();
		
					BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG, CLASS_NAME, "processDataRequest()", to_totalrecords + ":to record count",null);
					// Each recipient row gets its own email. Zero rows means the recipient was
					// filtered out, so nothing is sent.
					for(int j=0;j<to_totalrecords;j++)
					{
						String touser_email=dbmanager1.getValue(j,"email",null);
						String touser_first_name=dbmanager1.getValue(j,"first_name","");
						String touser_last_name=dbmanager1.getValue(j,"last_name","");
						alertMap.clear();
						alertMap.put("#**FROM_FIRST_NAME**#",from_first_name);
						alertMap.put("#**FROM_LAST_NAME**#",from_last_name);
						htmlMap.clear();
						htmlMap.put("#**FROM_FIRST_NAME**#",escapeHtml(from_first_name));
						htmlMap.put("#**FROM_LAST_NAME**#",escapeHtml(from_last_name));
						
						bodyText = TemplateConverter.getMessage(alertMap,template.getTextFormat());
						String htmlText=TemplateConverter.getMessage(htmlMap,template.getHtmlFormat());


						EmailObj eml=new EmailObj();
						eml.setTo(touser_email);
						BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG, CLASS_NAME, "processDataRequest()", "from requested:sendin email toto_email"+touser_email,null);

						eml.setFrom(template.getFromMail());
						eml.setTextMessage(bodyText);
						eml.setHtmlMessage(htmlText);
						sub=TemplateConverter.getMessage(alertMap,template.getSubjectFormat());
						eml.setSubject(sub);

						eml.setReplyTo(template.getReplyToMail());

						sendEmail(eml);

					}

				}
			}
		}
	}

	/**
	 * Null stays null. Escapes & < > " and ', e.g. O'Neil & Co becomes O&#39;Neil &amp; Co.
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
		// Exceptions are logged here, so the remaining recipients and units are still processed.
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
		// The processsed_at key matches the column the guestbook query reads its window from.
		Map<String,Object> input=new HashMap<String,Object>();			
		input.put("process_code","Guestbook");
		input.put("processsed_at",currentdate);
		input.put("status","B");
		input.put("message","Guestbook email sending");			
		input.put("processsed_by",CLASS_NAME);
		// The count is only logged. If no row is written, the previous timestamp stays, and the
		// next run selects the same entries again.
		int i=ESchedularDB.insertProcessEntry(input);
		BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG, CLASS_NAME, "insertProcessEntry(","Record inserted after sending mails for alerts="+i, null);
	}


}
