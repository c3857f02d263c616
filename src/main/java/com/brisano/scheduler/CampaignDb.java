/*
 * Each sendMail call selects the campaigns in status 'P' whose scheduled time has passed. It
 * copies each row into an EmailSchedule and sends it to every available member of the campaign's
 * lists. For each member it fills the name placeholders, sends HTML or text mail by the member's
 * email type, and records the delivery with an encoded id drawn from seq_eid_camp_sent. Afterwards
 * the campaign is marked 'S', so a later call does not select it again.
 */
package com.brisano.scheduler;

import com.brisano.emailschedule.EmailSchedule;
import com.brisano.emailschedule.ScheduleDB;
import com.brisano.general.BrisanoLogger;
import com.brisano.general.BrisanoMail;
import com.brisano.general.DBManager;
import com.brisano.general.DbUtil;
import com.brisano.general.EmailObj;
import com.brisano.general.EncodeNum;
import com.brisano.general.StatusObj;
import com.brisano.general.TemplateConverter;
import com.brisano.listmanagement.MailListMember;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends the due manager campaigns; the members' campaigns (role MEM) are CustomUserCampaigns' work.
 */
public class CampaignDb {

	static final String CLASS_NAME="com.brisano.scheduler.CampaignDb";
	/**
	 * coalesce makes a NULL role count as a manager campaign, and the lowest camp_id is sent
	 * first.
	 */
	static final String GET_DUE_CAMPAIGNS="select unitid,manager_id,camp_id,camp_html,camp_text,camp_subject,camp_from,camp_replyto from email_campaign "+
		" where camp_status='P' and camp_scheddate<=now() and coalesce(role,'')<>'MEM' order by camp_id";

	public CampaignDb(String name){
	}

	public void sendMail() throws Exception{
		DBManager dbm=new DBManager();
		StatusObj so=dbm.executeSelectQuery(GET_DUE_CAMPAIGNS,null);
		// A failed select aborts the run with its message, while an empty result just sends
		// nothing.
		if(!so.getStatus()) throw new Exception(so.getErrorMsg());
		for(int i=0;i<so.getCount();i++){
			EmailSchedule esch=new EmailSchedule();
			// Defaults of "" keep the later trim calls from failing on SQL NULL.
			esch.setUnitId(dbm.getValue(i,"unitid",""));
			esch.setCampManagerId(dbm.getValue(i,"manager_id",""));
			esch.setCampId(dbm.getValue(i,"camp_id",""));
			esch.setCampHtml(dbm.getValue(i,"camp_html",""));
			esch.setCampText(dbm.getValue(i,"camp_text",""));
			esch.setCampSubject(dbm.getValue(i,"camp_subject",""));
			esch.setCampFrom(dbm.getValue(i,"camp_from",""));
			esch.setCampReplyTo(dbm.getValue(i,"camp_replyto",""));
			sendCampaign(esch);
		}
	}

	private void sendCampaign(EmailSchedule esch) throws Exception{
		List members=ScheduleDB.getListMembersOfCampaign(esch.getCampId());
		String text=esch.getCampText();
		String html=esch.getCampHtml();
		// A blank body takes the other body's content; e.g. text "" with html "<p>Hi</p>" sends
		// the HTML source as the text body too. If both are blank, text stays blank and no mail is
		// sent.
		if("".equals(text.trim())) text=html;
		if("".equals(html.trim())) html=text;
		// One sequence value per member is reserved up front, indexed like members. A sequence
		// failure throws out of sendMail before any mail of this campaign goes out, which leaves
		// it and the rest of the run's campaigns in status 'P'.
		String[] sentIds=members.isEmpty()?new String[0]:DbUtil.getSeqVals("seq_eid_camp_sent",members.size());
		// A blank text stops every send, yet the campaign is still marked sent below.
		for(int i=0;i<members.size() && !"".equals(text.trim());i++){
			MailListMember member=(MailListMember)members.get(i);
			Map names=new HashMap();
			names.put("#*FIRSTNAME*#",member.getFirstName());
			names.put("#*LASTNAME*#",member.getLastName());
			// Names default to "" in ScheduleDB, so a member without a last name gets a trailing
			// space here.
			names.put("#*MEM_NAME*#",member.getFirstName()+" "+member.getLastName());
			EmailObj em=new EmailObj();
			em.setTo(member.getEmail());
			em.setFrom(esch.getCampFrom());
			em.setReplyTo(esch.getCampReplyTo());
			em.setSubject(esch.getCampSubject());
			em.setTextMessage(TemplateConverter.getMessage(names,text));
			em.setHtmlMessage(TemplateConverter.getMessage(names,html));
			em.setCampId(esch.getCampId());
			em.setMemId(member.getMemberId());
			try{
				// equalsIgnoreCase returns false for null, so a member with no email type gets
				// text mail.
				if("html".equalsIgnoreCase(member.getEmailType()))
					BrisanoMail.sendHtmlMailCampaign(em);
				else
					BrisanoMail.sendTextMailCampaign(em);
				// The delivery is recorded only when the send did not throw; e.g. sequence value
				// 1000 is stored as its base-36 form "rs".
				ScheduleDB.insertCampaignSent(esch,member,member.getListId(),EncodeNum.encodeNum(sentIds[i]));
			}catch(Exception e){
				// A failed member is logged and skipped; when the send itself failed, BrisanoMail
				// has already kept the mail in email_stray for retry.
				BrisanoLogger.logException("com.brisano.exception",BrisanoLogger.ERROR,CLASS_NAME,"sendCampaign()",e.getMessage(),e);
			}
		}
		// This runs even when some or all members failed, so the campaign is not sent twice and
		// the failed mails are left to processEmailStray.
		ScheduleDB.updateCampData(esch);
	}
}
