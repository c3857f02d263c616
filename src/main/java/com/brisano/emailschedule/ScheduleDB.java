/*
 * Holds the database steps of sending a campaign: find its recipients, record each delivered mail,
 * then mark the campaign sent. CampaignDb calls them in that order: getListMembersOfCampaign once,
 * insertCampaignSent for each delivered mail, and updateCampData last. Each call opens its own
 * connection through DBManager or DbUtil, so the steps share no transaction.
 */
package com.brisano.emailschedule;

import com.brisano.general.DBManager;
import com.brisano.general.DbUtil;
import com.brisano.general.GenUtil;
import com.brisano.listmanagement.MailListMember;

import java.util.ArrayList;
import java.util.List;

public class ScheduleDB {

	static final String GET_CAMP_TO="select camp_to from email_campaign where camp_id=?";
	/**
	 * Only members in status 'available' are returned, ordered by member_id within each list.
	 */
	static final String GET_LIST_MEMBERS="select member_id,list_id,first_name,last_name,email,email_type from mail_list_members where list_id=? and status='available' order by member_id";
	/**
	 * sent_at is stamped by the database clock, not the application's.
	 */
	static final String INSERT_CAMPAIGN_SENT="insert into campaign_sent (camp_id,member_code,list_id,sent_id,sent_at) values (?,?,?,?,now())";
	/**
	 * Status 'S' takes the campaign out of CampaignDb's due query, which selects only camp_status
	 * 'P'.
	 */
	static final String UPDATE_CAMPAIGN_SENT="update email_campaign set camp_status='S',camp_sentdate=now() where camp_id=?";

	/**
	 * The available members of the lists named in the campaign's camp_to, a comma-separated list of
	 * list ids.
	 */
	public static List getListMembersOfCampaign(String campId){
		List members=new ArrayList();
		// A missing campaign, a NULL camp_to or a failed query makes getVal and strToArrayStr
		// return null, which the loop guard turns into an empty list; e.g. camp_to "12, 15" yields
		// the lists "12" and "15".
		String[] listIds=GenUtil.strToArrayStr(DbUtil.getVal(GET_CAMP_TO,new String[]{campId}),",");
		for(int i=0;listIds!=null && i<listIds.length;i++){
			DBManager dbm=new DBManager();
			// A failed query gives count 0, so that list adds no members and the other lists still
			// go on.
			int count=dbm.executeSelectQuery(GET_LIST_MEMBERS,new String[]{listIds[i]}).getCount();
			// Names default to "" so that the name placeholders never show "null"; an address on
			// two of the lists is returned once for each list.
			for(int j=0;j<count;j++)
				members.add(new MailListMember(dbm.getValue(j,"member_id",null),dbm.getValue(j,"list_id",null),dbm.getValue(j,"first_name",""),
					dbm.getValue(j,"last_name",""),dbm.getValue(j,"email",null),dbm.getValue(j,"email_type",null)));
		}
		return members;
	}

	/**
	 * Returns the number of rows inserted, or -1 when the insert fails; a failure here is not
	 * thrown.
	 */
	public static int insertCampaignSent(EmailSchedule esch,MailListMember member,String listId,String sentId){
		return DbUtil.executeUpdate(INSERT_CAMPAIGN_SENT,new String[]{esch.getCampId(),member.getMemberId(),listId,sentId});
	}

	/**
	 * Marks the campaign sent, so that it goes out once.
	 */
	public static int updateCampData(EmailSchedule esch){
		// On failure this returns -1 and the campaign stays in status 'P', so the next sendMail
		// run sends it again.
		return DbUtil.executeUpdate(UPDATE_CAMPAIGN_SENT,new String[]{esch.getCampId()});
	}
}
