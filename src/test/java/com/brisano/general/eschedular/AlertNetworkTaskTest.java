/*
 * Tests AlertNetworkTask: the requested member is mailed about a new request, and the requester is
 * mailed when the request is accepted, each gated by its own preference. The data helper seeds six
 * members, both templates and a Networking marker one hour back, then runs the extra statements
 * before the task.
 */
package com.brisano.general.eschedular;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brisano.PortalTestCase;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

public class AlertNetworkTaskTest extends PortalTestCase {

	private void data(String... more) throws Exception{
		sql("insert into email_templates values (13578,'NETWORKING_REQUEST_ALERT',null,'#**FROM_FIRST_NAME**# asks #**TO_FIRST_NAME**#','','<p>#**FROM_LAST_NAME**#</p>','alerts@portal.example',''),(13578,'NETWORKING_ACCEPTED_ALERT',null,'#**FROM_FIRST_NAME**# accepted #**TO_FIRST_NAME**#','','<p>#**FROM_LAST_NAME**#</p>','alerts@portal.example','')",
			"insert into user_profile (user_id,first_name,email) values (1,'Ann','ann@portal.example'),(2,'Bob','bob@portal.example'),(3,'Cy','cy@portal.example'),(4,'Dee','dee@portal.example'),(5,'Eve','eve@portal.example'),(6,'Flo','flo@portal.example')",
			"insert into authentication (user_id,unit_id,acct_status) values (1,13578,1),(2,13578,1),(3,13578,1),(4,13578,1),(5,13578,1),(6,13578,1)",
			"insert into processed_alerts values ('Networking',now()-interval '1 hour','B','','test')");
		sql(more);
		AlertGuestbookTest.run(new AlertNetworkTask());
	}

	@Test
	public void mailsTheRequestedMemberAndTheRequesterWhenAccepted() throws Exception{
		// Columns read requester, requested member, request time and accept time. 1 to 2 is new, 3
		// to 4 was accepted after the last run, and 5 to 6 is an old open request, so two mails
		// result.
		data("insert into user_network_request values (1,2,now(),null),(3,4,now()-interval '3 hour',now()),(5,6,now()-interval '3 hour',null)",
			"update user_profile set last_name='<b>Lee</b>' where user_id in (1,4)");
		assertEquals("bob@portal.example Ann asks Bob;cy@portal.example Dee accepted Cy;",AlertGuestbookTest.sent(2));
		// The last names of requester 1 and accepter 4 are escaped in the body.
		for(MimeMessage m:mails(2)) assertTrue(body(m),body(m).contains("<p>&lt;b&gt;Lee&lt;/b&gt;</p>"));
		assertEquals("2",val("select count(*) from processed_alerts where process_code='Networking'"));
	}

	@Test
	public void eachAlertFollowsItsOwnPreference() throws Exception{
		// alertrequests gates the requested member's mail and alertfriends gates the requester's.
		// Eve blocks Ann's request to her and Flo blocks news of her acceptance. Bob's and Cy's No
		// settings are on the other preference, so their mails still go out.
		data("insert into member_preference values (2,'network.alertfriends','No'),(5,'network.alertrequests','No'),(3,'network.alertrequests','No'),(6,'network.alertfriends','No')",
			"insert into user_network_request values (1,2,now(),null),(1,5,now(),null),(3,4,now()-interval '3 hour',now()),(6,4,now()-interval '3 hour',now())");
		assertEquals("bob@portal.example Ann asks Bob;cy@portal.example Dee accepted Cy;",AlertGuestbookTest.sent(2));
	}
}
