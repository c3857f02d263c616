/*
 * Checks LinkUtil's link building. Page links come from system properties named by a key, falling
 * back to "Back" when unset. getRedirectPage uses the key in the map's "redirectpage" entry, or
 * link.home.page. The append methods add the map's group entries as upper-case parameters joined
 * with &amp;, and writeHiddenCore writes them as hidden inputs with HTML-escaped values.
 */
package com.brisano.general;

import static org.junit.Assert.*;

import java.util.HashMap;
import org.junit.*;

public class LinkUtilTest {

	@After public void unset(){ System.clearProperty("link.home.page"); System.clearProperty("link.club"); }

	@Test
	public void readsPageLinksAndAppendsGroupParameters(){
		HashMap req=new HashMap();
		// With no redirectpage entry and link.home.page unset, the result is "Back".
		assertEquals("Back",LinkUtil.getRedirectPage(req));
		System.setProperty("link.home.page","/home.jsp");
		System.setProperty("link.club","/club.jsp");
		assertEquals("/home.jsp",LinkUtil.getRedirectPage(null));
		req.put("redirectpage","link.club");
		assertEquals("/club.jsp",LinkUtil.getRedirectPage(req));
		assertEquals("/club.jsp",LinkUtil.getPageLink("link.club"));
		assertEquals("Back",LinkUtil.getPageLink("link.none"));

		req.put("groupid","5");
		req.put("unitid","7");
		assertEquals("a.jsp?GROUPID=5&amp;UNITID=7",LinkUtil.appendLinkWithGroup("a.jsp",req));
		// A trailing & turns into a single &amp; separator, and an existing &amp; in the base is
		// kept as is.
		assertEquals("a.jsp?m=1&amp;GROUPID=5&amp;UNITID=7",LinkUtil.appendLinkWithGroup("a.jsp?m=1&",req));
		assertEquals("a.jsp?m=1&amp;n=2&amp;GROUPID=5&amp;UNITID=7",LinkUtil.appendLinkWithGroup("a.jsp?m=1&amp;n=2",req));
		// The third argument is used only without a map: given one, its unitid 7 wins over "9".
		assertEquals("a.jsp?GROUPID=5&amp;UNITID=7",LinkUtil.appendLinkWithGroup("a.jsp",req,"9"));
		assertEquals("a.jsp?UNITID=9",LinkUtil.appendLinkWithGroup("a.jsp",null,"9"));
		// A blank unit id adds no parameter at all.
		assertEquals("a.jsp",LinkUtil.appendLinkWithGroup("a.jsp",null," "));
		// true prefixes the separator; false starts straight with the first parameter.
		assertEquals("&amp;GROUPID=5&amp;UNITID=7",LinkUtil.appendGroup(req,true));
		assertEquals("GROUPID=5&amp;UNITID=7",LinkUtil.appendGroup(req,false));
		assertEquals("<input type='hidden' name='GROUPID' value='5' />\n<input type='hidden' name='UNITID' value='7' />\n",LinkUtil.writeHiddenCore(req));
		req.put("grouptype","Tom's <b>");
		// The value is escaped with &apos;, &lt; and &gt;, and the fields are expected in the
		// order GROUPID, GROUPTYPE, UNITID.
		assertEquals("<input type='hidden' name='GROUPID' value='5' />\n<input type='hidden' name='GROUPTYPE' value='Tom&apos;s &lt;b&gt;' />\n<input type='hidden' name='UNITID' value='7' />\n",LinkUtil.writeHiddenCore(req));
		assertEquals("a.jsp?GROUPID=5&amp;GROUPTYPE=Tom&apos;s &lt;b&gt;&amp;UNITID=7",LinkUtil.appendLinkWithGroup("a.jsp",req,"9"));
	}
}
