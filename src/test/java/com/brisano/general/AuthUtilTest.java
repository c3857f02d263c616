/*
 * Checks that AuthUtil.getAuthData returns the very Authenticate object stored in the session
 * attribute "authData", using Mockito mocks for the page context, request and session.
 */
package com.brisano.general;

import static org.junit.Assert.assertSame;
import static org.mockito.Mockito.*;

import com.brisano.PortalTestCase;
import com.brisano.authentication.Authenticate;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

import org.junit.Test;

public class AuthUtilTest extends PortalTestCase {

	/**
	 * Public and static so other tests can build a PageContext whose getRequest and getSession
	 * return the given objects.
	 */
	public static PageContext page(ServletRequest req,HttpSession session){
		PageContext page=mock(PageContext.class);
		when(page.getRequest()).thenReturn(req);
		when(page.getSession()).thenReturn(session);
		return page;
	}

	@Test
	public void returnsTheLoggedInUserOfTheSession(){
		HttpSession session=mock(HttpSession.class);
		Authenticate auth=new Authenticate("7");
		when(session.getAttribute("authData")).thenReturn(auth);
		// assertSame demands the same instance, not an equal copy.
		assertSame(auth,AuthUtil.getAuthData(page(mock(ServletRequest.class),session)));
	}
}
