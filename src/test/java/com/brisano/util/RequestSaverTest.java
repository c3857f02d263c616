/*
 * Checks that RequestSaver copies each request parameter into a map, a single value as a string
 * and several as an array. The save name, scope and reuse flag go into the same map. The map is
 * stored under the save name in the request, the session or both, and with reuse on the session's
 * existing map is updated in place.
 */
package com.brisano.util;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.brisano.PortalTestCase;
import com.brisano.general.AuthUtilTest;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.Test;
import org.mockito.ArgumentCaptor;

public class RequestSaverTest extends PortalTestCase {

	final HttpServletRequest req=mock(HttpServletRequest.class);
	final HttpSession session=mock(HttpSession.class);

	{
		// thenAnswer hands out a new enumeration on each call, since one can be walked only once
		// and several savers read it.
		when(req.getParameterNames()).thenAnswer(i->Collections.enumeration(Arrays.asList("a","b")));
		when(req.getParameterValues("a")).thenReturn(new String[]{"1"});
		when(req.getParameterValues("b")).thenReturn(new String[]{"2","3"});
	}

	@Test
	public void savesTheParametersInRequestAndSession(){
		// The scope " Both " is trimmed and lower-cased, as scope=both in the stored map shows.
		new RequestSaver(AuthUtilTest.page(req,session),"SAVED"," Both ",false);
		ArgumentCaptor<Map> map=ArgumentCaptor.forClass(Map.class);
		verify(session).setAttribute(eq("SAVED"),map.capture());
		verify(req).setAttribute("SAVED",map.getValue());
		Map saved=new TreeMap(map.getValue());
		assertArrayEquals(new String[]{"2","3"},(String[])saved.remove("b"));
		assertEquals("{a=1, reuse=false, savebyname=SAVED, scope=both}",saved.toString());
	}

	@Test
	public void savesOnlyInTheGivenScopeAndReusesTheSessionsMap(){
		// With no save name nothing reaches the session, and the request-scoped save below is the
		// only one that sets SAVED on the request.
		new RequestSaver(req,null,session);
		new RequestSaver(req,null,session,"SAVED","request",false);
		verify(req).setAttribute(eq("SAVED"),any());
		verifyNoInteractions(session);
		Map stored=new HashMap();
		stored.put("a","0");
		stored.put("old","x");
		when(session.getAttribute("SAVED")).thenReturn(stored);
		new RequestSaver(req,null,session,"SAVED","session",true);
		verify(session).setAttribute("SAVED",stored);
		// Still one request call in all, so the session-scoped save adds none.
		verify(req).setAttribute(eq("SAVED"),any());
		assertEquals("1",stored.get("a"));
		assertEquals("x",stored.get("old"));
		// Existing entries such as old survive while a and reuse are overwritten, with reuse
		// stored as text.
		assertEquals("true",stored.get("reuse"));
	}
}
