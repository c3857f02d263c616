/*
 * Stores a map as a PostgreSQL large object through BlobHandler, reads it back, deletes it and
 * checks that a later read gives null. The database is the one named in db.url, reached on the
 * local default port.
 */
package com.brisano.general;

import static org.junit.Assert.*;

import java.util.HashMap;
import org.junit.Test;

public class BlobHandlerTest {

	@Test
	public void storesReadsAndDeletesALargeObject(){
		String url=EbeeConstantsF.get("db.url",null);
		String db=url.substring(url.lastIndexOf('/')+1).replaceAll("\\?.*","");
		String user=EbeeConstantsF.get("db.user",null), pw=EbeeConstantsF.get("db.password",null);
		HashMap value=new HashMap();
		value.put("k",new int[5000]);
		value.put("name","blob");
		int oid=BlobHandler.storeObject(value,"127.0.0.1:5432",db,user,pw);
		assertTrue(oid!=0);
		HashMap back=(HashMap)BlobHandler.getObject(oid,"127.0.0.1:5432",db,user,pw);
		assertEquals("blob",back.get("name"));
		assertEquals(5000,((int[])back.get("k")).length);
		BlobHandler.deleteObject(oid,"127.0.0.1:5432",db,user,pw);
		assertNull(BlobHandler.getObject(oid,"127.0.0.1:5432",db,user,pw));
	}
}
