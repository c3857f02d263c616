/*
 * Checks RsvpEventValidator: optional passes as a field setting while blank, Required and other
 * words fail, and a number is parsed to its integer form, so +007 yields 7. Messages carry the
 * field name, and a missing message key yields the given fallback.
 */
package com.selnovex.general;

import static org.junit.Assert.*;

import org.junit.Test;

public class RsvpEventValidatorTest {

	@Test
	public void acceptsRequiredOptionalAndIntegersWithBundleMessages(){
		assertTrue(RsvpEventValidator.isValidString("optional","Phone").getStatus());
		for(String bad:new String[]{" ","Required","other"}){
			ErrorStatusObj so=RsvpEventValidator.isValidString(bad,"Phone");
			assertFalse(so.getStatus());
			assertEquals("Phone must be either required or optional.",so.getErrorMsg());
		}
		ErrorStatusObj so=RsvpEventValidator.isValidNumber("+007","Seats",null);
		assertTrue(so.getStatus());
		assertEquals("7",so.getData());
		assertEquals("Seats is empty.",RsvpEventValidator.isValidNumber("","Seats","integer").getErrorMsg());
		so=RsvpEventValidator.isValidNumber("1.5","Seats","Integer");
		assertFalse(so.getStatus());
		assertEquals("Seats is not a valid number.",so.getErrorMsg());
		// A null, integer or Integer type accepts integers, while float rejects even 5.
		assertFalse(RsvpEventValidator.isValidNumber("5","Seats","float").getStatus());
		assertEquals("fallback",ErrorStatusObj.getErrorMsg("errors.none","fallback"));
	}
}
