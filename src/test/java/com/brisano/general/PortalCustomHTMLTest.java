/*
 * Checks that PortalCustomHTML finds a unit's stored HTML by purpose, optionally narrowed to a
 * group, using rows seeded into portal_custom_html.
 */
package com.brisano.general;

import static org.junit.Assert.*;

import com.brisano.PortalTestCase;
import org.junit.Test;

public class PortalCustomHTMLTest extends PortalTestCase {

	@Test
	public void findsTheUnitsHtmlByPurposeNarrowedToAGroup() throws Exception{
		sql("insert into portal_custom_html values (1,'footer',null,'<p>unit</p>'),(1,'header',5,'<p>group</p>'),(2,'header',6,'<p>other</p>')");
		assertEquals("<p>unit</p>",new PortalCustomHTML("1","footer",null).getHtmlContent());
		assertEquals("<p>group</p>",new PortalCustomHTML("1","header","5").getHtmlContent());
		// A null group still finds group 5's header, so leaving out the group does not restrict
		// the lookup. Group 6 belongs to unit 2, so unit 1 gets null.
		assertEquals("<p>group</p>",new PortalCustomHTML("1","header",null).getHtmlContent());
		assertNull(new PortalCustomHTML("1","header","6").getHtmlContent());
		assertNull(new PortalCustomHTML("2","footer",null).getHtmlContent());
	}
}
