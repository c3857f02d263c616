/*
 * Tests AlertForumMembers, which mails club members the forum posts made since the last Forum run
 * and prefers a group's own FORUMS_ALERT template over the unit-wide one. A second case in unit
 * 13579 takes recipients from club_member and filters them by account status and opt-out
 * preferences.
 */
package com.brisano.general.eschedular;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brisano.PortalTestCase;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

public class AlertForumMembersTest extends PortalTestCase {

	@Test
	public void mailsNewPostsToClubMembersWithTheGroupsOwnTemplateFirst() throws Exception{
		// The unit-wide template puts FORUM_NAME in the subject. The group 6 template has a fixed
		// prefix and should win for posts in the Go forum.
		sql("insert into email_templates values (13578,'FORUMS_ALERT',null,'#**FORUM_NAME**#: #**SUBJECT**#','','<p>#**TO_FIRST_NAME**# #**SUBJECT**# #**HTML_MESSAGE**#</p>','forum@portal.example',''),(13578,'FORUMS_ALERT',6,'Go club: #**SUBJECT**#','','<p>x</p>','forum@portal.example','')",
			"insert into user_profile (user_id,first_name,email) values (1,'Ann','ann@portal.example'),(2,'Bob','bob@portal.example')",
			"insert into authentication (user_id,unit_id,acct_status) values (1,13578,1),(2,13578,1)",
			"insert into member_preference values (2,'forums.alert','No')",
			"insert into clubinfo values (5,'Chess',13578),(6,'Go',13578)",
			"insert into club_member_profile values (5,1),(5,2),(6,1)",
			"insert into forum values (7,'Openings',5),(8,'Joseki',6)",
			"insert into processed_alerts values ('Forum',now()-interval '1 hour','B','','test')",
			"insert into forummessages (msgid,forumid,topicid,postedby,subject,reply,postedat) values (100,7,0,2,'Gambit <i>','Try <it>',now()),(101,8,0,2,'Ko','Fight',now()),(102,7,0,2,'Old','x',now()-interval '2 hour')");
		AlertGuestbookTest.run(new AlertForumMembers());

		String sent=AlertGuestbookTest.sent(2);
		assertTrue(sent,sent.contains("ann@portal.example Openings: Gambit <i>;"));
		assertTrue(sent,sent.contains("ann@portal.example Go club: Ko;"));
		assertEquals(2,mails(2).length);
		String bodies="";
		for(MimeMessage m:mails(2)) bodies+=body(m);
		// The body escapes the subject and the reply, while the subject header above keeps the raw
		// <i>.
		assertTrue(bodies,bodies.contains("<p>Ann Gambit &lt;i&gt; Try &lt;it&gt;</p>"));
		assertEquals("2",val("select count(*) from processed_alerts where process_code='Forum'"));
	}

	@Test
	public void unit13579MailsActiveClubMembersExceptThoseWhoOptedOut() throws Exception{
		sql("insert into email_templates values (13579,'FORUMS_ALERT',null,'#**SUBJECT**#','','<p>x</p>','forum@portal.example','')",
			"insert into user_profile (user_id,email) values (3,'u3@portal.example'),(4,'u4@portal.example'),(5,'u5@portal.example'),(6,'u6@portal.example'),(7,'u7@portal.example'),(8,'u8@portal.example'),(9,'u9@portal.example')",
			"insert into authentication (user_id,unit_id,acct_status) values (3,13579,1),(4,13579,3),(5,13579,2),(6,13579,1),(7,13579,1),(8,13579,1),(9,13579,1)",
			"insert into member_preference values (6,'forums.alert','No'),(7,'forums.alert.club.9','No'),(8,'forums.alert.club.99','No')",
			"insert into clubinfo values (9,'Hub',13579)",
			"insert into club_member (clubid,userid) values (9,3),(9,4),(9,5),(9,6),(9,7),(9,8)",
			"insert into club_member_profile values (9,9)",
			"insert into forum values (10,'Talk',9)",
			"insert into processed_alerts values ('Forum',now()-interval '1 hour','B','','test')",
			"insert into forummessages (msgid,forumid,topicid,postedby,subject,reply,postedat) values (200,10,0,3,'Hi','x',now())");
		AlertGuestbookTest.run(new AlertForumMembers());

		String sent=AlertGuestbookTest.sent(3);
		assertEquals(3,mails(3).length);
		for(String u:new String[]{"u3","u4","u8"}) assertTrue(sent,sent.contains(u+"@portal.example Hi;"));
	}
}
