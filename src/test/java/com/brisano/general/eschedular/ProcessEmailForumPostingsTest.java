/*
 * Tests ProcessEmailForumPostings. It reads the mailbox set in custom_mail_box and posts mails
 * from members of the box's club into its forum. Other mails are skipped, and the mailbox is left
 * empty.
 */
package com.brisano.general.eschedular;

import static org.junit.Assert.assertEquals;

import com.brisano.PortalTestCase;
import com.icegreen.greenmail.util.GreenMailUtil;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.junit.Test;

public class ProcessEmailForumPostingsTest extends PortalTestCase {

	@Test
	public void postsTheMailsOfClubMembersToTheForumAndEmptiesTheMailbox() throws Exception{
		// The box ties unit 13578 to club 30 and forum 40. Bob belongs only to club 31, so his
		// mail is not posted.
		sql("insert into custom_mail_box values ('127.0.0.1','forum@portal.example','any',13578,30,40,'FORUM','ACTIVE')",
			"insert into forum values (40,'General',30),(41,'Other',31)",
			"insert into user_profile (user_id,first_name,last_name,email) values (1,'Ann','Lee','ann@portal.example'),(2,'Bob','Ray','bob@portal.example')",
			"insert into club_member_profile values (30,1),(31,2)");
		// The sender's mixed case must still match Ann's stored address.
		MimeMessage ann=GreenMailUtil.createTextEmail("forum@portal.example","Ann@Portal.example","Hello forum","",greenMail.getSmtp().getServerSetup());
		// The ISO-8859-1 body with é must reach the stored reply intact.
		ann.setText("First post, caf\u00e9","ISO-8859-1");
		GreenMailUtil.sendMimeMessage(ann);
		// a mail without a From header, which no member sent
		MimeMessage anonymous=new MimeMessage((Session)null);
		anonymous.setSubject("No sender");
		anonymous.setText("Unsigned");
		greenMail.setUser("forum@portal.example","any").deliver(anonymous);
		GreenMailUtil.sendTextEmail("forum@portal.example","bob@portal.example","Not a member","Spam",greenMail.getSmtp().getServerSetup());
		// Waits for all three mails to arrive before the task reads the box.
		mails(3);
		ProcessEmailForumPostings task=new ProcessEmailForumPostings();
		task.setTimerTaskStatus(new TimerTaskStatus());
		task.run();

		// One message is posted to forum 40 as a new topic by user 1, with the Email type.
		assertEquals("1|40|0|0|1|Hello forum|Email",val("select count(*)||'|'||max(forumid)||'|'||max(topicid)||'|'||max(parentid)||'|'||max(postedby)||'|'||max(subject)||'|'||max(postedbytype) from forummessages"));
		assertEquals("First post, caf\u00e9",val("select reply from forummessages").trim());
		assertEquals(0,greenMail.getReceivedMessages().length);
	}
}
