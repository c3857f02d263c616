/*
 * Tests F2FEventAlerts, which once a day mails members who opted in through f2f.alertevent about
 * group-ticket events set up since the last run. Each event is linked through its organizer's
 * pref:myurl value. The data helper takes the age of the F2FALERT-started marker, so the day's run
 * is either due or already started.
 */
package com.brisano.general.eschedular;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brisano.PortalTestCase;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

public class F2FEventAlertsTest extends PortalTestCase {

	private void data(String started) throws Exception{
		sql("insert into email_templates values (13578,'FRIENDTOFRIENDEVENTALERT',null,'Group tickets','#**PERSONALMESSAGE**#','#**PERSONALMESSAGE**#','alerts@portal.example',''),(13579,'FRIENDTOFRIENDEVENTALERT',null,'Hub tickets','#**PERSONALMESSAGE**#','','alerts@portal.example','')",
			"insert into user_profile (user_id,email) values (1,'ann@portal.example'),(2,'bob@portal.example'),(9,'mgr@portal.example')",
			"insert into authentication (user_id,unit_id) values (1,13578),(2,13578)",
			"insert into member_preference values (1,'f2f.alertevent','Yes'),(2,'f2f.alertevent','No'),(9,'pref:myurl','galaorg')",
			"insert into eventinfo values (20,'Gala <b>',9),(21,'Picnic',9)",
			"insert into group_agent_settings values (20,'tag',10,'Fun night',now()),(21,'tag',5,'Old',now()-interval '2 hour')",
			"insert into processed_alerts values ('F2FEventAlert',now()-interval '1 hour','B','','test'),('F2FALERT-started',now()-interval '"+started+"','B','','test')");
		AlertGuestbookTest.run(new F2FEventAlerts());
	}

	@Test
	public void mailsOptedInMembersTheNewGroupTicketEvents() throws Exception{
		data("1 day");
		MimeMessage[] mails=mails(1);
		assertEquals(1,mails.length);
		assertEquals("ann@portal.example",mails[0].getAllRecipients()[0].toString());
		String body=body(mails[0]);
		assertTrue(body,body.contains("URL: http://localhost:8080/member/galaorg/event?eventid=20")&&body.contains("Sales Commission: 10%"));
		// The title is escaped inside a link whose URL carries the organizer's galaorg value.
		assertTrue(body,body.contains("<a href='http://localhost:8080/member/galaorg/event?eventid=20'> Gala &lt;b&gt;<br />"));
		assertFalse(body,body.contains("Picnic"));
		// The row the task writes is found by a processsed_by other than test. Two wordings of its
		// message are accepted.
		String message=val("select message from processed_alerts where process_code='F2FEventAlert' and processsed_by<>'test'");
		assertTrue(message,message.contains("to 1 members, F2FEventAlert")||message.contains("to 0 members, F2FEventAlert send mail to 1"));
	}

	@Test
	public void runsOnceADay() throws Exception{
		data("0 second");
		assertEquals(0,greenMail.getReceivedMessages().length);
		// The day's run has already started, so no mail is sent and only the two seeded rows
		// remain.
		assertEquals("2",val("select count(*) from processed_alerts"));
	}
}
