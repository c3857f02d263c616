/*
 * Drives the Redirector servlet with mocked config, request, session and dispatcher and returns
 * the path it forwards to. With codetype member, the last URI segment is matched against members'
 * pref:myurl preferences. Only a match that also has a user_profile row adds userid, and an invid
 * other than empty or the text null is then appended. Every request sets UNITID 13578 in its own
 * session and forwards to the profile page.
 */
package com.brisano.util;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.*;

import com.brisano.PortalTestCase;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.Test;
import org.mockito.ArgumentCaptor;

public class RedirectorTest extends PortalTestCase {

	static final String PROFILE="/editprofiles/networkuserprofile.jsp?UNITID=13578";

	/**
	 * Fresh mocks on each call keep verifications to this one request; name becomes the last URI
	 * segment and invid the raw parameter.
	 */
	private String forward(String codetype,String name,String invid) throws Exception{
		ServletConfig config=mock(ServletConfig.class);
		ServletContext ctx=mock(ServletContext.class);
		RequestDispatcher rd=mock(RequestDispatcher.class);
		HttpServletRequest req=mock(HttpServletRequest.class);
		HttpServletResponse resp=mock(HttpServletResponse.class);
		HttpSession session=mock(HttpSession.class);
		when(config.getInitParameter("codetype")).thenReturn(codetype);
		when(config.getServletContext()).thenReturn(ctx);
		when(ctx.getRequestDispatcher(anyString())).thenReturn(rd);
		when(req.getSession(true)).thenReturn(session);
		when(req.getRequestURI()).thenReturn("/member/"+name);
		when(req.getParameter("invid")).thenReturn(invid);
		Redirector r=new Redirector();
		r.init(config);
		r.service(req,resp);
		verify(session).setAttribute("UNITID","13578");
		verify(rd).forward(req,resp);
		ArgumentCaptor<String> path=ArgumentCaptor.forClass(String.class);
		// Captures the single path the servlet asked the context to dispatch to.
		verify(ctx).getRequestDispatcher(path.capture());
		return path.getValue();
	}

	@Test
	public void forwardsAMemberLinkToTheMembersProfile() throws Exception{
		sql("insert into user_profile (user_id,first_name) values (7,'Ann')",
			"insert into member_preference values (7,'pref:myurl','ann')");
		assertEquals(PROFILE+"&userid=7&invid=42",forward("member","ann","42"));
	}

	@Test
	public void passesOnlyAKnownMemberAndARealInvitation() throws Exception{
		sql("insert into user_profile (user_id,first_name) values (7,'Ann')",
			"insert into member_preference values (7,'pref:myurl','ann'),(8,'pref:myurl','gone')");
		assertEquals(PROFILE,forward("member","bob","42"));
		// gone has a preference row but no user_profile row, so no userid is added.
		assertEquals(PROFILE,forward("member","gone","42"));
		// A codetype other than member adds no userid even for a known name.
		assertEquals(PROFILE,forward("other","ann","42"));
		assertEquals(PROFILE+"&userid=7",forward("member","ann",""));
		assertEquals(PROFILE+"&userid=7",forward("member","ann","null"));
	}

	@Test
	public void givesEachOfTwoOverlappingRequestsItsOwnSession() throws Exception{
		// Deep stubs let the servlet reach a dispatcher through the config without any setup here.
		ServletConfig config=mock(ServletConfig.class,RETURNS_DEEP_STUBS);
		HttpServletRequest first=mock(HttpServletRequest.class), second=mock(HttpServletRequest.class);
		HttpSession one=mock(HttpSession.class), two=mock(HttpSession.class);
		Redirector r=new Redirector();
		r.init(config);
		when(first.getSession(true)).thenReturn(one);
		when(second.getSession(true)).thenReturn(two);
		when(second.getRequestURI()).thenReturn("/member/bob");
		// the second request is served while the first is under way
		when(first.getRequestURI()).thenAnswer(x->{ r.service(second,null); return "/member/ann"; });
		r.service(first,null);
		verify(one).setAttribute("UNITID","13578");
		verify(two).setAttribute("UNITID","13578");
	}
}
