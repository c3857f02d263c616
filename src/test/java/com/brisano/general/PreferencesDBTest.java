/*
 * Exercises PreferencesDB on member_preference: single lookups with a default, lookups by a key
 * pattern, replacing every key that matches a pattern, and additions and deletions made in one
 * call.
 */
package com.brisano.general;

import static org.junit.Assert.*;

import com.brisano.PortalTestCase;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

public class PreferencesDBTest extends PortalTestCase {

	@Test
	public void readsAndReplacesAMembersPreferences() throws Exception{
		sql("insert into member_preference values (1,'alert.forum','Yes'),(1,'alert.club','No'),(1,'theme','blue'),(2,'alert.forum','No')");
		assertEquals("Yes",PreferencesDB.getPref("1","alert.forum","d"));
		assertEquals("d",PreferencesDB.getPref("1","alert.none","d"));
		Map alerts=PreferencesDB.getUserPref("1","alert.%");
		assertEquals(2,alerts.size());
		assertEquals("No",alerts.get("alert.club"));

		Map m=new HashMap();
		m.put("alert.event","Yes");
		// Replacing by alert.% drops alert.forum and alert.club and leaves only alert.event, while
		// user 1's theme and user 2's rows are untouched.
		PreferencesDB.updatePref("1",m,"alert.%");
		assertEquals(m,PreferencesDB.getUserPref("1","alert.%"));
		assertEquals("blue",PreferencesDB.getPref("1","theme",null));
		assertEquals("No",PreferencesDB.getPref("2","alert.forum",null));

		Map add=new HashMap(), del=new HashMap();
		add.put("theme","red");
		add.put("font",null);
		del.put("theme","x");
		del.put("alert.event",null);
		// Theme appears in both maps yet ends as red, and the null-valued font is not stored. The
		// null-valued deletion leaves alert.event at Yes, so user 1 keeps exactly two rows.
		PreferencesDB.updatePreferences("1",add,del);
		assertEquals("red",PreferencesDB.getPref("1","theme",null));
		assertEquals("Yes",PreferencesDB.getPref("1","alert.event",null));
		assertEquals("2",val("select count(*) from member_preference where user_id=1"));
		// With a null addition map, the same deletions still leave theme at red.
		PreferencesDB.updatePreferences("1",null,del);
		assertEquals("red",PreferencesDB.getPref("1","theme",null));
	}
}
