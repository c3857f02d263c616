/*
 * Checks that ShortUrlPattern.get puts a name in place of the TO_BE_REPLACED marker, either in the
 * default pattern or in one set through the patternserver system property.
 */
package com.brisano.general;

import static org.junit.Assert.*;

import org.junit.*;

public class ShortUrlPatternTest {

	/**
	 * Clearing the property after each test restores the default pattern for other tests.
	 */
	@After public void unset(){ System.clearProperty("patternserver"); }

	@Test
	public void putsTheNameIntoTheConfiguredPattern(){
		assertEquals("http://www.shortlinks.example/p/chess",ShortUrlPattern.get("chess"));
		assertEquals("http://www.shortlinks.example/p/TO_BE_REPLACED",ShortUrlPattern.get(null));
		System.setProperty("patternserver","https://go.example/TO_BE_REPLACED/x");
		assertEquals("https://go.example/chess/x",ShortUrlPattern.get("chess"));
		System.setProperty("patternserver","https://go.example/");
		// A pattern without the marker comes back unchanged.
		assertEquals("https://go.example/",ShortUrlPattern.get("chess"));
	}
}
