/*
 * Timer task that sends a daily digest of new group-ticket-selling events to opted-in members of
 * each unit configured for FRIENDTOFRIENDEVENTALERT. run first checks processed_alerts for a
 * "F2FALERT-started" row dated today and skips the tick if one exists; otherwise it writes that
 * row, calls processDataRequest per unit and finally writes a "F2FEventAlert" row with a summary.
 * processDataRequest loads the events and the unit's members, processUserData builds one templated
 * email per member, and sendEmail delivers it. setTimerTaskStatus must run before the first tick,
 * because run writes to the status object.
 */
package com.brisano.general.eschedular;

import com.brisano.general.DBManager;
import com.brisano.general.DbUtil;
import com.brisano.general.EbeeConstantsF;
import com.brisano.general.EmailObj;
import com.brisano.general.EmailTemplate;
import com.brisano.general.BrisanoLogger;
import com.brisano.general.BrisanoMail;
import com.brisano.general.GenUtil;
import com.brisano.general.StatusObj;
import com.brisano.general.TemplateConverter;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;
import java.util.Vector;

public class F2FEventAlerts   extends TimerTask  implements MyTimer{
	
	/**
	 * Used as the logging source and as processsed_by in process entries.
	 */
	public static String CLASS_NAME="com.brisano.general.eschedular.F2FEventAlerts";
	
	/**
	 * Selects events whose settings were created after the latest F2FEventAlert entry; with no
	 * such entry, max() is NULL and the comparison matches no rows. evtmgrname is the manager's
	 * myurl preference, used in each event link.
	 */
	public static String GET_EVENT_DATA="select a.tagline,a.salecommission,b.eventid,b.eventname,a.description,getMemberPref(b.mgr_id||'','pref:myurl','') as evtmgrname from "+
	 " group_agent_settings a,eventinfo b where a.groupid=b.eventid "+
	" and a.created_dt>(select max(processsed_at) from "+
	 " processed_alerts where process_code='F2FEventAlert') ";
	 

/**
 * Members of the given unit whose f2f.alertevent preference is 'Yes'; name is their myurl
 * preference.
 */
public static String GET_EVENT_MEMBER_DATA="select getMemberPref(u.user_id||'','pref:myurl','')as name,u.user_id,u.email from user_profile u,member_preference m,authentication k where "+
"\tm.pref_name='f2f.alertevent' and u.user_id=m.user_id and m.pref_value='Yes' and u.user_id=k.user_id and k.unit_id=?";

	/**
	 * Null until setTimerTaskStatus is called.
	 */
	TimerTaskStatus timertaskstat=null;
	public TimerTaskStatus getTimerTaskStatus(){
	
		return timertaskstat;
	}
	/**
	 * A null argument is replaced by a new status object; every call resets the start date to now
	 * and marks the task running.
	 */
	public void setTimerTaskStatus(TimerTaskStatus timertaskstat){
		
		this.timertaskstat=timertaskstat;
		if(timertaskstat==null){
			this.timertaskstat= new TimerTaskStatus();
		}
		this.timertaskstat.setStartDate(Calendar.getInstance().getTime());
		this.timertaskstat.setStatus(true);
	}


	public void run(){
			
			Date date = Calendar.getInstance().getTime();
			// Records every tick, including ticks skipped because today's alert already ran.
			timertaskstat.setLastBlastedAt(date);
			BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG,CLASS_NAME,"run()","AlertClassifieds run.. start..."    ,null);
			String processcode="F2FEventAlert";
			String startedcode="F2FALERT-started";
			String message = "";
			String startedmark = "a";
			
	
	// Yields 'a' when the latest F2FALERT-started entry falls on today's date, which matches
	// startedmark and skips the run.
	String yestoget=DbUtil.getVal(" select distinct 'a' as a from processed_alerts where to_date(now(),'YYYY-MM-DD')=(select to_date(max(processsed_at),'YYYY-MM-DD')  from processed_alerts where process_code='F2FALERT-started')",null);
		
		if(startedmark.equals(yestoget))
		{
			BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG,CLASS_NAME,"Alert F2FEvents -> run method","Today already Group Ticket Selling Alert is Blasted " ,null);
			
		}
		else
		{
		
			// The started marker is written before any mail goes out, so later ticks the same day
			// skip even if this run stops partway.
			insertProcessEntry(date,message,startedcode);
			List unitids=ESchedularDB.getUnitidsForPurpose("FRIENDTOFRIENDEVENTALERT");
			BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG,CLASS_NAME,"Alert F2FEvents -> run method","Unitds are "+unitids ,null);
	
			if(unitids!=null)
			{
				Iterator itr=unitids.iterator();
				while(itr.hasNext()){
					String unitId=(String)itr.next();
					// Unit summaries are joined with ", ", e.g. two units give "F2FEventAlert send
					// mail to 3 members, F2FEventAlert send mail to 0 members".
					message+=(message.length()>0?", ":"")+processDataRequest(date,unitId);
				}
			}
	
			// Stamped with the tick's start time, which becomes the cutoff for the next run's
			// event query.
			insertProcessEntry(date,message,processcode);
		}
			BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG,CLASS_NAME,"run()","Alert F2FEvents  run...comp.." ,null);
		
	 }
	 /**
	  * The event query has no unit parameter, so every unit's members receive the same event list;
	  * only the member query is per unit.
	  */
	 private String processDataRequest(Date date,String unitId){
		 StringBuffer resultemail = new StringBuffer();		 
		int i=0,j=0;
		int count=0;
		Vector results=new Vector();
		HashMap userhm=new HashMap();
		DBManager dbm= new DBManager();
		BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG,CLASS_NAME,"run()"," query value is  "+GET_EVENT_DATA  ,null);
		StatusObj statobj=dbm.executeSelectQuery( GET_EVENT_DATA,new String[]{});
		boolean status=statobj.getStatus();
		BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG,CLASS_NAME,"run()","statobj status  value is  "+status  ,null);
		if(statobj.getStatus()){
				String[] cols=dbm.getColumnNames();
					// Each event row is copied into a map keyed by column name, so the rows stay
					// usable after dbm is reused.
					for(i=0;i<statobj.getCount();i++){
						userhm=new HashMap();
						for(j=0;j<cols.length;j++){
							userhm.put(cols[j],dbm.getValue(i,cols[j],""));
						}
						results.add(userhm);
					}
			BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG,CLASS_NAME,"run()","vector information value is  "+results  ,null);
			DBManager dbmmem= new DBManager();
			
			String activation="false";
			String localhostname=EbeeConstantsF.get("ebeeserveraddress","www.site.example");
			if("www.site.example".equalsIgnoreCase(localhostname.trim())) activation="No";
			else activation="Yes";
			// A separate DBManager keeps the event results in dbm intact while members are read.
			statobj=dbmmem.executeSelectQuery(GET_EVENT_MEMBER_DATA,new String[]{unitId});
			if(statobj!=null){
				for(i=0;i<statobj.getCount();i++){
					userhm=new HashMap();
					userhm.put("name",dbmmem.getValue(i,"name",""));
					userhm.put("email",dbmmem.getValue(i,"email",""));
					userhm.put("user_id",dbmmem.getValue(i,"user_id",""));				
				
					BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG,CLASS_NAME,"run()","the user details are "+userhm  ,null);
					EmailObj emailobj= processUserData(userhm,results,unitId);
					
					// count counts emails built and handed to sendEmail, not confirmed deliveries,
					// because send failures are only logged.
					if(emailobj!=null){
						count++;
						sendEmail(emailobj);
					}
				}
				
			}
		}
			resultemail.append("F2FEventAlert send mail to "+count+" members");
		return resultemail.toString();
	}
	/**
	 * Every entry is written with status "B" and message as given, which is empty for the started
	 * marker.
	 */
	private void insertProcessEntry(Date date,String message,String pid){
		
		HashMap pdata=new HashMap();
		pdata.put("process_code",pid);
		pdata.put("processsed_at",date);
		pdata.put("status","B");
		pdata.put("message",message);
		pdata.put("processsed_by",CLASS_NAME);
		ESchedularDB.insertProcessEntry(pdata);
		BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG,CLASS_NAME,"insertProcessEntry(","Record inserted after sending mails for alerts="+message ,null);
	}
	/**
	 * Builds plain and HTML bodies from a database-formatted date line followed by one block per
	 * event, then merges both into the unit's FRIENDTOFRIENDEVENTALERT template. Since emailobj is
	 * always created, a member still gets an email holding only the date line when the event list
	 * is empty.
	 */
	private EmailObj processUserData(HashMap userhm,Vector pdata,String unitId){
			BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG,CLASS_NAME,"run()","the userhm  details are "+userhm  ,null);
			EmailObj emailobj=null;
			String PLAINContent="";
			String HTMLContent="";
			
			String remType="";
			String recuid="";
			String onetime="";
			String name=GenUtil.getHMvalue(userhm,"name");
			String memberemail=GenUtil.getHMvalue(userhm,"email");
			String userid= GenUtil.getHMvalue(userhm,"user_id");
			String serveradsr=EbeeConstantsF.get("ebeeserveraddress","www.site.example");
			
			
			boolean sendemailflag=true;
			if(sendemailflag){
				
				if(emailobj==null){
					emailobj=new EmailObj();
					emailobj.setTo(memberemail);
					// These sender, reply-to and subject values are placeholders; the template's
					// values overwrite them below.
					emailobj.setFrom("messages@site.example");
					emailobj.setReplyTo("messages@othersite.example");
					emailobj.setSubject("GroupTicket Selling Event Alert");
					 // The database formats today's date as day name, month name, day and year.
					 String gettodaydate="select trim(to_char(now(),'Day')) ||', '|| to_char(now(),'Month DD, YYYY') as start_date";
					 String todaydate=DbUtil.getVal(gettodaydate,null);
					PLAINContent=PLAINContent + todaydate +" \n \n ";
					HTMLContent=HTMLContent + todaydate +"<br/><br/> \n \n ";
				}
			
				for(int k=0;k<pdata.size();k++){
					HashMap eventhm=(HashMap)pdata.elementAt(k);
					String tagline=GenUtil.getHMvalue(eventhm,"tagline");
					String eventname=GenUtil.getHMvalue(eventhm,"eventname");
					DbUtil.getVal("select ",null);
					String mgrname=GenUtil.getHMvalue(eventhm,"evtmgrname");
					String tlink=serveradsr+"/member/"+mgrname+"/event?eventid="+GenUtil.getHMvalue(eventhm,"eventid");
					
					BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG,CLASS_NAME,"run()","the link value is  "+tlink  ,null);
					 PLAINContent= PLAINContent+ eventname+" \n";
					 PLAINContent= PLAINContent + "URL: http://"+tlink+" \n";
					BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG,CLASS_NAME,"run()","the description value is  "+GenUtil.getHMvalue(eventhm,"description")  ,null);
					PLAINContent=PLAINContent+"Group Ticket Selling Description: "+GenUtil.getHMvalue(eventhm,"description");
					PLAINContent=PLAINContent+"\n\n";
					BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG,CLASS_NAME,"run()","the salecommission value is  "+GenUtil.getHMvalue(eventhm,"salecommission")  ,null);
					PLAINContent=PLAINContent+"Sales Commission: "+GenUtil.getHMvalue(eventhm,"salecommission");
					PLAINContent=PLAINContent+"%";
					PLAINContent=PLAINContent+"\n\n";
					
					
					 HTMLContent= HTMLContent + "<a href='http://"+tlink+"'> ";
					// Event name and description are passed through textToHtml for the HTML body,
					// while the commission is inserted as stored.
					HTMLContent= HTMLContent+ GenUtil.textToHtml(eventname,true)+"<br />";
					HTMLContent= HTMLContent + " </a> <br/> \n";
					HTMLContent=HTMLContent+"Group Ticket Selling Description: "+GenUtil.textToHtml(GenUtil.getHMvalue(eventhm,"description"),true);
					HTMLContent=HTMLContent+"\n\n <br/><br/> ";
					HTMLContent=HTMLContent+"Sales Commission: "+GenUtil.getHMvalue(eventhm,"salecommission");
					HTMLContent=HTMLContent+"%";
					HTMLContent=HTMLContent+"\n\n<br/><br/>";
					
					 HTMLContent= HTMLContent + "<a href='"+tlink+"'> ";
					 HTMLContent= HTMLContent + " </a> <br/> \n";
				}
				
			}
			if(emailobj!=null){
				// Each unit can have its own template for this purpose.
				EmailTemplate etemplate=new EmailTemplate(unitId,"FRIENDTOFRIENDEVENTALERT");
				HashMap pmap=new HashMap();
				BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG,CLASS_NAME,"run()","the PLAINContent value is  "+PLAINContent  ,null);
				pmap.put("#**PERSONALMESSAGE**#",PLAINContent);
				
				String textmessage=TemplateConverter.getMessage(pmap,etemplate.getTextFormat());
				BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG,CLASS_NAME,"run()","the textmessage value is  "+textmessage  ,null);
				BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG,CLASS_NAME,"run()","the HTMLContent value is  "+HTMLContent  ,null);
				// The same map is reused, so from here the placeholder holds the HTML body, and
				// the subject below is rendered with that value.
				pmap.put("#**PERSONALMESSAGE**#",HTMLContent);
				
				String htmlmessage=TemplateConverter.getMessage(pmap,etemplate.getHtmlFormat());
				BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG,CLASS_NAME,"run()","the htmlmessage value is  "+htmlmessage  ,null);
				emailobj.setFrom(etemplate.getFromMail());
				emailobj.setReplyTo(etemplate.getReplyToMail());
				emailobj.setSubject(TemplateConverter.getMessage(pmap,etemplate.getSubjectFormat()));
				emailobj.setTextMessage(textmessage);
				emailobj.setHtmlMessage(htmlmessage);
				BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG,CLASS_NAME,"run()","the EmailObj value is  "+emailobj  ,null);
			}
	
		return emailobj;
		
	}

	/**
	 * Failures are logged rather than thrown, so one failed send does not stop the remaining
	 * members.
	 */
	private void sendEmail(EmailObj emailobj){
		
		try{
		BrisanoMail.sendHtmlMailPlain(emailobj);
		}catch(Exception e){

			BrisanoLogger.logException("com.brisano.exception",BrisanoLogger.ERROR,CLASS_NAME,"sendmail",e.getMessage(),e);
		}	
	}

	
}
