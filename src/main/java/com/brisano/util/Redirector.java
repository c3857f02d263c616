/*
 * Servlet that forwards every request to the network user profile JSP under a default unit id.
 * When the init parameter codetype is "member", the path after /member/ is looked up in AuthDB. If
 * that lookup yields a user_id whose user info exists, userid and, when present, invid are
 * appended to the forward URL.
 */
package com.brisano.util;

import com.brisano.authentication.AuthDB;
import com.brisano.general.EbeeConstantsF;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Redirector extends HttpServlet
{

	/**
	 * Kept from init so service can read init parameters and get the request dispatcher; destroy
	 * clears it.
	 */
	private ServletConfig config = null;
	private String[] PATTERNS = { "signup", "login", "details", "myevent", "mybooking", "sponsorships", "sponsorbooking", "sponsorship", "events", "unsubscribe",
			"event", "eventsignup", "eventsponsorships", "rsvp" };

	public Redirector()
	{
		super();
	}

	public void init(ServletConfig config) throws ServletException
	{
		this.config = config;
	}

	public void destroy()
	{
		this.config = null;
		return;
	}

	public void service(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
	{
		HttpSession session = request.getSession(true);
		String pattern = "";
		pattern = config.getInitParameter("pattern");
		String codetype = config.getInitParameter("codetype");
		String URI = request.getRequestURI();
		String invitationid = request.getParameter("invid");
		// Removes every "/member/", so "/member/jdoe" becomes "jdoe", which is the key passed to
		// getUserPreferenceInfo.
		String invURI = URI.replaceAll("/member/", "");
		String userid = "";
		// Falls back to 13578 when the constant is not configured; it is stored in the session
		// created above.
		String unitid = EbeeConstantsF.get("defaultunitid", "13578");
		session.setAttribute("UNITID", unitid);
		String rdurl = "/editprofiles/networkuserprofile.jsp?UNITID=" + unitid;
		if ("member".equals(codetype))
		{
			AuthDB authdb = new AuthDB();
			HashMap userpref = authdb.getUserPreferenceInfo(invURI);
			if (userpref != null)
			{
				userid = (String) userpref.get("user_id");
				if (new AuthDB().getUserInfoByUserID(userid) != null)
				{
					rdurl += "&userid=" + userid;
					// Skips null, empty and the literal string "null"; for example, invid=42
					// yields a URL ending in &userid=<id>&invid=42.
					if (!"".equals(invitationid) && invitationid != null && !"null".equals(invitationid))
						rdurl += "&invid=" + invitationid;
				}
			}
		}
		config.getServletContext().getRequestDispatcher(rdurl).forward(request, response);
	}
}
