/*
 * Checks the HMAC-SHA1 bytes that calculateRFC2104HMAC returns for a fixed key and message, and
 * that it throws SignatureException for a null key.
 */
package com.brisano.general;

import static org.junit.Assert.*;

import java.math.BigInteger;
import java.security.SignatureException;
import org.junit.Test;

public class SignatureTest {

	@Test
	public void computesHmacSha1OrThrows() throws Exception{
		byte[] mac=Signature.calculateRFC2104HMAC("what do ya want for nothing?","Jefe");
		// BigInteger drops leading zero bytes, so %040x pads the result back to the 40 hex digits
		// of a 20-byte digest.
		assertEquals("effcdf6ae5eb2fa2d27416d5f184df9c259a7c79",String.format("%040x",new BigInteger(1,mac)));
		try{
			Signature.calculateRFC2104HMAC("x",null);
			fail();
		}catch(SignatureException e){
			assertTrue(e.getMessage().startsWith("Failed to generate HMAC"));
		}
	}
}
