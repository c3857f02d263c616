/*
 * Checks LocationSearch.getStates: input is trimmed and matched without regard to case. A US state
 * name gives its code, an Indian code gives the name and code, and a UK place matches; unknown,
 * blank or null input gives null.
 */
package com.brisano.general;

import static org.junit.Assert.*;

import org.junit.Test;

public class LocationSearchTest {

	@Test
	public void findsStatesIndianThenUsThenUk(){
		assertArrayEquals(new String[]{"TX"},LocationSearch.getStates("  Texas "));
		assertArrayEquals(new String[]{"Tamil Nadu","TN"},LocationSearch.getStates("TN"));
		assertArrayEquals(new String[]{"London"},LocationSearch.getStates("london"));
		assertNull(LocationSearch.getStates("new delhi"));
		assertNull(LocationSearch.getStates(" "));
		assertNull(LocationSearch.getStates(null));
	}
}
