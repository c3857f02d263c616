/*
 * Seeds two members, their location preferences, club membership, listings and processed_alerts
 * markers, then runs AlertClassifieds. It checks which listings each member is mailed and that the
 * task runs only once a day. The data helper takes the age of the Classified-started marker, so
 * the last daily start can be placed a day back or at the current time.
 */
package com.brisano.general.eschedular;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brisano.PortalTestCase;

import java.util.HashMap;
import java.util.Map;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

public class AlertClassifiedsTest extends PortalTestCase {

	private void data(String started) throws Exception{
		// Ann's profile says CA but her preference says TX. Bob has only a country preference of
		// US. Listing 4 is two hours old, older than the one-hour-old Classified marker.
		sql("insert into email_templates values (13578,'CLASSIFIEDS',null,'Classified alert','#**PERSONALMESSAGE**#','','alerts@portal.example','')",
			"insert into user_profile (user_id,first_name,email,state,country) values (1,'Ann','ann@portal.example','CA','US'),(2,'Bob','bob@portal.example','','IN')",
			"insert into member_preference values (1,'alert.classifieds.state','TX'),(2,'alert.classifieds.country','US')",
			"insert into authentication (user_id,unit_id,acct_status) values (1,13578,1),(2,13578,1)",
			"insert into clubinfo values (5,'Market',13578)",
			"insert into club_member_profile values (5,1),(5,2)",
			"insert into processed_alerts values ('Classified',now()-interval '1 hour','B','','test'),('Classified-started',now()-interval '"+started+"','B','','test')",
			"insert into classifieds (classifiedid,title,groupid,country,state,classifiedtype,postedat) values (1,'Austin job',5,'US','TX','Jobs',now()),(2,'Fresno job',5,'US','CA','Jobs',now()),(3,'Toronto job',5,'CA','ON','Jobs',now()),(4,'Waco job',5,'US','TX','Jobs',now()-interval '2 hour')");
		AlertGuestbookTest.run(new AlertClassifieds());
	}

	@Test
	public void mailsEachMemberOnlyTheNewClassifiedsOfTheirPlace() throws Exception{
		data("1 day");
		Map<String,String> bodies=new HashMap<String,String>();
		for(MimeMessage m:mails(2)) bodies.put(m.getAllRecipients()[0].toString(),body(m));
		assertEquals(2,bodies.size());
		String ann=bodies.get("ann@portal.example"), bob=bodies.get("bob@portal.example");
		// Ann's TX preference wins over her CA profile, so she gets only Austin, with a display
		// URL that carries the classified id and the unit.
		assertTrue(ann,ann.contains("Classifieds in Texas, US")&&ann.contains("Austin job")&&ann.contains(" URL: http://localhost:8080/portal/classifieds/classifieddisplay.jsp?classifiedid=1&UNITID=13578"));
		assertFalse(ann,ann.contains("Fresno")||ann.contains("Toronto")||ann.contains("Waco"));
		// Bob's country-only preference brings every US listing newer than the last run, but not
		// Toronto or the older Waco.
		assertTrue(bob,bob.contains("Austin job")&&bob.contains("Fresno job"));
		assertFalse(bob,bob.contains("Toronto")||bob.contains("Waco"));
		// The run adds one Classified row beside the seeded one.
		assertEquals("2",val("select count(*) from processed_alerts where process_code='Classified'"));
	}

	@Test
	public void runsOnceADay() throws Exception{
		// A start marker set to now means the day's run has already begun, so nothing is mailed
		// and no row is added.
		data("0 second");
		assertEquals(0,greenMail.getReceivedMessages().length);
		assertEquals("2",val("select count(*) from processed_alerts where process_code like 'Classified%'"));
	}
}
