/*
 * Seeds one user with a profile, manager row, login, organisation unit and account package, then
 * renders each concrete EmailTemplateInterface class found in that interface's compiled package
 * directory. Each template runs once for that user and once for an unknown user id. The known
 * user's mail must go to the profile address, have a subject, greet by full name and name the
 * package title, and mails showing a password must show it decrypted. The unknown user's mail must
 * be empty, and totals pin the template and password counts.
 */
package com.brisano.general.templates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brisano.PortalTestCase;
import com.brisano.general.EbeeConstantsF;
import com.brisano.general.EmailObj;

import java.io.File;
import java.util.Base64;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.junit.Test;

public class TemplatesDBTest extends PortalTestCase {

	@Test
	public void everyAccountStatusMailAddressesTheUserAndNamesTheAccount() throws Exception{
		Cipher des=Cipher.getInstance("DES");
		// The password is stored DES-encrypted with the configured encryption.key and
		// Base64-encoded, so templates that print it must decrypt it back to s3cret!.
		des.init(Cipher.ENCRYPT_MODE,SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(EbeeConstantsF.get("encryption.key","").getBytes("UTF-8"))));
		sql("insert into user_profile (user_id,first_name,last_name,email) values (1,'Ann','Lee','ann@portal.example')",
			"insert into mgr_profile (user_id) values (1)",
			"insert into authentication values (1,13578,1,'annlee','"+Base64.getEncoder().encodeToString(des.doFinal("s3cret!".getBytes("UTF-8")))+"')",
			"insert into org_unit values (13578,'Club','GOLD')",
			"insert into accountpkg_type values ('GOLD','Gold Plus')");
		HashMap user=new HashMap(), stranger=new HashMap();
		user.put("userid","1");
		stranger.put("userid","2");
		int templates=0, passwords=0;
		// Turns the resource URL into a File, which only works when the classes sit in a directory
		// rather than a jar.
		for(File f:new File(EmailTemplateInterface.class.getResource("EmailTemplateInterface.class").toURI()).getParentFile().listFiles()){
			Class c=Class.forName(EmailTemplateInterface.class.getPackage().getName()+"."+f.getName().replace(".class",""));
			// Skips the interface itself and unrelated classes, so only implementations count
			// toward the 12.
			if(c.isInterface() || !EmailTemplateInterface.class.isAssignableFrom(c)) continue;
			templates++;
			EmailObj mail=((EmailTemplateInterface)c.newInstance()).getEmailMessage(user);
			String text=mail.getTextMessage();
			assertEquals(c+"","ann@portal.example",mail.getTo());
			assertFalse(c+"",mail.getSubject().isEmpty());
			assertTrue(text,text.startsWith("Dear Ann Lee,") && text.contains("a Gold Plus account"));
			if(text.contains("PASSWORD")){
				passwords++;
				assertTrue(text,text.contains("USER NAME: annlee\nPASSWORD: s3cret!\n"));
			}
			// A fresh instance keeps anything held from the first rendering out of the stranger's
			// mail.
			mail=((EmailTemplateInterface)c.newInstance()).getEmailMessage(stranger);
			// Joining recipient and body checks both are empty in one assertion.
			assertEquals("",mail.getTo()+mail.getTextMessage());
		}
		assertEquals(12,templates);
		assertEquals(4,passwords);
	}
}
