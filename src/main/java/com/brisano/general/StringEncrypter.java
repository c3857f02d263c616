package com.brisano.general;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Decrypts the Base64 text of a value encrypted with the scheme's cipher under the setting
 * encryption.key.
 */
public class StringEncrypter {

	private Cipher decipher=null;

	public StringEncrypter(String scheme) throws Exception{
		DESKeySpec keySpec=new DESKeySpec(EbeeConstantsF.get("encryption.key","").getBytes("UTF-8"));
		decipher=Cipher.getInstance(scheme);
		decipher.init(Cipher.DECRYPT_MODE,SecretKeyFactory.getInstance(scheme).generateSecret(keySpec));
	}

	public String decrypt(String encrypted) throws Exception{
		if("".equals(encrypted)) return "";
		return new String(decipher.doFinal(Base64.getDecoder().decode(encrypted)),"UTF-8");
	}
}
