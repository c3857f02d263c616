package com.brisano.general.eschedular;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brisano.PortalTestCase;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

public class AlertMessageTaskTest extends PortalTestCase {

	@Test
	public void mailsTheRecipientsOfMessagesPostedSinceTheLastRun() throws Exception{
		sql("insert into email_templates values (13578,'MESSAGING_ALERT',null,'#**FROM_FIRST_NAME**# sent you a message','','<p>#**TO_FIRST_NAME**#: #**MESSAGE**#</p>','alerts@portal.example','noreply@portal.example')",
			"insert into user_profile (user_id,first_name,last_name,email) values (1,'Ann','Lee','ann@portal.example'),(2,'Bob','Ray','bob@portal.example')",
			"insert into authentication (user_id,unit_id,acct_status) values (1,13578,1),(2,13578,1)",
			"insert into processed_alerts values ('Messaging',now()-interval '1 hour','B','','test')",
			"insert into messages values (10,1,'Hello <Bob>',now()),(11,1,'Old news',now()-interval '2 hour')",
			"insert into messageinfo values (10,2),(11,2)");
		AlertMessageTask task=new AlertMessageTask();
		task.setTimerTaskStatus(new TimerTaskStatus());
		task.run();

		MimeMessage[] mails=mails(1);
		assertEquals(1,mails.length);
		assertEquals("bob@portal.example",mails[0].getAllRecipients()[0].toString());
		assertEquals("Ann sent you a message",mails[0].getSubject());
		assertTrue(body(mails[0]).contains("Bob: Hello &lt;Bob&gt;......."));
		assertEquals("2",val("select count(*) from processed_alerts where process_code='Messaging'"));
	}
}
