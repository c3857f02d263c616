/*
 * Captures what SessionAttributeLogger writes to the com.brisano.main logger through an attached
 * handler. New sessions are logged, and so are added, replaced or removed attributes holding an
 * Authenticate value. Plain string values and destroyed sessions log nothing.
 */
package com.brisano.util;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.*;

import com.brisano.PortalTestCase;
import com.brisano.authentication.Authenticate;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SessionAttributeLoggerTest extends PortalTestCase {

	final List<String> lines=new ArrayList<String>();
	final Handler handler=new Handler(){
		// Joins source class, source method and message with |, cutting each message from its
		// first colon so timestamps drop out.
		public void publish(LogRecord r){ lines.add(r.getSourceClassName()+"|"+r.getSourceMethodName()+"|"+r.getMessage().replaceAll(":.*",":")); }
		public void flush(){}
		public void close(){}
	};
	final SessionAttributeLogger logger=new SessionAttributeLogger();
	final HttpSession session=mock(HttpSession.class);

	@Before
	public void listen(){
		when(session.getId()).thenReturn("S1");
		// Attached before and removed after each test so records from other tests never land in
		// lines.
		Logger.getLogger("com.brisano.main").addHandler(handler);
	}

	@After
	public void stop(){
		Logger.getLogger("com.brisano.main").removeHandler(handler);
	}

	private HttpSessionBindingEvent event(Object value){
		return new HttpSessionBindingEvent(session,"authData",value);
	}

	@Test
	public void logsANewSessionAndAnAddedLogin(){
		logger.sessionCreated(new HttpSessionEvent(session));
		logger.attributeAdded(event(new Authenticate("7")));
		assertEquals("[New session created with sessionId: S1| | session created at:, Authdata  added to session S1| userid: 7| Attribute added at:]",lines.toString());
	}

	@Test
	public void logsOnlyLoginsReplacedOrRemoved(){
		logger.attributeReplaced(event(new Authenticate("7")));
		logger.attributeRemoved(event(new Authenticate("7")));
		logger.attributeAdded(event("7"));
		logger.attributeReplaced(event("7"));
		logger.attributeRemoved(event("7"));
		logger.sessionDestroyed(new HttpSessionEvent(session));
		// Only the two Authenticate events appear; replacement shows no userid while removal shows
		// userid: 7.
		assertEquals("[Authdata  replaced in session S1| | Attribute replaced at:, Authdata  removed from session S1| userid: 7| Attribute removed from:]",lines.toString());
	}
}
