/*
 * Runs MainMailTask twice and checks that only campaign 5 is sent: it is pending ('P'), already
 * due and of role MGR. Campaign 6 is due only in an hour, 7 has role MEM and 8 is already 'S'.
 * Each available member of lists 1 and 2 gets exactly one mail, HTML or plain text by email_type,
 * with #*...*# placeholders filled and a Return-Path per campaign and member. A campaign_sent row
 * is recorded for each member and the campaign is marked 'S', so the second run sends nothing.
 */
package com.brisano.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brisano.PortalTestCase;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

public class MainMailTaskTest extends PortalTestCase {

	@Test
	public void mailsEachAvailableMemberOfTheCampaignListsOnce() throws Exception{
		sql("insert into email_campaign (unitid,manager_id,camp_id,camp_html,camp_text,camp_subject,camp_to,camp_from,camp_replyto,camp_scheddate,camp_status,role) values "+
				"(13578,9,5,'<b>Hi #*FIRSTNAME*#</b>','Hi #*MEM_NAME*# (#*LASTNAME*#)','News','1, 2','mgr@portal.example','reply@portal.example',now()-interval '1 minute','P','MGR'),"+
				"(13578,9,6,'','Later','Later','1','mgr@portal.example','',now()+interval '1 hour','P','MGR'),"+
				"(13578,9,7,'','Mine','Mine','1','mgr@portal.example','',now()-interval '1 hour','P','MEM'),"+
				"(13578,9,8,'','Done','Done','1','mgr@portal.example','',now()-interval '1 hour','S','MGR')",
			"insert into mail_list_members (member_id,list_id,first_name,last_name,email,email_type,status) values "+
				"(21,1,'Ann','Lee','ann@portal.example','html','available'),(22,2,'Bob','Ray','bob@portal.example','text','available'),"+
				"(23,1,'Cy','Gone','cy@portal.example','text','bounced')");
		new MainMailTask().run();
		new MainMailTask().run();

		MimeMessage[] mails=mails(2);
		assertEquals(2,mails.length);
		for(MimeMessage m:mails){
			assertEquals("News",m.getSubject());
			boolean ann=m.getAllRecipients()[0].toString().startsWith("ann");
			assertTrue(m.getContentType(),m.getContentType().startsWith(ann?"text/html":"text/plain"));
			// MEM_NAME becomes first and last name, e.g. "Bob Ray", while FIRSTNAME and LASTNAME
			// give one part each.
			assertEquals(ann?"<b>Hi Ann</b>":"Hi Bob Ray (Ray)",body(m).trim());
			assertEquals("<return-list-5-"+(ann?21:22)+"@bounce.portal.example>",m.getHeader("Return-Path")[0]);
		}
		// One member_code:list_id pair per mailed member, ordered by member.
		assertEquals("21:1,22:2",val("select string_agg(member_code||':'||list_id,',' order by member_code) from campaign_sent where camp_id=5"));
		assertEquals("S",val("select camp_status from email_campaign where camp_id=5"));
		assertEquals("6:P,7:P,8:S",val("select string_agg(camp_id||':'||camp_status,',' order by camp_id) from email_campaign where camp_id>5"));
	}
}
