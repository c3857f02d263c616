/*
 * Tests the two ConfirmMailTask classes that resend mails kept in the email_stray table. The first
 * inserts a row, runs the task and checks that the mail carries the row's subject, recipient,
 * reply-to, envelope sender as Return-Path and both text and HTML bodies, and that the row is
 * gone. The second points mail.smtp.port at a closed port so BrisanoMail fails and keeps the mail.
 * It then restores the port and checks that the next run sends the mail and clears the table.
 */
package com.brisano.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brisano.PortalTestCase;
import com.brisano.general.eschedular.TimerTaskStatus;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

public class ConfirmMailTaskTest extends PortalTestCase {

	@Test
	public void sendsTheKeptMailsAndRemovesThem() throws Exception{
		// envelope_from is the address expected back as the Return-Path header, wrapped in angle
		// brackets.
		sql("insert into email_stray (mailfrom,mailto,replyto,subject,textmessage,htmlmessage,campid,memid,envelope_from) values "+
			"('mgr@portal.example','ann@portal.example','reply@portal.example','Kept','plain','<b>rich</b>','5','21','return-list-5-21@bounce.portal.example')");
		new ConfirmMailTask().run();

		MimeMessage m=mails(1)[0];
		assertEquals("Kept",m.getSubject());
		assertEquals("ann@portal.example",m.getAllRecipients()[0].toString());
		assertEquals("reply@portal.example",m.getReplyTo()[0].toString());
		assertEquals("<return-list-5-21@bounce.portal.example>",m.getHeader("Return-Path")[0]);
		assertTrue(body(m).contains("plain") && body(m).contains("<b>rich</b>"));
		assertEquals("0",val("select count(*) from email_stray"));
	}

	@Test
	public void aFailedSendIsKeptUntilTheServerIsBack() throws Exception{
		EmailObj em=new EmailObj();
		em.setFrom("mgr@portal.example");
		em.setTo("bob@portal.example");
		em.setSubject("Later");
		em.setTextMessage("text");
		String port=System.getProperty("mail.smtp.port");
		// The eschedular variant needs a TimerTaskStatus before run.
		com.brisano.general.eschedular.ConfirmMailTask task=new com.brisano.general.eschedular.ConfirmMailTask();
		task.setTimerTaskStatus(new TimerTaskStatus());
		// A port just released by freePort has no listener, so the send cannot connect.
		System.setProperty("mail.smtp.port",""+freePort());
		try{
			BrisanoMail.sendHtmlMailPlain(em);
			fail();
		}catch(Exception expected){
		}finally{
			// This run happens while the port is still closed, so it cannot deliver, and the kept
			// row must survive it.
			task.run();
			System.setProperty("mail.smtp.port",port);
		}
		assertEquals("1:bob@portal.example:Later:text:",val("select count(*)||':'||max(mailto)||':'||max(subject)||':'||max(textmessage)||':'||coalesce(max(htmlmessage),'') from email_stray"));
		task.run();

		assertEquals("Later",mails(1)[0].getSubject());
		assertEquals("0",val("select count(*) from email_stray"));
	}
}
