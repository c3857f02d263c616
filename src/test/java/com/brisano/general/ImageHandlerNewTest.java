/*
 * Tests ImageHandlerNew.processFile. It copies an image into the folder set in <type>.image.path,
 * naming it with the current seq_imageid value in base 36, and returns its name, byte size, height
 * and width in a Map. Limits come from <type>.image.size, width and height; when one is exceeded
 * the result holds the matching general.image*.limit.exceeds message with the limit filled in. The
 * second test covers a path with a space, a missing target folder and a failed database login.
 * Every property used is cleared after each test.
 */
package com.brisano.general;

import static org.junit.Assert.*;

import com.brisano.PortalTestCase;
import java.io.File;
import java.util.Map;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class ImageHandlerNewTest extends PortalTestCase {

	@Rule public TemporaryFolder tmp=new TemporaryFolder();
	/**
	 * db.user is listed because one test overrides it to make the database login fail.
	 */
	static final String[] KEYS={"promo.image.path","promo.image.size","promo.image.width","promo.image.height",
		"general.imagesize.limit.exceeds","general.imagewidth.limit.exceeds","general.imageheight.limit.exceeds","db.user"};

	@After public void unset(){ for(String k:KEYS) System.clearProperty(k); }

	@Test
	public void copiesTheImageAndReportsItsSizeOrTheConfiguredLimitMessage() throws Exception{
		File out=tmp.newFolder();
		String path=ImageHandlerTest.png(tmp.getRoot(),"in.png",60,30).getPath();
		System.setProperty("promo.image.path",out.getPath());
		System.setProperty("promo.image.size","100000");
		System.setProperty("promo.image.width","60");
		System.setProperty("promo.image.height","30");
		StatusObj so=new ImageHandlerNew(path,"promo",null).processFile();
		assertTrue(so.getStatus());
		Map data=(Map)so.getData();
		// The sequence value in base 36 plus the extension, e.g. 1295 gives "zz.png".
		String name=Long.toString(Long.parseLong(val("select last_value from seq_imageid")),36)+".png";
		assertEquals(name,data.get("imagename"));
		assertEquals(""+new File(path).length(),data.get("imagesize"));
		assertEquals("30",data.get("imageheight"));
		assertEquals("60",data.get("imagewidth"));
		// main processes the same file again, so a second copy with the next sequence name
		// appears, making two files.
		ImageHandlerNew.main(new String[]{path});
		assertEquals(2,ImageHandlerTest.waitFor(out,2).length);
		assertTrue(new File(out,name).exists());

		// Each limit is set one below the 60x30 image. Later limits stay lowered, so the messages
		// show the check order: size, then width, then height.
		System.setProperty("general.imageheight.limit.exceeds","at most %modimgheight% high");
		System.setProperty("promo.image.height","29");
		assertEquals("at most 29 high",new ImageHandlerNew(path,"promo",null).processFile().getErrorMsg());
		System.setProperty("general.imagewidth.limit.exceeds","at most %modimgwidth% wide");
		System.setProperty("promo.image.width","59");
		assertEquals("at most 59 wide",new ImageHandlerNew(path,"promo",null).processFile().getErrorMsg());
		System.setProperty("general.imagesize.limit.exceeds","at most %modimgsize% bytes");
		System.setProperty("promo.image.size","9");
		so=new ImageHandlerNew(path,"promo",null).processFile();
		assertFalse(so.getStatus());
		assertEquals("at most 9 bytes",so.getErrorMsg());
		// The rejected calls wrote nothing, so the folder still holds two files.
		assertEquals(2,ImageHandlerTest.waitFor(out,2).length);
	}

	@Test
	public void copiesAPathWithSpacesAndFailsWhenTheCopyOrTheSequenceFails() throws Exception{
		File out=tmp.newFolder();
		// The folder "a b" puts a space in the source path.
		String path=ImageHandlerTest.png(tmp.newFolder("a b"),"in.png",60,30).getPath();
		System.setProperty("promo.image.path",out.getPath());
		StatusObj so=new ImageHandlerNew(path,"promo",null).processFile();
		assertTrue(so.getStatus());
		assertTrue(new File(out,(String)((Map)so.getData()).get("imagename")).exists());
		// A missing target folder makes the copy fail, giving false status and no data.
		System.setProperty("promo.image.path",tmp.getRoot()+"/none");
		so=new ImageHandlerNew(path,"promo",null).processFile();
		assertFalse(so.getStatus());
		assertNull(so.getData());
		System.setProperty("promo.image.path",out.getPath());
		// A bad database user makes the sequence read fail, so no copy is written and the folder
		// keeps its one file.
		System.setProperty("db.user","none");
		assertFalse(new ImageHandlerNew(path,"promo",null).processFile().getStatus());
		assertEquals(1,out.list().length);
	}
}
