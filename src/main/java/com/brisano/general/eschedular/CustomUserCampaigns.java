/*
 * Sends the pending member-role email campaigns of a fixed unit whose scheduled time fell within
 * the last 24 hours, running entirely from the constructor. getUserCampaigns turns each query row
 * into a map holding the manager's name, email and user id plus an EmailSchedule.
 * processCampaignData then loads the campaign's list members and reserves one sequence value per
 * member. It personalizes, sends and records each message, then updates the campaign and debits
 * the mail quota by the member count.
 */
package com.brisano.general.eschedular;

import com.brisano.emailschedule.EmailSchedule;
import com.brisano.emailschedule.ScheduleDB;
import com.brisano.general.DBManager;
import com.brisano.general.DbUtil;
import com.brisano.general.EbeeConstantsF;
import com.brisano.general.EmailObj;
import com.brisano.general.EncodeNum;
import com.brisano.general.BrisanoLogger;
import com.brisano.general.BrisanoMail;
import com.brisano.general.SendMailStatus;
import com.brisano.general.StatusObj;
import com.brisano.general.TemplateConverter;
import com.brisano.listmanagement.MailListMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CustomUserCampaigns{

	/**
	 * Selects campaigns with status 'P' scheduled between 24 hours ago and now, owned by a manager
	 * whose account status is 1. The query has no bind parameters.
	 */
	String CAMPAIGNSOFUSER="select unitid,manager_id  ,camp_id  ,camp_name  ,camp_groupid,	camp_grouptype ,camp_html ,camp_text ,camp_subject ,  "+
							"camp_to ,camp_from ,camp_replyto ,camp_scheddate ,camp_status ,camp_timezone , "+
							" getMemberName(u.user_id) as name,u.user_id,u.email from user_profile u,email_campaign ec ,Authentication k "+
							" where camp_status='P' and camp_scheddate>=(now() - interval '24 hour') and camp_scheddate<=now()  and u.user_id=ec.manager_id "+
							" and  u.user_id=k.user_id  and k.acct_status=1 and ec.unitid=13579 and ec.role='MEM' ";
	static String CLASS_NAME="CustomUserCampaigns";

	public CustomUserCampaigns(){
		balstCampaigns();
	}
	private void balstCampaigns(){
	List campaignlist=getUserCampaigns();
		if(!campaignlist.isEmpty()){
			for(int k=0;k<campaignlist.size();k++)
			 processCampaignData( (Map) campaignlist.get(k));
		}
	}
	/**
	 * Expects pmap to carry "emailsch" (an EmailSchedule), "email" (the manager's address) and
	 * "name" (the manager's name). A missing schedule makes the call do nothing.
	 */
	void processCampaignData(Map pmap){
		EmailSchedule  esch=(EmailSchedule) pmap.get("emailsch");
		if(esch!=null){
			List memberlist=ScheduleDB.getListMembersOfCampaign(esch.getCampId());
			int memberlistcount=0;
			if(memberlist!=null && memberlist.size()>0){
				memberlistcount=memberlist.size();
				BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG,"CustomUserCampaigns ","CustomUserCampaigns","memberlist:size"+memberlist.size(),null);
				int index=0;
				String[] result=null;
				EmailObj em=null;
				String manageremail=(String)pmap.get("email");
				 Iterator i=memberlist.iterator();
				try{
					// One sequence value is fetched per member up front. index walks result in
					// step with the iterator, so result must hold at least as many values as there
					// are members. On failure the method returns before any send, campaign update
					// or quota debit.
					result=DbUtil.getSeqVals("seq_eid_camp_sent",memberlist.size());

				}catch(Exception e){
					BrisanoLogger.logException("com.brisano.exception",BrisanoLogger.ERROR,CLASS_NAME,"blastEmail**** getting seq vals of eid_camp_sent",e.getMessage(),e);
					return;
				}
				   while(i.hasNext()){
						String enc_camp_sent_id=EncodeNum.encodeNum(result[index++]);
						MailListMember mlistmem=(MailListMember) i.next();
						String member_id=mlistmem.getMemberId();

						String fullname=mlistmem.getFirstName()+" "+mlistmem.getLastName();
						if(fullname==null)fullname="";
						String toMail=mlistmem.getEmail();
						String emailtype=mlistmem.getEmailType();
						// A null or empty email type falls back to "text" and is set on the member
						// object as well.
						if(emailtype==null){
							emailtype="text";
							mlistmem.setEmailType(emailtype);
						}
						if("".equals(emailtype)){
							emailtype="text";
							mlistmem.setEmailType(emailtype);
						}
						 em=new EmailObj();
						 em.setTo(toMail);
						 em.setFrom(esch.getCampFrom());

						String enc_camp_id=EncodeNum.encodeNum(esch.getCampId());
						String enc_list_id=EncodeNum.encodeNum(mlistmem.getListId());
						String enc_mem_id=EncodeNum.encodeNum(member_id);

						// CAMP_ID holds the encoded campaign id, while ENCODED_CAMP_ID and EID
						// hold the encoded per-send id. FULLNAME is the manager's name from pmap;
						// MEM_NAME is the recipient's.
						Map pageInfoMap=new HashMap();
						pageInfoMap.put("#*CAMP_ID*#",enc_camp_id);
						pageInfoMap.put("#*List_ID*#",enc_list_id);
						pageInfoMap.put("#*MEM_ID*#",enc_mem_id);
						pageInfoMap.put("#*ENCODED_CAMP_ID*#",enc_camp_sent_id);
						pageInfoMap.put("#*ENCODED_List_ID*#",enc_list_id);
						pageInfoMap.put("#*ENCODED_MEM_ID*#",enc_mem_id);
						pageInfoMap.put("#*MEM_NAME*#",fullname);
						pageInfoMap.put("#*EID*#",enc_camp_sent_id);
						pageInfoMap.put("#*FIRSTNAME*#",mlistmem.getFirstName());
						pageInfoMap.put("#*LASTNAME*#",mlistmem.getLastName());
						pageInfoMap.put("#*MGR_EMAIL*#",manageremail);
						pageInfoMap.put("#*UNITID*#",esch.getUnitId());
						pageInfoMap.put("#*FULLNAME*#",(String)pmap.get("name"));

						 String plain_text=esch.getCampText();
						 String html_text=esch.getCampHtml();
						// A campaign whose two bodies are both blank sends nothing.
						// memberlistcount was set to the full list size beforehand, so the quota
						// debit below still counts every member.
						if((plain_text!=null&&!("".equals(plain_text.trim())))||
							(html_text!=null&&!("".equals(html_text.trim())))){
						 		
								// A blank body is copied from the other one, so the plain-text
								// part can carry HTML markup when only HTML was given.
								if(plain_text==null||"".equals(plain_text.trim()))
										plain_text=html_text;
								if(html_text==null||"".equals(html_text.trim()))
									html_text=plain_text;
										String planMail=TemplateConverter.getMessage(pageInfoMap,plain_text);
										em.setTextMessage(planMail);
										em.setCampId(esch.getCampId());
										em.setMemId(member_id);
										String finalMail=TemplateConverter.getMessage(pageInfoMap,"<html><body><table align='center' width='100%' ><tr><td>"+html_text+"</td></tr></table></body></html>");
										em.setHtmlMessage(finalMail);
										em.setSubject(esch.getCampSubject());
										em.setReplyTo(esch.getCampReplyTo());
										em.setSendMailStatus(new SendMailStatus(esch.getUnitId(),"campaign",esch.getCampId(),"1"));
										try{
										 // Only an email type of "html", in any letter case, goes
										 // through the HTML sender; any other value is sent as
										 // text. insertCampaignSent runs only when the send throws
										 // nothing, so a failed send leaves no sent record for
										 // that member.
										 if(emailtype.equalsIgnoreCase("html")){
											BrisanoMail.sendHtmlMailCampaign(em);
										 }
										 else
										   BrisanoMail.sendTextMailCampaign(em);
										   ScheduleDB.insertCampaignSent(esch,mlistmem,mlistmem.getListId(),enc_camp_sent_id);
										}catch(Exception e){
										 BrisanoLogger.logException("com.brisano.exception",BrisanoLogger.ERROR,CLASS_NAME,"blastEmail*********",e.getMessage(),e);
										}

							}

			 }//while
		}//members

	// Runs for every campaign with a schedule, even with a null or empty member list, in which
	// case the debit count is 0.
	ScheduleDB.updateCampData(esch);
	// The debit call is built by joining the unit id, member count, manager id and campaign id
	// into the SQL text.
	DbUtil.getVal("select debitMailQuota('"+esch.getUnitId()+"',"+memberlistcount+",'"+esch.getCampManagerId()+"','mail.quota.buy','MEM','D','"+esch.getCampId()+"')",null);

	}// esch

	}//processCampaignData
	/**
	 * Turns each row of CAMPAIGNSOFUSER into a map holding the manager's details and a filled
	 * EmailSchedule with status "P"; missing columns become "". add(i, ...) appends, because i
	 * always equals the list's current size. A null StatusObj gives an empty list.
	 */
	public List getUserCampaigns(){
		List campaigns=new ArrayList();
		Map campHM =null;
		DBManager dbmanager=new DBManager();
		EmailSchedule emsch=null;
		StatusObj statobj=dbmanager.executeSelectQuery(CAMPAIGNSOFUSER,null);

		 if(statobj!=null){
			 	int cnt=statobj.getCount();
				for(int i=0;i<cnt;i++){
					campHM=new HashMap();
					campHM.put("name",dbmanager.getValue(i,"name",""));
					campHM.put("email",dbmanager.getValue(i,"email",""));
					campHM.put("user_id",dbmanager.getValue(i,"user_id",""));
					emsch=new EmailSchedule();
					emsch.setUnitId(dbmanager.getValue(i,"unitid",""));
					emsch.setCampManagerId(dbmanager.getValue(i,"manager_id",""));
					emsch.setCampId(dbmanager.getValue(i,"camp_id",""));
					emsch.setCampName(dbmanager.getValue(i,"camp_name",""));
					emsch.setCampGroupId(dbmanager.getValue(i,"camp_groupid",""));
					emsch.setCampGroupType(dbmanager.getValue(i,"camp_grouptype",""));
					emsch.setCampHtml(dbmanager.getValue(i,"camp_html",""));
					emsch.setCampText(dbmanager.getValue(i,"camp_text",""));
					emsch.setCampSubject(dbmanager.getValue(i,"camp_subject",""));
					emsch.setCampTo(dbmanager.getValue(i,"camp_to",""));
					emsch.setCampFrom(dbmanager.getValue(i,"camp_from",""));
					emsch.setCampReplyTo(dbmanager.getValue(i,"camp_replyto",""));
					emsch.setCampStatus("P");
					campHM.put("emailsch",emsch);
					campaigns.add(i,campHM);
				}
		 }

		 return campaigns;
	}
}
