/*
 * Writes bounce lines to a file and has BounceMailReader start BounceMailTask through the shared
 * scheduler. It then checks that campaign_bounce and mail_list_members record each bounce only
 * against the list the member was mailed on.
 */
package com.brisano.general.eschedular;

import static org.junit.Assert.assertEquals;

import com.brisano.PortalTestCase;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class BounceMailTaskTest extends PortalTestCase {

	@Test
	public void marksTheBouncedMembersOfTheListTheyWereMailedOn() throws Exception{
		sql("insert into mail_list_members (member_id,list_id,email,status) values (21,1,'ann@portal.example','available'),(21,2,'ann@portal.example','available'),"+
				"(22,1,'bob@portal.example','available'),(23,1,'cy@portal.example','available')",
			"insert into campaign_sent (camp_id,member_code,list_id) values (5,21,1),(5,22,1),(5,23,1)");
		File file=File.createTempFile("bounces",".txt");
		file.deleteOnExit();
		// Only the return-list-5-21 and return-list-5-22 lines name a campaign and member, so
		// member 23 stays available.
		Files.write(file.toPath(),Arrays.asList("From: postmaster@portal.example","return-list: unknown","return-list-5-21@bounce.portal.example","To: x","return-list-5-22@bounce.portal.example"));
		String name="com.brisano.general.eschedular.BounceMailTask";
		BrisanoMainSch sch=BrisanoMainSch.getTimerInstance();
		BounceMailReader.InvokeThread(sch,file.getPath(),name);
		TimerTaskStatus status=sch.getTimer(name).getTimerTaskStatus();
		// The task runs on a timer thread, so the test polls up to 100 times at 50 ms, about five
		// seconds, until the status reports stopped.
		for(int i=0;i<100 && status.getStatus();i++) Thread.sleep(50);

		assertEquals(false,status.getStatus());
		assertEquals("5:21,5:22",val("select string_agg(camp_id||':'||member_code,',' order by member_code) from campaign_bounce"));
		// Member 21 is marked bounced only on list 1, the list campaign 5 reached, and updated_by
		// records BounceMailReader.
		assertEquals("21:1:bounced:BounceMailReader,21:2:available:,22:1:bounced:BounceMailReader,23:1:available:",
			val("select string_agg(concat_ws(':',member_id,list_id,status,coalesce(updated_by,'')),',' order by member_id,list_id) from mail_list_members"));
	}
}
