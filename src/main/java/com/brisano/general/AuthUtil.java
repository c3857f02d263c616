/*
 * Returns the Authenticate object stored in the page's session under the "authData" attribute, or
 * null when the session holds no such attribute.
 */
package com.brisano.general;

import com.brisano.authentication.Authenticate;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

public class AuthUtil{
public static Authenticate getAuthData(PageContext pageContext){

HttpSession session=pageContext.getSession();
ServletRequest req=pageContext.getRequest();
Authenticate authData=null;
String unitid=req.getParameter("UNITID");
// The cast throws ClassCastException if some other type is stored under this key.
authData=(Authenticate)session.getAttribute("authData");
return authData;
}
}
