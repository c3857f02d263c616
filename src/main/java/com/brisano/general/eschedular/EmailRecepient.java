/*
 * Reads every ACTIVE mailbox row configured for one purpose and stores the messages fetched from
 * each mailbox, either as forum posts (FORUM) or as wiki attachment directories on disk (WIKI).
 * getCustomMailList drives the flow: for each row it overwrites the shared fields unitid, groupid,
 * refid, data and pdata, then calls setDataToDB or addAttacthmentToWIKI, which read those fields.
 * Those two methods therefore only make sense after getCustomMailList has set the fields for the
 * current mailbox.
 */
package com.brisano.general.eschedular;

import com.brisano.forum.ForumDB;
import com.brisano.general.DBManager;
import com.brisano.general.DbUtil;
import com.brisano.general.EbeeConstantsF;
import com.brisano.general.EmailProcessedData;
import com.brisano.general.EmailReader;
import com.brisano.general.BrisanoLogger;
import com.brisano.general.StatusObj;
import com.brisano.general.formatting.BrisanoStrings;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class EmailRecepient{
	/**
	 * Set once by the constructor; it is bound into EMAIL_QUERY and chooses the storage branch.
	 */
	String purpose="";
	/**
	 * These three ids are overwritten for each mailbox row, so after the loop they hold the last
	 * row's values.
	 */
	String unitid="";
	String groupid="";
	String refid="";
	String EMAIL_QUERY="select servername,loginname,password,unitid,groupid,refid from custom_mail_box where purpose=? and status='ACTIVE' ";
	
	public EmailReader data= null;
	/**
	 * Messages from the most recently read mailbox; setDataToDB and addAttacthmentToWIKI iterate
	 * over it.
	 */
	public EmailProcessedData[] pdata=null;
	
	public EmailRecepient(String purpose){
		this.purpose=purpose;
	
	}
	
	/**
	 * Runs one mailbox after another; a failed query does nothing, and an exception in one mailbox
	 * is logged inside the loop so the rest are still processed.
	 */
	public void getCustomMailList(){
		DBManager dbm=new DBManager();
		StatusObj stobj=dbm.executeSelectQuery(EMAIL_QUERY,new String[]{purpose});
		if(stobj.getStatus()){
			for(int i=0;i<stobj.getCount();i++){
				unitid=dbm.getValue(i,"unitid","");
				groupid=dbm.getValue(i,"groupid","");
				refid=dbm.getValue(i,"refid","");
				// A new reader is built from each row's server, login and password columns.
				data= new EmailReader(dbm.getValue(i,"servername",""),dbm.getValue(i,"loginname",""),dbm.getValue(i,"password",""));
				try{
				if(data!=null)
					pdata=data.getEmailProcessedData();
				// For a purpose other than FORUM or WIKI, messages are fetched but nothing is
				// stored.
				if(pdata!=null){
				if("FORUM".equals(purpose)){
					setDataToDB();
				}
				else if("WIKI".equals(purpose)){
					System.out.println("in wiki");
					addAttacthmentToWIKI();
				}
				}
				}catch(Exception e){
					BrisanoLogger.logException("com.brisano.exception",BrisanoLogger.ERROR,"EmailRecepient","EmailRecepient",e.getMessage(),e);
				}
				
			}
		}
		
	}
	
	
	public void setDataToDB(){
		if("FORUM".equals(purpose)){
		// The club's own config row overrides the default level, which itself falls back to
		// "UNIT"; a blank club value also means the default.
		String defaultLevel=EbeeConstantsF.get("forumposting.enabled.level","UNIT");
		String val=DbUtil.getVal("select value from config where name=? and config_id in (select config_id from clubinfo where clubid=?)",new String[]{"forumposting.enabled.level",groupid});
		if(val==null || "".equals(val.trim()))
			val=defaultLevel;
		// If the level is neither UNIT nor CLUB, userid is never assigned and no message is
		// posted.
		String userid=null;
		if(pdata!=null && pdata.length>0){
					for(int i=0;i<pdata.length;i++){
						
						EmailProcessedData edata=pdata[i];
						// UNIT level: the sender's lowercased address must belong to a member
						// profile in the group that owns forum refid.
						if("UNIT".equalsIgnoreCase(val))
							userid=DbUtil.getVal("select userid from club_member_profile a,forum b,user_profile c where lower(c.email)=? and a.userid=c.user_id and a.clubid=b.groupid and b.forumid=? and a.clubid=? ",new String[]{edata.getFrom().toLowerCase(),refid,groupid});
						else if("CLUB".equalsIgnoreCase(val)){
							String clubManagersFlag=DbUtil.getVal("select value from config where name='hub.forumalert.enable' and config_id in (select config_id from clubinfo where clubid=?)",new String[]{groupid});
							// CLUB level: when hub.forumalert.enable is "no", only ACTIVE managers
							// (ismgr='true') may post by email; otherwise any ACTIVE member may.
							if("no".equalsIgnoreCase(clubManagersFlag))
								userid=DbUtil.getVal("select userid from club_member a,forum b,user_profile c where lower(email)=? and a.ismgr='true' and a.clubid=b.groupid and a.userid=c.user_id and clubid=? and b.forumid=? and a.status in ('ACTIVE') ",new String[]{edata.getFrom().toLowerCase(),groupid,refid});
							else
							userid=DbUtil.getVal("select userid from club_member a,forum b,user_profile c where lower(email)=? and a.clubid=b.groupid and a.userid=c.user_id and clubid=? and b.forumid=? and a.status in ('ACTIVE') ",new String[]{edata.getFrom().toLowerCase(),groupid,refid});
							}						
						
						if(userid!=null){
							// Each email becomes a new top-level post (parentid and topicid "0"),
							// with subject and body taken from the email.
							HashMap hashmap=new HashMap();
							hashmap.put("forumid",refid);
							hashmap.put("parentid","0");
							hashmap.put("postedby",userid);
							hashmap.put("subject",edata.getSubject());
							hashmap.put("reply",edata.getContent());
							hashmap.put("postedbytype","Email");
							hashmap.put("topicid","0");
							ForumDB.insertDiscForumMsg(hashmap);
							
						}						
					}
		}
		}
		
	}
	/**
	 * Builds a unique file name: spaces become underscores, characters missing from the permitted
	 * list are dropped, and "_" plus the current time in milliseconds is appended. For example, "a
	 * b" becomes "a_b_" followed by the millisecond time; null yields "" with no suffix.
	 */
	public String getFileName(String fname){
			StringBuffer filename=new StringBuffer();
			if(fname!=null){
			filename.append(fname.replaceAll(" ","_"));
			List wikiFilePermittedChar=BrisanoStrings.getWikiFilePermittedChar();
			String sample=filename.toString().trim();
			filename=new StringBuffer();
			int len=sample.length();
			for(int cnt=0;cnt<len;cnt++){
				// Each character is turned into a one-character String because the permitted list
				// is matched with contains on Strings.
				String s=sample.charAt(cnt)+"";
				if(wikiFilePermittedChar.contains(s)){
					filename.append(s+"");
				}
			}
			java.util.Date date=new java.util.Date();
			filename.append("_"+date.getTime());
			return filename.toString();
			}else return filename.toString();
	}
	/**
	 * Stores each email from a sender who is a user of the mailbox's unit as an attachment of wiki
	 * page refid: the subject names the attachment and the body is written as its content.
	 */
	public void addAttacthmentToWIKI(){
		
		int key=0;
		BrisanoLogger.logException("com.brisano.main",BrisanoLogger.DEBUG,"EmailRecepient","addAttacthmentToWIKI","entered addAttacthmentToWIKI",null);
		if(pdata!=null && pdata.length>0){
			BrisanoLogger.logException("com.brisano.main",BrisanoLogger.DEBUG,"EmailRecepient","addAttacthmentToWIKI","pdata.length: "+pdata.length,null);
					for(int i=0;i<pdata.length;i++){
						EmailProcessedData edata=pdata[i];
						if(edata!=null){
						BrisanoLogger.logException("com.brisano.main",BrisanoLogger.DEBUG,"EmailRecepient","addAttacthmentToWIKI","email data is not null",null);
						String attachmentdata=edata.getSubject();						
						String authid=DbUtil.getVal("select a.user_id from authentication a,user_profile b  where lower(b.email)=? and a.user_id=b.user_id and a.unit_id=?",new String[]{edata.getFrom().toLowerCase(),unitid});
						BrisanoLogger.logException("com.brisano.main",BrisanoLogger.DEBUG,"EmailRecepient","addAttacthmentToWIKI","authid: "+authid,null);
						if(authid!=null){
							// If no page matches refid, name is null and replaceAll below throws;
							// the catch logs it and the loop moves to the next message.
							String name=DbUtil.getVal("select pagename from wikepages where pageid=?",new String[]{refid});
							
							String MOINMOIN_LOCATOR=EbeeConstantsF.get("wiki.files.path","/mnt/pimages/wikifiles/");
							
							String filename=getFileName(attachmentdata);
								try{
									// Spaces in the page name become "+" to form the page's
									// directory name.
									String moinName=name.replaceAll(" ","+");
									File f=new File(MOINMOIN_LOCATOR+refid);
									BrisanoLogger.logException("com.brisano.main",BrisanoLogger.DEBUG,"EmailRecepient","addAttacthmentToWIKI",MOINMOIN_LOCATOR+refid+": "+f.exists(),null);
									// Files are written only when the page's directory already
									// exists under the configured path; it is not created here.
									if(f.exists()){
										
										System.out.println("file "+f.getCanonicalPath()+": true");
										// For refid 42, page "Home Page" and file name "x_T", this
										// gives <path>42/Home+Page-att/x_T.txt-dir.
										String filepath=MOINMOIN_LOCATOR+refid+"/"+moinName+"-att"+"/"+filename+".txt-dir";
										System.out.println(filepath);
										File f2=new File(filepath);
										// mkdirs returns false if the directory already exists or
										// cannot be made; in that case no files are written.
										boolean status=f2.mkdirs();
										BrisanoLogger.logException("com.brisano.main",BrisanoLogger.DEBUG,"EmailRecepient","addAttacthmentToWIKI","file created"+f2.getCanonicalPath()+": "+status,null);
										if(status){
											createFile(filepath+"/1.txt",edata.getContent());
											// The properties file records the matched unit user as
											// the author of revision 1.
											createFile(filepath+"/attachment.properties","1.author="+authid);
											
										}
									}
								}catch(Exception e){
									System.out.println("Exception in addAttacthmentToWIKI"+e.getMessage());
									BrisanoLogger.logException("com.brisano.exception",BrisanoLogger.ERROR,"EmailRecepient","addAttacthmentToWIKI",e.getMessage(),e);
								}
						}
						}
					}
		}
	}
	/**
	 * Overwrites the file with data; errors are logged, not thrown, and the finally block closes
	 * the writer again, which has no effect once it is already closed.
	 */
	public void createFile(String filename,String data){
		BufferedWriter out = null;
		try{
		out = new BufferedWriter(new FileWriter(filename));
		out.write(data);
		out.close();	
		}catch(Exception e){
			System.out.println("Exception in createFile: "+e.getMessage());
			BrisanoLogger.logException("com.brisano.exception",BrisanoLogger.ERROR,"EmailRecepient","createFile",e.getMessage(),e);
		}finally{
			try{ if(out!=null) out.close(); }catch(Exception e){}
		}	
	}
}
