/*
 * Tests AlertClassifieds for unit 13579, whose listings are tied to the hub through
 * classified_group. New listings for the member's place come first, and active, unexpired
 * premium-plus listings follow under a Featured heading.
 */
package com.brisano.general.eschedular;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brisano.PortalTestCase;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

public class CustomClassifiedAlertsTest extends PortalTestCase {

	@Test
	public void listsTheUnexpiredPremiumPlusClassifiedsOfTheHubAsFeatured() throws Exception{
		sql("insert into email_templates values (13579,'CLASSIFIEDS',null,'Hub classifieds','#**PERSONALMESSAGE**#','#**PERSONALMESSAGE**#','alerts@portal.example','')",
			"insert into user_profile (user_id,email,state,country) values (1,'ann@portal.example','TX','US')",
			"insert into authentication (user_id,unit_id,acct_status) values (1,13579,1)",
			"insert into processed_alerts values ('Classified',now()-interval '1 hour','B','','test')",
			"insert into classifieds values (1,'Plumber <b>',null,'US','TX','Services','ACTIVE',now(),'2099/01/01','basic'),"
				+"(2,'Chef',null,'US','TX','Jobs','ACTIVE',now()-interval '3 hour','2099/12/31','Classified_Premium_Plus_Listing'),"
				+"(3,'Old cook',null,'US','TX','Jobs','ACTIVE',now()-interval '3 hour','2000/01/01','classified_premium_plus_listing'),"
				+"(4,'Idle cook',null,'US','TX','Jobs','INACTIVE',now()-interval '3 hour','2099/12/31','classified_premium_plus_listing'),"
				+"(5,'Plain cook',null,'US','TX','Jobs','ACTIVE',now()-interval '3 hour','2099/12/31','classified_premium_listing'),"
				+"(6,'Far cook',null,'US','TX','Jobs','ACTIVE',now()-interval '3 hour','2099/12/31','classified_premium_plus_listing')",
			"insert into classified_group values (1,13579),(2,13579),(3,13579),(4,13579),(5,13579),(6,13580)");
		AlertGuestbookTest.run(new AlertClassifieds());

		MimeMessage[] mails=mails(1);
		assertEquals(1,mails.length);
		assertEquals("Hub classifieds",mails[0].getSubject());
		String body=body(mails[0]);
		int featured=body.indexOf("Featured Classifieds in Texas, US");
		// Plumber must appear before the Featured heading and Chef after it.
		assertTrue(body,body.indexOf("Plumber")>0&&body.indexOf("Plumber")<featured&&featured<body.indexOf("Chef"));
		assertFalse(body,body.contains("cook"));
		// Titles are escaped and each ends with a br tag.
		assertTrue(body,body.contains("Plumber &lt;b&gt;<br />"));
	}
}
