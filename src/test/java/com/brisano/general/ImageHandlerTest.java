/*
 * Tests the older ImageHandler, which copies an image into <type>.image.path under the current
 * seq_imageid value in decimal. It first checks the image against the type's size, width and
 * height limits, with fixed English messages. The class also holds png and waitFor, shared with
 * the other image tests. The second test checks the failures when the target folder is missing or
 * the database login is wrong.
 */
package com.brisano.general;

import static org.junit.Assert.*;

import com.brisano.PortalTestCase;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class ImageHandlerTest extends PortalTestCase {

	@Rule public TemporaryFolder tmp=new TemporaryFolder();
	static final String[] KEYS={"promo.image.path","promo.image.size","promo.image.width","promo.image.height","promo.image.top.size","db.user"};

	/**
	 * Writes an all-black RGB PNG of w by h pixels and returns the file.
	 */
	static File png(File dir,String name,int w,int h) throws Exception{
		File f=new File(dir,name);
		ImageIO.write(new BufferedImage(w,h,BufferedImage.TYPE_INT_RGB),"png",f);
		return f;
	}

	/**
	 * Polls up to 100 times, 50 ms apart, until dir holds n entries. It then waits 200 ms more so
	 * a late extra file or an unfinished write would show, and returns the listing whether or not
	 * n was reached.
	 */
	static File[] waitFor(File dir,int n) throws Exception{
		for(int i=0;i<100 && dir.list().length<n;i++) Thread.sleep(50);
		Thread.sleep(200);
		return dir.listFiles();
	}

	@After public void unset(){ for(String k:KEYS) System.clearProperty(k); }

	@Test
	public void copiesAnImageWithinTheLimitsUnderASequenceName() throws Exception{
		File out=tmp.newFolder(), in=png(tmp.getRoot(),"in.png",50,40);
		String path=in.getPath();
		System.setProperty("promo.image.path",out.getPath());
		System.setProperty("promo.image.size","100000");
		System.setProperty("promo.image.width","50");
		System.setProperty("promo.image.height","40");
		ImageHandler.main(new String[]{path});
		File[] copied=waitFor(out,1);
		assertEquals(1,copied.length);
		// The name is the decimal sequence value, unlike ImageHandlerNew's base 36.
		assertEquals(val("select last_value from seq_imageid")+".png",copied[0].getName());
		assertArrayEquals(Files.readAllBytes(in.toPath()),Files.readAllBytes(copied[0].toPath()));

		System.setProperty("promo.image.width","49");
		assertEquals("Image width limit exceeded. Max width permitted is 49 pixels",new ImageHandler(path,"promo",null).processFile().getErrorMsg());
		System.setProperty("promo.image.height","39");
		System.setProperty("promo.image.width","50");
		assertEquals("Image height limit exceeded. Max height permitted is 39 pixels",new ImageHandler(path,"promo",null).processFile().getErrorMsg());
		// With "top" as the third argument, the size limit is read from promo.image.top.size; 5
		// bytes is smaller than any PNG.
		System.setProperty("promo.image.top.size","5");
		StatusObj so=new ImageHandler(path,"promo","top").processFile();
		assertFalse(so.getStatus());
		assertEquals("Image file size limit exceeded. Max size permitted is 5 bytes",so.getErrorMsg());
		// A null path yields a prompt instead of an exception.
		assertEquals("select a file to upload",new ImageHandler(null,"promo",null).processFile().getErrorMsg());
		// None of the rejected calls copied a file.
		assertEquals(1,waitFor(out,1).length);
	}

	@Test
	public void failsWithoutDataWhenTheCopyOrTheSequenceFails() throws Exception{
		String path=png(tmp.getRoot(),"in.png",50,40).getPath();
		System.setProperty("promo.image.path",tmp.getRoot()+"/none");
		StatusObj so=new ImageHandler(path,"promo",null).processFile();
		assertFalse(so.getStatus());
		assertNull(so.getData());
		File out=tmp.newFolder();
		System.setProperty("promo.image.path",out.getPath());
		System.setProperty("db.user","none");
		so=new ImageHandler(path,"promo",null).processFile();
		assertFalse(so.getStatus());
		// The copy needs the sequence value, so when the database fails nothing is written.
		assertEquals(0,out.list().length);
	}
}
