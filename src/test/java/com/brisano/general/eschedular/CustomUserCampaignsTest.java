/*
 * Tests EmailCampaignTask. Pending campaigns whose manager account is active are mailed to the
 * list named in camp_to, with member and manager placeholders filled and an html or text body
 * chosen by email_type. The task records each send and debits the quota for member campaigns, and
 * sent campaigns are marked S.
 */
package com.brisano.general.eschedular;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brisano.PortalTestCase;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

public class CustomUserCampaignsTest extends PortalTestCase {

	@Test
	public void emailCampaignTaskSendsTheMembersCampaignsOfActiveManagersAndDebitsTheQuota() throws Exception{
		// Manager 9 is active and manager 8 is not. Campaign 5 reaches list 1 (Ann and Bob) and
		// campaign 9 reaches list 2 (Cy).
		sql("insert into user_profile (user_id,first_name,last_name,email) values (9,'Max','Moe','max@portal.example'),(8,'Ina','Off','ina@portal.example')",
			"insert into authentication (user_id,unit_id,acct_status) values (9,13579,1),(8,13579,0)",
			"insert into email_campaign (unitid,manager_id,camp_id,camp_html,camp_text,camp_subject,camp_to,camp_from,camp_replyto,camp_scheddate,camp_status,role) values "+
				"(13579,9,5,'<i>#*FIRSTNAME*#</i> from #*FULLNAME*#','#*MEM_NAME*# from #*MGR_EMAIL*#','Club news','1','max@portal.example','',now()-interval '1 hour','P','MEM'),"+
				"(13579,9,6,'','Old','Old','1','max@portal.example','',now()-interval '25 hour','P','MEM'),"+
				"(13579,8,7,'','Off','Off','1','ina@portal.example','',now()-interval '1 hour','P','MEM'),"+
				"(13578,9,8,'','Unit','Unit','1','max@portal.example','',now()-interval '1 hour','P','MEM'),"+
				"(13578,9,9,'','Mgr','Mgr','2','max@portal.example','',now()-interval '1 hour','P','MGR')",
			"insert into mail_list_members (member_id,list_id,first_name,last_name,email,email_type,status) values "+
				"(21,1,'Ann','Lee','ann@portal.example','html','available'),(22,1,'Bob','Ray','bob@portal.example',null,'available'),"+
				"(23,2,'Cy','Dee','cy@portal.example','text','available')");
		EmailCampaignTask task=new EmailCampaignTask();
		task.setTimerTaskStatus(new TimerTaskStatus());
		task.run();

		MimeMessage[] mails=mails(3);
		assertEquals(3,mails.length);
		for(MimeMessage m:mails){
			String to=m.getAllRecipients()[0].toString();
			if(to.startsWith("cy")){
				assertEquals("Mgr",m.getSubject());
				continue;
			}
			assertEquals("Club news",m.getSubject());
			boolean ann=to.startsWith("ann");
			// Ann's html type gets the HTML body inside a centered table, while Bob's null type
			// falls back to plain text from camp_text.
			assertTrue(m.getContentType().startsWith(ann?"text/html":"text/plain"));
			assertEquals(ann?"<html><body><table align='center' width='100%' ><tr><td><i>Ann</i> from Max Moe</td></tr></table></body></html>":"Bob Ray from max@portal.example",body(m).trim());
		}
		assertEquals("5:21,5:22,9:23",val("select string_agg(camp_id||':'||member_code,',' order by camp_id,member_code) from campaign_sent"));
		// Only campaign 5 is debited, for its two mails. Manager-role campaign 9 is sent but not
		// debited.
		assertEquals("13579,2,9,mail.quota.buy,MEM,D,5",val("select concat_ws(',',unitid,mail_count,manager_id,purpose,role,kind,camp_id) from mail_quota_debit"));
		// Campaign 6 (25 hours old), 7 (inactive manager) and 8 (member role in unit 13578) stay
		// pending.
		assertEquals("5:S,6:P,7:P,8:P,9:S",val("select string_agg(camp_id||':'||camp_status,',' order by camp_id) from email_campaign"));
	}
}
