/*
 * Sends one classified-alert email to each opted-in member, with all the work done inside the
 * constructor. First the constructor loads an email template and builds two maps from classified
 * type to a Vector of listing maps: new active classifieds and current premium-plus featured ones.
 * It then queries members and passes each row to processUserData. That method resolves the
 * member's types and has buildEmailData join the sections that getData formats for listings
 * matching the member's state and country. The result is put into the template's HTML and text
 * bodies and mailed. The constructor sets the two maps, servername, unitid and dateofblast before
 * balstClassifiedMail reads them.
 */
package com.brisano.general.eschedular;

import com.brisano.general.DBManager;
import com.brisano.general.DateUtil;
import com.brisano.general.EbeeConstantsF;
import com.brisano.general.EmailObj;
import com.brisano.general.EmailTemplate;
import com.brisano.general.BrisanoLogger;
import com.brisano.general.BrisanoMail;
import com.brisano.general.GenUtil;
import com.brisano.general.StatusObj;
import com.brisano.general.TemplateConverter;
import com.brisano.general.formatting.BrisanoStrings;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class CustomClassifiedAlerts{

	/**
	 * A classified counts as new when it was posted after the latest processed_alerts row with
	 * process_code 'Classified'. If no such row exists, max() yields null and the comparison
	 * matches no rows.
	 */
	static String CUSTOM_CLASSIFIEDS_QUERY="select c.classifiedid,title,cg.groupid,country,state,classifiedtype "+
" from classifieds c,classified_group cg "+
" where  c.classifiedid=cg.classifiedid and  cg.groupid=? and status='ACTIVE'  and postedat>(select max(processsed_at) from  processed_alerts where process_code='Classified') " ;
	/**
	 * Featured rows are active, unexpired (expirydate is parsed as yyyy/mm/dd) and premium-plus.
	 * They are ordered newest first, and fillClassifiedData appends rows in query order, so each
	 * type's Vector keeps that order.
	 */
	static String CUSTOM_FEATURED_CLASSIFIEDS_QUERY="select c.classifiedid,title,cg.groupid,country,state,classifiedtype "+
					" from classifieds c,classified_group cg "+
					" where  c.classifiedid=cg.classifiedid and  cg.groupid=? and status='ACTIVE'  and "+
					" to_date(expirydate,'yyyy/mm/dd')>to_date(now(),'yyyy/mm/dd') and lower(premiumlevel) in ('classified_premium_plus_listing') order by postedat desc ";
	/**
	 * Each preference falls back to the profile's own state or country, or to an empty type. The
	 * constructor appends the opt-in condition to this string before running it.
	 */
	static String CUSTOMCLASSIFIEDUSER_QUERY="select u.user_id,getMemberName(a.user_id) as name,u.email,  "+
			" getMemberPref(u.user_id,'alert.classifieds.state',u.state) as state,  getMemberPref(u.user_id,'alert.classifieds.type','') as type,  "+
			" getMemberPref(u.user_id,'alert.classifieds.country',u.country) as country  from authentication a,user_profile u where unit_id=?   and "+
			" a.acct_status=1 and u.user_id=a.user_id  ";

	EmailTemplate emailtemplate=null;
	/**
	 * Both maps go from a classifiedtype string to a Vector of HashMaps with the keys
	 * classifiedid, country, title, state, classifiedtype and groupid. They are filled once in the
	 * constructor and then only read, for every member.
	 */
	Map classfiedHM=null;
	Map featuredclassfiedHM=null;
	String servername="";
	String unitid=null;
	String dateofblast="";
	/**
	 * uid only becomes the UNITID parameter of the listing URLs built in getData; the three
	 * queries are bound to the literal unit id.
	 */
	public CustomClassifiedAlerts(String uid){
		emailtemplate=new EmailTemplate("13579","CLASSIFIEDS");
		classfiedHM=fillClassifiedData(CUSTOM_CLASSIFIEDS_QUERY,"13579");
		featuredclassfiedHM=fillClassifiedData(CUSTOM_FEATURED_CLASSIFIEDS_QUERY,"13579");
		servername=EbeeConstantsF.get("ebeeserveraddress","www.brisano.com");
		if(!servername.startsWith("http")){
			servername="http://"+servername;
		}
		// The opt-in default is "No" only when the server is exactly the default address. There,
		// members without a classifieds.alert preference get no mail; on any other server they are
		// included. defaultpref can only be "Yes" or "No" when it is joined into the SQL.
		String defaultpref="http://www.brisano.com".equals(servername.trim())?"No":"Yes";
		unitid=uid;
		dateofblast = DateUtil.getFormatedDate(new Date(),"EEEEE, MMMMM dd, yyyy","");
		balstClassifiedMail(CUSTOMCLASSIFIEDUSER_QUERY+" and getMemberPref(a.user_id,'classifieds.alert','"+defaultpref+"')='Yes' ","13579");
	}

	/**
	 * Binds the unit id as the single query parameter. Each row is copied into a fresh map, with
	 * missing columns as "", before processUserData. A null StatusObj means nothing is sent.
	 */
	private void balstClassifiedMail(String classifiedalertusersquery,String unitid){
		 DBManager dbmanager=new DBManager();
		 StatusObj statobj=dbmanager.executeSelectQuery(classifiedalertusersquery,new String[]{unitid});
		 if(statobj!=null){
				HashMap classifiedalertuserHM ;
				int cnt=statobj.getCount();
				for(int k=0;k<cnt;k++){
					classifiedalertuserHM=new HashMap();
					classifiedalertuserHM.put("name",dbmanager.getValue(k,"name",""));
					classifiedalertuserHM.put("state",dbmanager.getValue(k,"state",""));
					classifiedalertuserHM.put("country",dbmanager.getValue(k,"country",""));
					classifiedalertuserHM.put("email",dbmanager.getValue(k,"email",""));
					classifiedalertuserHM.put("user_id",dbmanager.getValue(k,"user_id",""));
					classifiedalertuserHM.put("type",dbmanager.getValue(k,"type",""));
					processUserData(classifiedalertuserHM);
				}
		 }
	}
	private void processUserData(Map classifiedalertuserHM){
		String  state=GenUtil.getHMvalue(classifiedalertuserHM,"state");
		String  country=GenUtil.getHMvalue(classifiedalertuserHM,"country");
		// statecountry joins the full state name and the country as CSV text for the section
		// headings, e.g. "Texas,US".
		String statecountry=GenUtil.getCSVData(new String[]{BrisanoStrings.getStateName(state),country});
		String email=GenUtil.getHMvalue(classifiedalertuserHM,"email");
		String classifiedtypes[]=null;
		String classifiedtype=GenUtil.getHMvalue(classifiedalertuserHM,"type","");
		// An empty type preference means every type from getClassifiedTypes. Otherwise the
		// comma-separated list is used: "Jobs,Housing" gives two types, looked up in that order.
		if("".equals(classifiedtype)){
			classifiedtypes=BrisanoStrings.getClassifiedTypes();
		}else{
			classifiedtypes=GenUtil.strToArrayStr(classifiedtype,",");
		}
		EmailObj emailobj=null;
		if(classifiedtypes!=null){
		StatusObj statusobj=buildEmailData(classifiedtypes,classifiedalertuserHM,statecountry);

		  // Only the regular-listing loop in buildEmailData sets the returned status. A member
		  // whose matches are all featured therefore gets status false and no email, even though
		  // data was attached.
		  if(statusobj.getStatus()){
			    Map dataHM=(Map)statusobj.getData();
			    if(dataHM!=null){
			    	Map parameterMap=new HashMap(); 
			    	// The member's listings replace the #**PERSONALMESSAGE**# placeholder. The map
			    	// is cleared and refilled so the text template gets the plain-text content,
			    	// not the HTML.
			    	parameterMap.put("#**PERSONALMESSAGE**#",dateofblast+"<br /><br />\n"+(String)dataHM.get("html"));
					String htmlbody=TemplateConverter.getMessage(parameterMap,emailtemplate.getHtmlFormat());
					parameterMap.clear();


					 parameterMap.put("#**PERSONALMESSAGE**#",dateofblast +"\n\n\n"+(String)dataHM.get("text"));
					String textbody=TemplateConverter.getMessage(parameterMap,emailtemplate.getTextFormat());

					 emailobj=new EmailObj();
					 emailobj.setTo(email);
					 emailobj.setFrom(emailtemplate.getFromMail());
					 emailobj.setTextMessage(textbody);
					 emailobj.setHtmlMessage(htmlbody);
					 emailobj.setSubject(emailtemplate.getSubjectFormat());
					 emailobj.setReplyTo(emailtemplate.getReplyToMail());
					sendEmail(emailobj);
			    }
			}
		}
	}

	/**
	 * Send failures are logged and not rethrown, so the loop in balstClassifiedMail goes on with
	 * the remaining members.
	 */
	private void sendEmail(EmailObj em){
		 try{
			BrisanoMail.sendHtmlMailPlain(em);
        }catch(Exception e){
			BrisanoLogger.logException("com.brisano.exception",BrisanoLogger.ERROR,"CustomClassifiedAlerts","sendmail",e.getMessage(),e);
		}
	}
	/**
	 * Builds the regular and featured sections per requested type from the two shared maps. Each
	 * section gets a heading only if at least one type produced content. The HTML and text are
	 * returned under "html" and "text" in a StatusObj whose status reflects only the regular
	 * section.
	 */
	private StatusObj buildEmailData(String[] classifiedtypes,Map classifiedalertuserHM,String statecountry){
		StringBuffer maildata=new StringBuffer();
		StringBuffer textdata=new StringBuffer();
		StringBuffer fmaildata=new StringBuffer();
		StringBuffer ftextdata=new StringBuffer();
		StatusObj statobj=new StatusObj(false,"",null,0);
		Vector vectdata=new Vector();
		Vector featvectdata=new Vector();
		Map dataHM=new HashMap();
		for(int i=0;i<classifiedtypes.length;i++){
			 vectdata=(Vector)classfiedHM.get(classifiedtypes[i]);
			if(vectdata!=null&&vectdata.size()>0){
					 String htmlst=getData(vectdata,classifiedalertuserHM,"html");
					 String textst=getData(vectdata,classifiedalertuserHM,"text");
					if(htmlst!=null){
						statobj.setStatus(true);
						maildata.append(htmlst);
						textdata.append(textst);

					}
			}
		}

		if(statobj.getStatus()){
			// For example, with statecountry "Texas,US" the regular block starts with "Classifieds
			// in Texas,US".
			maildata=new StringBuffer("<b> Classifieds in "+statecountry+"</b><br/><br/> \n \n"+maildata.toString() +"<br /><br/>");
			textdata=new StringBuffer("Classifieds in "+statecountry+" \n \n"+textdata.toString() +"\n\n");
		}
		StatusObj fstatobj=new StatusObj(false,"",null,0);
		for(int i=0;i<classifiedtypes.length;i++){
				featvectdata=(Vector)featuredclassfiedHM.get(classifiedtypes[i]);
				if(featvectdata!=null&&featvectdata.size()>0){
						 String fhtmlst=getData(featvectdata,classifiedalertuserHM,"html");
						 String ftextst=getData(featvectdata,classifiedalertuserHM,"text");
						if(fhtmlst!=null){
							fstatobj.setStatus(true);
							fmaildata.append(fhtmlst);
							ftextdata.append(ftextst);

						}
				}
		}
		if(fstatobj.getStatus()){
			// The featured block is appended after the regular block with its own heading, so it
			// also appears when the regular block is empty.
			maildata=new StringBuffer(maildata.toString()+ "<br /><b>Featured Classifieds in "+statecountry+"</b><br/><br/> \n \n"+fmaildata.toString() +"<br /><br/>");
			textdata=new StringBuffer(textdata.toString()+ "\nFeatured Classifieds in "+statecountry+" \n \n"+ftextdata.toString() +"\n\n");
		}
		// maildata is empty only when neither section was built, since either heading alone is
		// longer than one character.
		if(maildata.length()>1){
			dataHM.put("html",maildata.toString());
			dataHM.put("text",textdata.toString());
			statobj.setData(dataHM);

		}
			return statobj;
	}
	/**
	 * Returns the listings in one type's Vector that match the member's country and state, as HTML
	 * links or as plain title and URL lines. A "Type:" line is written once, before the first
	 * match, because every row in the Vector shares a type. Returns null when nothing matched.
	 */
	private String getData(Vector cldata,Map classifiedalertuserHM,String emailformat){
			StringBuffer sb=new StringBuffer();
			Map classifiedlistHM=null;
			String classifiedstate="";
			String classifiedcountry="";
			boolean isprinttrye=true;
			String state=GenUtil.getHMvalue(classifiedalertuserHM,"state");
			String country=GenUtil.getHMvalue(classifiedalertuserHM,"country");
			String url="";
			for(int i=0;i<cldata.size();i++){
					classifiedlistHM=(HashMap)cldata.elementAt(i);

					classifiedstate=GenUtil.getHMvalue(classifiedlistHM,"state","");
					classifiedcountry=GenUtil.getHMvalue(classifiedlistHM,"country","");

					// an empty user state matches every state of the user's country
					if(("".equals(state)||state.equals(classifiedstate))&&country.equals(classifiedcountry)){
							if(isprinttrye){
								if("html".equals(emailformat))
								sb.append("<br/> \nType: "+(String)classifiedlistHM.get("classifiedtype")+"<br/> \n");
								else
								sb.append("\nType: "+(String)classifiedlistHM.get("classifiedtype")+" \n");

								isprinttrye=false;
							}
							// For example, classifiedid 42 with uid 7 gives servername +
							// "/portal/classifieds/classifieddisplay.jsp?classifiedid=42&UNITID=7".
							url=servername+"/portal/classifieds/classifieddisplay.jsp?classifiedid="+GenUtil.getHMvalue(classifiedlistHM,"classifiedid")+"&UNITID="+unitid;
							if("html".equals(emailformat)){
								sb.append("<a href='"+url+"'> ");

								sb.append(GenUtil.textToHtml(GenUtil.getHMvalue(classifiedlistHM,"title"),true)+"<br />");
								sb.append("</a> <br/> \n");
							}else{
								sb.append(GenUtil.getHMvalue(classifiedlistHM,"title") +"\n");
								sb.append("\nURL: "+url+" \n");
							}
					}

				}
			String datastr=sb.toString();
			// A result that is blank after trimming becomes null, which buildEmailData treats as
			// no match for that type.
			if("".equals(datastr.trim())) datastr=null;
			return datastr;
	}

	/**
	 * Groups query rows by classifiedtype in row order. Rows without a type are grouped under "".
	 * A null StatusObj yields an empty map, so every lookup in buildEmailData returns null and
	 * that type is skipped.
	 */
	private Map fillClassifiedData(String query,String unitid){
		Map classfiedHM =new HashMap();
		Map classifiedlistHM=null;
		Vector tobeputVect=null;
		DBManager dbmanager=new DBManager();
		StatusObj statobj=dbmanager.executeSelectQuery(query,new String[]{unitid});
		 if(statobj!=null){
			int cnt=statobj.getCount();
			String classifiedtype="";
			for(int i=0;i<cnt;i++){
					classifiedtype=dbmanager.getValue(i,"classifiedtype","");
					classifiedlistHM=new HashMap();
					classifiedlistHM.put("classifiedid",dbmanager.getValue(i,"classifiedid",""));
					classifiedlistHM.put("country",dbmanager.getValue(i,"country",""));
					classifiedlistHM.put("title",dbmanager.getValue(i,"title",""));
					classifiedlistHM.put("state",dbmanager.getValue(i,"state",""));
					classifiedlistHM.put("classifiedtype",dbmanager.getValue(i,"classifiedtype",""));
					classifiedlistHM.put("groupid",dbmanager.getValue(i,"groupid",""));
					tobeputVect=(Vector)classfiedHM.get(classifiedtype);
					if(tobeputVect==null){
					tobeputVect=new Vector();
					}
					tobeputVect.add(classifiedlistHM);
					classfiedHM.put(classifiedtype,tobeputVect);
				}
		 }
		return classfiedHM;
	}
}
