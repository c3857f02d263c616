/*
 * Tests ProcessEmailWIKIPostings. Mails from users of the box's unit are saved under
 * wiki.files.path as attachment folders of the box's wiki page, each holding the body and an
 * author property. Other mails are dropped and the mailbox is emptied.
 */
package com.brisano.general.eschedular;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brisano.PortalTestCase;
import com.icegreen.greenmail.util.GreenMailUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;

import org.junit.After;
import org.junit.Test;

public class ProcessEmailWIKIPostingsTest extends PortalTestCase {

	private File root;

	@After
	public void clearPath() throws Exception{
		System.clearProperty("wiki.files.path");
		// Deletes the temporary tree deepest path first, since a directory can only be removed
		// once it is empty.
		Files.walk(root.toPath()).sorted(Comparator.reverseOrder()).forEach(p->p.toFile().delete());
	}

	@Test
	public void writesTheMailsOfUnitUsersAsAttachmentsOfTheWikiPage() throws Exception{
		root=Files.createTempDirectory("wiki").toFile();
		// The test creates folder 50 itself to match the page id in the mailbox row.
		new File(root,"50").mkdir();
		System.setProperty("wiki.files.path",root.getPath()+"/");
		sql("insert into custom_mail_box values ('127.0.0.1','wiki@portal.example','any',13578,30,50,'WIKI','ACTIVE')",
			"insert into wikepages values (50,'Home Page')",
			"insert into user_profile (user_id,first_name,last_name,email) values (1,'Ann','Lee','ann@portal.example'),(2,'Bob','Ray','bob@portal.example')",
			"insert into authentication (user_id,unit_id,acct_status) values (1,13578,1),(2,13579,1)");
		// Bob's account is in unit 13579, so only Ann's mail is saved.
		GreenMailUtil.sendTextEmail("wiki@portal.example","Ann@portal.example","Meeting notes: May!","Agenda",greenMail.getSmtp().getServerSetup());
		GreenMailUtil.sendTextEmail("wiki@portal.example","bob@portal.example","Other unit","Spam",greenMail.getSmtp().getServerSetup());
		mails(2);
		ProcessEmailWIKIPostings task=new ProcessEmailWIKIPostings();
		task.setTimerTaskStatus(new TimerTaskStatus());
		task.run();

		// The page name Home Page appears URL-encoded as Home+Page with an -att suffix.
		File[] dirs=new File(root,"50/Home+Page-att").listFiles();
		assertEquals(1,dirs.length);
		// The subject loses its punctuation and its spaces become underscores, then a 13-digit
		// number and .txt-dir follow.
		assertTrue(dirs[0].getName(),dirs[0].getName().matches("Meeting_notes_May_\\d{13}\\.txt-dir"));
		assertEquals("Agenda",new String(Files.readAllBytes(new File(dirs[0],"1.txt").toPath())).trim());
		// The author property holds Ann's user id, 1.
		assertEquals("1.author=1",new String(Files.readAllBytes(new File(dirs[0],"attachment.properties").toPath())));
		assertEquals(0,greenMail.getReceivedMessages().length);
		// The task writes a single WIKI row, since no marker was seeded.
		assertEquals("WIKI",val("select string_agg(process_code,',') from processed_alerts"));
	}
}
