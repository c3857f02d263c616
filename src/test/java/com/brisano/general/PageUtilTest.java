/*
 * Tests PageUtil's HTML and URL helpers. The first test builds a content box and checks its tags
 * balance, then reads column widths from a built-in layout code or a layout.<code> property. It
 * also appends role-map entries as parameters joined with a raw & and escapes hidden-field values.
 * The second loads beelet_profile, club, event and service rows and checks URL lookup by position,
 * back URLs chosen by the PS entry, and page names by page and id.
 */
package com.brisano.general;

import static org.junit.Assert.*;

import com.brisano.PortalTestCase;
import java.util.HashMap;
import java.util.Map;
import org.junit.*;

public class PageUtilTest extends PortalTestCase {

	@After public void unset(){ System.clearProperty("layout.EE"); }

	/**
	 * Counts regex matches: split with limit -1 keeps trailing empty parts, so n matches give n+1
	 * parts, e.g. "<td>x</td>" split on "</td>" gives two parts, one match.
	 */
	static int count(String s,String part){ return s.split(part,-1).length-1; }

	@Test
	public void buildsBalancedBoxesWidthsLinksAndEscapedHiddenFields(){
		String box=PageUtil.startContent("<b>News</b>","portalbox","300",false)+"body"+PageUtil.endContent();
		assertTrue(box.contains("class='portalbox'><tr vAlign='top'><td class='portaltitle'><b>News</b></td></tr><tr><td width='100%' class='portaltable'>body</td>"));
		// The space-or-> after the name makes only whole opening tags count, so each opened table,
		// tr and td must have a closing tag.
		for(String tag:new String[]{"table","tr","td"}) assertEquals(count(box,"<"+tag+"[ >]"),count(box,"</"+tag+">"));
		// A null title leaves out the title row.
		assertFalse(PageUtil.startContent(null,"x","1",true).contains("portaltitle"));

		// "wn" is built in; layout.EE is read as a comma list with spaces trimmed; an unknown code
		// gives null.
		assertArrayEquals(new String[]{"500","280"},PageUtil.getWidth("wn"));
		System.setProperty("layout.EE","10, 20");
		assertArrayEquals(new String[]{"10","20"},PageUtil.getWidth("EE"));
		assertNull(PageUtil.getWidth("XX"));

		HashMap role=new HashMap();
		role.put("GROUPID","5");
		role.put("PS","x");
		// Unlike LinkUtil, PageUtil joins with a raw & and keeps the keys as given.
		assertEquals("a.jsp?GROUPID=5&PS=x",PageUtil.appendLinkWithGroup("a.jsp",role));
		assertEquals("a.jsp?m=1&GROUPID=5&PS=x",PageUtil.appendLinkWithGroup("a.jsp?m=1",role));
		assertEquals("&GROUPID=5&PS=x",PageUtil.appendGroup(role,true));
		assertEquals("GROUPID=5&PS=x",PageUtil.appendGroup(role,false));
		role.put("PS","a'\"<&");
		// Values are escaped with &#39; and &quot;, unlike LinkUtil's &apos;.
		assertEquals("<input type='hidden' name='GROUPID' value='5' />\n<input type='hidden' name='PS' value='a&#39;&quot;&lt;&amp;' />\n",PageUtil.writeHiddenCore(role));
		assertEquals("",PageUtil.writeHiddenCore(null));
	}

	@Test
	public void mapsUrlsAndBackPagesFromTheDatabase() throws Exception{
		sql("insert into beelet_profile values ('news','n.jsp','home'),('ads','a.jsp','side')",
			"insert into clubinfo (clubid,clubname) values (5,'Chess')",
			"insert into eventinfo (eventid,eventname) values (5,'Gala')",
			"insert into service_master values (5,'Tax help')");
		// Only rows whose third column is "home" are mapped, so "ads" is missing and
		// getSpecificUrl falls back to notfound.jsp.
		Map urls=PageUtil.getURLMapping("home");
		assertEquals(1,urls.size());
		assertEquals("n.jsp",PageUtil.getSpecificUrl(urls,"news"));
		assertEquals("notfound.jsp",PageUtil.getSpecificUrl(urls,"ads"));

		HashMap role=new HashMap();
		role.put("GROUPID","5");
		role.put("PS","clubview");
		// PS "clubview" maps to a back URL carrying GROUPID; an unknown PS gives null.
		assertEquals("portal/hub/clubview.jsp?GROUPID=5",PageUtil.getPageUrl(role).get("backurl"));
		role.put("PS","other");
		assertNull(PageUtil.getPageUrl(role));

		// Each page name reads the name of record 5 from its own table (club, event or service)
		// along with a tab type or back URL; a page without a mapping, such as "home", gives null.
		Map page=PageUtil.getPageNameAndUrl("clubmanage","5");
		assertEquals("Chess",page.get("navlink"));
		assertEquals("club",page.get("tabtype"));
		page=PageUtil.getPageNameAndUrl("addevent","5");
		assertEquals("Gala",page.get("navlink"));
		assertEquals("/eventmanage/eventmanage.jsp",page.get("backurl"));
		page=PageUtil.getPageNameAndUrl("manageservice","5");
		assertEquals("Tax help",page.get("navlink"));
		assertEquals("service",page.get("tabtype"));
		assertNull(PageUtil.getPageNameAndUrl("home","5"));
	}
}
