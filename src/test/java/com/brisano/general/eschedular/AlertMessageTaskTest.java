/*
 * Tests that AlertMessageTask mails each recipient of a message posted since the last Messaging
 * run, across two units, each using that unit's own MESSAGING_ALERT template.
 */
package com.brisano.general.eschedular;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brisano.PortalTestCase;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

public class AlertMessageTaskTest extends PortalTestCase {

	@Test
	public void mailsTheRecipientsOfMessagesPostedSinceTheLastRunInEveryUnit() throws Exception{
		sql("insert into email_templates values (13578,'MESSAGING_ALERT',null,'#**FROM_FIRST_NAME**# sent you a message','','<p>#**TO_FIRST_NAME**#: #**MESSAGE**#</p>','alerts@portal.example','noreply@portal.example'),(200,'MESSAGING_ALERT',null,'#**FROM_FIRST_NAME**# wrote','','<p>#**MESSAGE**#</p>','alerts@portal.example','noreply@portal.example')",
			"insert into user_profile (user_id,first_name,last_name,email) values (1,'Ann','Lee','ann@portal.example'),(2,'Bob','Ray','bob@portal.example'),(3,'Cy','Orr','cy@portal.example'),(4,'Di','Fox','di@portal.example')",
			"insert into authentication (user_id,unit_id,acct_status) values (1,13578,1),(2,13578,1),(3,200,1),(4,200,1)",
			"insert into processed_alerts values ('Messaging',now()-interval '1 hour','B','','test')",
			"insert into messages values (10,1,'Hello <Bob>',now()),(11,1,'Old news',now()-interval '2 hour'),(12,3,'Unit two',now())",
			"insert into messageinfo values (10,2),(11,2),(12,4)");
		AlertMessageTask task=new AlertMessageTask();
		task.setTimerTaskStatus(new TimerTaskStatus());
		task.run();

		MimeMessage[] mails=mails(2);
		assertEquals(2,mails.length);
		// Mail order is not fixed, so the two mails are told apart by recipient.
		MimeMessage bob=mails[0].getAllRecipients()[0].toString().equals("bob@portal.example")?mails[0]:mails[1];
		MimeMessage di=bob==mails[0]?mails[1]:mails[0];
		assertEquals("Ann sent you a message",bob.getSubject());
		// The message is HTML-escaped in the body and followed by seven dots.
		assertTrue(body(bob).contains("Bob: Hello &lt;Bob&gt;......."));
		assertEquals("di@portal.example",di.getAllRecipients()[0].toString());
		assertEquals("Cy wrote",di.getSubject());
		// The run adds one Messaging row.
		assertEquals("2",val("select count(*) from processed_alerts where process_code='Messaging'"));
	}
}
