/*
 * Holds helpers reused by the other alert tests: one runs a task once with a fresh
 * TimerTaskStatus, the other sums up received mails as recipient and subject. It also tests that
 * AlertGuestbook mails owners about new entries.
 */
package com.brisano.general.eschedular;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brisano.PortalTestCase;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

public class AlertGuestbookTest extends PortalTestCase {

	/**
	 * Sets a fresh status, as every test here does before running, then calls run directly on the
	 * test thread.
	 */
	static void run(MyTimer task){
		task.setTimerTaskStatus(new TimerTaskStatus());
		((Runnable)task).run();
	}

	/**
	 * Writes each mail as "recipient subject;" in received order, so callers can match exact text
	 * or use contains.
	 */
	static String sent(int count) throws Exception{
		StringBuilder s=new StringBuilder();
		for(MimeMessage m:mails(count)) s.append(m.getAllRecipients()[0]).append(' ').append(m.getSubject()).append(';');
		return s.toString();
	}

	@Test
	public void mailsOwnersWhoWantAlertsOfNewEntries() throws Exception{
		sql("insert into email_templates values (13578,'GUESTBOOK_ALERT',null,'#**FROM_FIRST_NAME**# signed your guestbook','','<p>#**FROM_LAST_NAME**#</p>','alerts@portal.example','noreply@portal.example')",
			"insert into user_profile (user_id,first_name,last_name,email) values (1,'Ann','Lee','ann@portal.example'),(2,'Bo','O''Neil & Co','bo@portal.example'),(3,'Cy','Day','cy@portal.example')",
			"insert into authentication (user_id,unit_id,acct_status) values (1,13578,1),(2,13578,1),(3,13578,1)",
			"insert into member_preference values (3,'guestbook.alertmessage','No')",
			"insert into processed_alerts values ('Guestbook',now()-interval '1 hour','B','','test')",
			"insert into guestbook values (1,2,now()),(3,2,now()),(1,3,now()-interval '2 hour')");
		run(new AlertGuestbook());

		MimeMessage[] mails=mails(1);
		assertEquals(1,mails.length);
		assertEquals("ann@portal.example",mails[0].getAllRecipients()[0].toString());
		assertEquals("Bo signed your guestbook",mails[0].getSubject());
		// The HTML body escapes the last name's apostrophe as a numeric entity and its ampersand
		// as &amp;.
		assertTrue(body(mails[0]).contains("<p>O&#39;Neil &amp; Co</p>"));
		assertEquals("2",val("select count(*) from processed_alerts where process_code='Guestbook'"));
	}
}
