/*
 * Scheduled task that gathers classifieds posted since the last completed run, for each configured
 * unit, and emails every opted-in member one digest of the items that match their state, country
 * and type preferences. run first checks processed_alerts for a 'Classified-started' entry dated
 * today, and returns if one exists. Otherwise it writes that entry, calls processDataRequest for
 * each unit, and records a 'Classified' entry whose timestamp becomes the next cutoff.
 * processDataRequest groups classifieds by type and loads the members; processUserData builds the
 * text and HTML bodies and merges them into the unit's CLASSIFIEDS template; sendEmail delivers
 * the mail. setTimerTaskStatus must run before run, because run writes to the status object.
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
import com.brisano.general.formatting.BrisanoStrings;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.Vector;

public class AlertClassifieds extends TimerTask implements MyTimer{

	public static String CLASS_NAME="com.brisano.general.eschedular.AlertClassifieds";

	/**
	 * The cutoff is the latest processsed_at among 'Classified' rows, so only classifieds posted
	 * after the previous completed run are selected. With no such row, max yields SQL NULL and the
	 * comparison matches nothing.
	 */
	public static String GET_CASSIFIED_DATA=" select  classifiedid,title,groupid,cl.country,cl.state,classifiedtype from  classifieds cl,clubinfo c where cl.groupid=c.clubid  and c.unitid =?  and postedat>(select max(processsed_at) from  processed_alerts where process_code='Classified') ";
	/**
	 * The parameters are the unit id and the default for the 'classifieds.alert' check. The state
	 * and country preferences receive the profile's own state and country as their third argument,
	 * while type receives an empty string, which processUserData treats as all types. Only members
	 * with acct_status 1 in the unit are returned.
	 */
	public static String GET_CASSIFIED_MEMBER_DATA="select getMemberName(u.user_id) as name,u.user_id,u.email,  getMemberPref(u.user_id,'alert.classifieds.state',u.state) as state,  getMemberPref(u.user_id,'alert.classifieds.type','') as type,  getMemberPref(u.user_id,'alert.classifieds.country',u.country) as country  from user_profile u,Authentication k where u.user_id in (select userid from club_member_profile c,classifieds cl  where clubid= groupid ) and  u.user_id=k.user_id and k.unit_id=?  and k.acct_status=1   and getMemberPref(u.user_id,'classifieds.alert',?)='Yes' ";

	TimerTaskStatus timertaskstat=null;
	public TimerTaskStatus getTimerTaskStatus(){
		return timertaskstat;

	}
	/**
	 * A null argument is replaced by a fresh status object. Either way the start date is stamped
	 * with the current time and the status is set to true.
	 */
	public void setTimerTaskStatus(TimerTaskStatus t){
		this.timertaskstat=t;
		if(this.timertaskstat==null) this.timertaskstat=new TimerTaskStatus();
		this.timertaskstat.setStartDate(Calendar.getInstance().getTime());
		this.timertaskstat.setStatus(true);

	}

	public void run(){
		Date rundate=Calendar.getInstance().getTime();
		// run dereferences timertaskstat without a check, so setTimerTaskStatus must have been
		// called first.
		timertaskstat.setLastBlastedAt(rundate);

		BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG, CLASS_NAME,"run()","AlertClassifieds run.. start..."  ,null);
		String status="b";
		String message="";
		String today_already_processed="";
		List unitids=null;
		Date datetoprocess=rundate;
		String purpose="CLASSIFIEDS";
		// Yields 'a' only when today's date equals the date of the latest 'Classified-started'
		// entry. A second firing on the same day therefore skips the blast.
		today_already_processed=DbUtil.getVal(" select distinct 'a' as a from processed_alerts where to_date(now(),'YYYY-MM-DD') = (select to_date(max(processsed_at),'YYYY-MM-DD')  from processed_alerts where process_code='Classified-started') ", null);

		if("a".equals(today_already_processed)){

			BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG,CLASS_NAME,"AlertClassifieds -> run method","Today already AlertClassifieds Blasted ",null);
		} else {

			//First create entry in processed_alerts, so that another thread doesn't start
			insertProcessEntry(datetoprocess,message,"Classified-started");

			// Only units registered for the CLASSIFIEDS purpose are processed.
			unitids=ESchedularDB.getUnitidsForPurpose(purpose);
			if(unitids!=null){

				for(int i=0;i< unitids.size();i++){
					String unitid=(String)unitids.get(i);
				 // Unit summaries are joined with ", ". For example, two units give
				 // "AlertClassified send mail to 3 members, AlertClassified send mail to 0
				 // members".
				 message+=(message.length()>0?", ":"")+processDataRequest(datetoprocess,unitid);
				}

			}
			//CustomClassifiedAlerts handles the clubs of unit 13579
			CustomClassifiedAlerts customalerts =new CustomClassifiedAlerts("13579");
			// This entry is written after all mail for every unit is sent, but it carries
			// datetoprocess captured at the start of run. That timestamp becomes the postedat
			// cutoff of GET_CASSIFIED_DATA next time.
			insertProcessEntry(datetoprocess,message,"Classified");

		}


		BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG, CLASS_NAME,"run()","AlertClassifieds run...comp..",null);
	}

	/**
	 * The returned count is the number of emails built and handed to sendEmail. Delivery failures
	 * are only logged there, so they are still counted.
	 */
	private String processDataRequest(Date datetoprocess,String unitid){
		HashMap classifiedData=new HashMap();
		int count=0;
		int sentMailCount=0;

		DBManager dbmanager=new DBManager();
		StatusObj sb=dbmanager.executeSelectQuery(GET_CASSIFIED_DATA,new String[]{unitid});

		if(sb!=null){

			count=sb.getCount();
			for(int i=0;i<count;i++){
				String classifiedType=dbmanager.getValue(i,"classifiedtype","");
				HashMap classifiedDetails=new HashMap();
				classifiedDetails.put("classifiedid",dbmanager.getValue(i,"classifiedid",""));

				classifiedDetails.put("country",dbmanager.getValue(i,"country",""));
				classifiedDetails.put("title",dbmanager.getValue(i,"title",""));
				classifiedDetails.put("state",dbmanager.getValue(i,"state",""));
				classifiedDetails.put("classifiedtype",dbmanager.getValue(i,"classifiedtype",""));
				classifiedDetails.put("groupid",dbmanager.getValue(i,"groupid",""));
				// Rows are grouped by classifiedtype into type-to-Vector lists, and row order is
				// kept within each list. For example, rows of types X, Y, X give X->[row1,row3]
				// and Y->[row2].
				Vector classifieds=(Vector)classifiedData.get(classifiedType);
				if(classifieds==null)
					classifieds=new Vector();
				classifieds.add(classifiedDetails);

				classifiedData.put(classifiedType,classifieds);
			}

		}
		dbmanager=new DBManager();

		// The default for the classifieds.alert check is "No" only when the configured server
		// address equals the built-in default. Any other configured value passes "Yes".
		String checkMemberPref="No";
		String ebeeAddress=EbeeConstantsF.get("ebeeserveraddress","www.portal.example");
                if (!("www.portal.example".equals(ebeeAddress.trim())))
			checkMemberPref="Yes";

		sb=dbmanager.executeSelectQuery(GET_CASSIFIED_MEMBER_DATA,new String[]{unitid,checkMemberPref});

		if(sb!=null){

			count=sb.getCount();
			for(int i=0;i<count;i++){

					HashMap userdata=new HashMap();

					userdata.put("name",dbmanager.getValue(i,"name",""));


					userdata.put("state",dbmanager.getValue(i,"state",""));
					userdata.put("country",dbmanager.getValue(i,"country",""));
			 		userdata.put("email",dbmanager.getValue(i,"email",""));

					userdata.put("user_id",dbmanager.getValue(i,"user_id",""));
					userdata.put("type",dbmanager.getValue(i,"type",""));


					// A null result means no classified matched this member, so nothing is sent or
					// counted.
					EmailObj emailObj= processUserData(userdata,classifiedData,unitid);
					if(emailObj != null){
						sentMailCount++;

						sendEmail(emailObj);
					}
			}
		}

		return "AlertClassified send mail to " + sentMailCount + " members";
	}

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
	private void insertProcessEntry(Date datetoprocess,String message,String process_code){
		Map m= new HashMap();
		m.put("process_code",process_code);
		m.put("processsed_at",datetoprocess);
		m.put("status","B");
		m.put("message",message);
		m.put("processsed_by",CLASS_NAME);

		ESchedularDB.insertProcessEntry(m);
		BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG, CLASS_NAME,"insertProcessEntry(","Record inserted after sending mails for alerts="
                                +message,null);

	}

	/**
	 * Walks the member's types: the comma-separated preference, or every classified type when the
	 * preference is empty. The email object is created on the first matching item, with the date
	 * and location header lines. Each type whose classifieds include at least one match gets one
	 * "Type:" heading before its first match. The method returns null when nothing matched.
	 */
	private EmailObj processUserData(HashMap userdata,HashMap classifiedData,String unitid){
			EmailObj emailObj=null;
			String content="";
			String htmlContent="";
			String title="";
			String classifiedid="";
			String url="";
			String type="A";

			String name=GenUtil.getHMvalue(userdata,"name");
			String email=GenUtil.getHMvalue(userdata,"email");
			String state=GenUtil.getHMvalue(userdata,"state");
			String country=GenUtil.getHMvalue(userdata,"country");
			String itemstate="";
			String itemcountry="";
			String startdate="";



			String ebeeaddress=GenUtil.getServerAddress(unitid);

			String types=GenUtil.getHMvalue(userdata,"type","");
			String[] typearray=null;
				if("".equals(types))
					typearray=BrisanoStrings.getClassifiedTypes();
				else
					typearray=GenUtil.strToArrayStr(types,",");

			if(typearray!=null){

				for(int i=0;i<typearray.length;i++){

					boolean displayclassified=true;
					boolean first=true;
						Vector classifieds=(Vector)classifiedData.get(typearray[i]);
							if(classifieds==null)
								displayclassified=false;

					if(displayclassified){
						for(int j=0;j<classifieds.size();j++){
							boolean isemail=false;
							HashMap classifiedItem=(HashMap)classifieds.elementAt(j);

							itemstate=GenUtil.getHMvalue(classifiedItem,"state","");
							itemcountry=GenUtil.getHMvalue(classifiedItem,"country","");
							// An item matches when its country equals the member's and the
							// member's state is empty or equal to the item's. For example, a
							// member with state "" and country C receives every item in C; a
							// member with state S receives only items in S.
							if(("".equals(state))||(state.equals(itemstate))){
								if(country.equals(itemcountry)){
									isemail=true;
								}
							}

							if(isemail){
								if(emailObj==null){
									// The location line is taken from the first matching item
									// only. With an empty member state, later matches from other
									// states still appear under it.
									String classifiedsIncountry=GenUtil.getCSVData(new String[]{BrisanoStrings.getStateName(itemstate),itemcountry});
									emailObj=new EmailObj();
									emailObj.setTo(email);
									emailObj.setFrom("messages@portal.example");
									emailObj.setReplyTo("messages@portal.example");

									emailObj.setSubject("Classified Alert");
									// The date line comes from the database's now(), formatted as
									// weekday, month name, day and year.
									startdate=DbUtil.getVal("select trim(to_char(now(),'Day')) ||', '|| to_char(now(),'Month DD, YYYY') as start_date",null);
									content=content+startdate+" \n \n ";
									content=content+" Classifieds in "+classifiedsIncountry+" \n \n";
									htmlContent=htmlContent+startdate+"<br/><br/> \n \n ";
									htmlContent=htmlContent+" Classifieds in "+escapeHtml(classifiedsIncountry)+"<br/><br/> \n \n";


								}
								// first is reset for each type, so the heading is written once per
								// type.
								if (first){
									content=content + "\n Type: "+(String)classifiedItem.get("classifiedtype")+" \n";
									htmlContent=htmlContent+"<br/> \n Type: "+escapeHtml((String)classifiedItem.get("classifiedtype"))+"<br/> \n";
									first=false;
								}
								classifiedid=GenUtil.getHMvalue(classifiedItem,"classifiedid");
								// Each item contributes its title and a display link, built from
								// the unit's server address with the classified id and unit id as
								// parameters.
								url=ebeeaddress+"/portal/classifieds/classifieddisplay.jsp?classifiedid="+classifiedid+"&UNITID="+unitid;
								content=content+GenUtil.getHMvalue(classifiedItem,"title")+"\n" ;
								content=content+"\n URL: "+url+" \n" ;
								htmlContent=htmlContent+"<a href='"+url+"'> " ;
								htmlContent=htmlContent+escapeHtml(GenUtil.getHMvalue(classifiedItem,"title"))+"<br />" ;
								htmlContent=htmlContent+" </a> <br/> \n" ;

							}
						}
					}
				}
			}

			// The text and HTML bodies are each substituted for #**PERSONALMESSAGE**#. The
			// template's from, reply-to and subject replace the values set when the object was
			// created. The subject is converted while the map holds the HTML content.
			if(emailObj!=null){

			EmailTemplate template=new EmailTemplate(unitid,"CLASSIFIEDS");
			String textaliasvalue=content;

			HashMap conversionMap=new HashMap();
			conversionMap.put("#**PERSONALMESSAGE**#",textaliasvalue);

				String textBody=TemplateConverter.getMessage(conversionMap,template.getTextFormat());
				textaliasvalue=htmlContent;
				conversionMap.put("#**PERSONALMESSAGE**#",textaliasvalue);
				String htmlBody=TemplateConverter.getMessage(conversionMap,template.getHtmlFormat());


  		emailObj.setFrom(template.getFromMail());
		emailObj.setReplyTo(template.getReplyToMail());
		emailObj.setSubject(TemplateConverter.getMessage(conversionMap,template.getSubjectFormat()));
		emailObj.setTextMessage(textBody);
		emailObj.setHtmlMessage(htmlBody);

}


		return emailObj;

	}

	/**
	 * Replaces &, <, >, " and ' with entities and returns null for null. For example, "A&B <x>"
	 * becomes "A&amp;B &lt;x&gt;".
	 */
	private static String escapeHtml(String s){
		if(s==null) return null;
		StringBuffer sb=new StringBuffer(s.length());
		for(int i=0;i<s.length();i++){
			char c=s.charAt(i);
			switch(c){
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

}
