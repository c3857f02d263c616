/*
 * Checks DateValidation, whose methods return true to flag a problem: a start in the past, an end
 * not after the stored start, or an unparsable part.
 */
package com.brisano.general.validations;

import static org.junit.Assert.*;

import java.util.Date;
import org.junit.Test;

public class DateValidationTest {

	@Test
	public void flagsStartsInThePastAndEndsBeforeTheStart(){
		DateValidation v=new DateValidation();
		assertTrue(v.isValidEndDate("2099","01","01","10","00"));
		assertFalse(v.isValidStartDate("2099","03","05","10","30"));
		// Year 199 plus 1900 is 2099 and month index 2 is March, so the checked start is stored
		// even though it raised no flag.
		assertEquals(new Date(199,2,5,10,30),v.getStartDate());
		assertFalse(v.isValidEndDate("2099","03","05","10","30"));
		assertFalse(v.isValidEndDate("2099","03","05","11","00"));
		assertTrue(v.isValidEndDate("2099","03","05","10","29"));
		assertTrue(v.isValidEndDate("2099","x","05","11","00"));
		assertTrue(v.isValidStartDate("2000","01","01","10","00"));
		assertTrue(v.isValidStartDate("2099","01","","10","00"));
	}
}
