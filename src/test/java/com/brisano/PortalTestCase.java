/*
 * Base class for tests that need the portal's database, mail server and log output. A static block
 * runs once per JVM: it starts GreenMail on two free local ports, points the mail.smtp system
 * properties at the SMTP one, binds an IMAP Session, and copies every com.brisano log message into
 * LOG. Before and after each test, clean empties the mailboxes, LOG and every public table. Tests
 * then load rows with sql, read a value with val, wait for mail with mails and search the log with
 * logged.
 */
package com.brisano;

import com.brisano.general.BrisanoConnection;
import com.brisano.general.DbUtil;
import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.naming.InitialContext;

import org.junit.After;
import org.junit.Before;

/**
 * The test database (bin/setup-db) emptied around each test, an in-process GreenMail for SMTP and
 * IMAP, the java:/Mail session bound through Jetty's JNDI, and the portal's log lines.
 */
public abstract class PortalTestCase {

	protected static GreenMail greenMail;
	/**
	 * Shared by every test class in the JVM and filled by the logging handler, which may run on
	 * other threads, so every read and write locks on the list itself.
	 */
	protected static final List<String> LOG=new ArrayList<String>();
	private static final Logger PORTAL_LOGGER=Logger.getLogger("com.brisano");

	static{
		try{
			// Ports come from freePort, so the server binds to whatever ports the OS had free
			// rather than fixed ones.
			int smtp=freePort(), imap=freePort();
			greenMail=new GreenMail(new ServerSetup[]{new ServerSetup(smtp,"127.0.0.1","smtp"),new ServerSetup(imap,"127.0.0.1","imap")});
			// With authentication disabled, the portal code can send and read mail without users
			// being set up first.
			greenMail.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
			greenMail.start();
			System.setProperty("mail.smtp.host","127.0.0.1");
			System.setProperty("mail.smtp.port",""+smtp);
			Properties props=new Properties();
			props.setProperty("mail.store.protocol","imap");
			props.setProperty("mail.imap.port",""+imap);
			new InitialContext().bind("java:/Mail",Session.getInstance(props));
			// A new Handler accepts all levels, so the logger's FINE level alone decides which
			// records reach LOG: FINE and above.
			PORTAL_LOGGER.setLevel(Level.FINE);
			PORTAL_LOGGER.addHandler(new Handler(){
				public void publish(LogRecord r){ synchronized(LOG){ LOG.add(r.getMessage()); } }
				public void flush(){}
				public void close(){}
			});
		}catch(Exception e){
			// Any setup failure surfaces here, so every subclass fails to load instead of running
			// against a half-built environment.
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * Binding port 0 makes the OS choose an unused port; the socket is closed so the caller can
	 * bind that port itself.
	 */
	protected static int freePort() throws Exception{
		ServerSocket s=new ServerSocket(0);
		int port=s.getLocalPort();
		s.close();
		return port;
	}

	/**
	 * Runs both before and after each test, so a test starts empty even if the previous one
	 * aborted midway.
	 */
	@Before
	@After
	public void clean() throws Exception{
		greenMail.purgeEmailFromAllMailboxes();
		synchronized(LOG){ LOG.clear(); }
		// Lists the public schema's tables at run time, so tables added later are emptied without
		// changing this method.
		List tables=DbUtil.getValues("select tablename from pg_tables where schemaname='public'",null);
		StringBuffer names=new StringBuffer();
		for(int i=0;i<tables.size();i++) names.append(i>0?",":"").append(tables.get(i));
		// One truncate over all tables at once lets PostgreSQL handle foreign keys between them,
		// and restart identity resets sequences so generated ids repeat in each test.
		sql("truncate "+names+" restart identity");
	}

	/** Runs the statements of the test's data. */
	protected static void sql(String... statements) throws Exception{
		Connection con=BrisanoConnection.getConnection();
		try{
			Statement st=con.createStatement();
			// Statements run in order; the first that fails throws and skips the rest, while
			// finally still closes the connection.
			for(String s:statements) st.execute(s);
			st.close();
		}finally{
			con.close();
		}
	}

	protected static String val(String query){
		return DbUtil.getVal(query,null);
	}

	/** Waits for count mails and returns all that arrived. */
	protected static MimeMessage[] mails(int count){
		// Waits at most 5000 ms, then returns whatever has arrived, which can be fewer than count.
		greenMail.waitForIncomingEmail(5000,count);
		return greenMail.getReceivedMessages();
	}

	protected static String body(MimeMessage message){
		return GreenMailUtil.getBody(message);
	}

	protected static boolean logged(String text){
		synchronized(LOG){
			// Substring match over every captured message; records with a null message are
			// skipped.
			for(String line:LOG) if(line!=null && line.contains(text)) return true;
		}
		return false;
	}
}
