package com.brisano.general;

import static org.junit.Assert.assertSame;
import static org.mockito.Mockito.*;

import com.brisano.PortalTestCase;
import com.brisano.authentication.Authenticate;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.dynamic.loading.ClassLoadingStrategy;

import org.junit.Test;

public class AuthUtilTest extends PortalTestCase {

	static{
		// Mockito reads PageContext's methods, one of which returns javax.el.ELContext, absent from the classpath
		new ByteBuddy().subclass(Object.class).name("javax.el.ELContext").make().load(PageContext.class.getClassLoader(),ClassLoadingStrategy.Default.INJECTION);
	}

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
		assertSame(auth,AuthUtil.getAuthData(page(mock(ServletRequest.class),session)));
	}
}
