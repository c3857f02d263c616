/*
 * Redirects System.out to a buffer while SessionLogger handles one session's creation and
 * destruction, then checks the exact lines, including the id and raw creation time in
 * milliseconds. The original stream is restored in finally so a failure cannot leave later output
 * captured.
 */
package com.brisano.util;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.*;

import com.brisano.PortalTestCase;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;

import org.junit.Test;

public class SessionLoggerTest extends PortalTestCase {

	@Test
	public void printsCreationAndDestruction(){
		HttpSession s=mock(HttpSession.class);
		when(s.getId()).thenReturn("S1");
		when(s.getCreationTime()).thenReturn(1234L);
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		PrintStream old=System.out;
		System.setOut(new PrintStream(out,true));
		try{
			SessionLogger l=new SessionLogger();
			l.sessionCreated(new HttpSessionEvent(s));
			l.sessionDestroyed(new HttpSessionEvent(s));
		}finally{
			System.setOut(old);
		}
		// println ends lines with this separator, so the expected text holds on any platform.
		String n=System.lineSeparator();
		assertEquals("Session created"+n+"New sessionID: S1"+n+"Session created @ 1234"+n+"Session S1 destroyed"+n,out.toString());
	}
}
