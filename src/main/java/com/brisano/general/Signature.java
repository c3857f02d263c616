/*
 * Computes an HMAC-SHA1 of ip keyed by key, with both strings converted using the platform default
 * charset, and returns the raw 20-byte digest. Any failure is rethrown as a SignatureException.
 */
package com.brisano.general;

import java.security.SignatureException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Signature {

 private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";

  public static byte[] calculateRFC2104HMAC(String ip,String key) throws SignatureException
  {
		Mac mac = null;
		SecretKeySpec signingKey=null;
		try {
			signingKey = new SecretKeySpec(key.getBytes(), HMAC_SHA1_ALGORITHM);
			mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
			mac.init(signingKey);
			return  mac.doFinal(ip.getBytes());
	    } catch (Exception e) {
	    	throw new SignatureException("Failed to generate HMAC : " + e.getMessage());
	    }
 }



}
