/*
 * Tests CreateImage, which reads a named image from the folder set in profile.image.path and
 * writes versions into the small-thumbnail, thumbnail and big folders. All four paths are system
 * properties pointing at temp folders. Copies into the last two folders appear in the background,
 * so the test polls for them.
 */
package com.brisano.general;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class CreateImageTest {

	@Rule public TemporaryFolder tmp=new TemporaryFolder();
	static final String[] KEYS={"profile.image.path","smallthumbnail.photo.image.path","thumbnail.photo.image.path","big.photo.image.path"};
	/**
	 * Each folder is p<i>/in, so a name "../x.png" resolves to p<i>, where no version may ever be
	 * written.
	 */
	File[] dirs=new File[4];

	@Before public void folders() throws Exception{
		for(int i=0;i<4;i++){
			dirs[i]=tmp.newFolder("p"+i,"in");
			System.setProperty(KEYS[i],dirs[i].getPath());
		}
	}

	@After public void unset(){ for(String k:KEYS) System.clearProperty(k); }

	@Test
	public void scalesIntoTheSizeFolderTheImagesWiderThanItsBoundAndCopiesTheOthers() throws Exception{
		File in=ImageHandlerTest.png(dirs[0],"a.png",80,60);
		byte[] original=Files.readAllBytes(in.toPath());
		CreateImage ci=new CreateImage("a.png");
		ci.addImage();
		ci.generateNewImages();
		BufferedImage small=ImageIO.read(new File(dirs[1],"a.png"));
		// An 80x60 image scaled to width 50 keeps its ratio: 60*50/80 = 37.5, stored as 37.
		assertEquals(50,small.getWidth());
		assertEquals(37,small.getHeight());
		// 0xFF is the first byte of a JPEG, while a PNG starts with 0x89, so the small version is
		// re-encoded even though it keeps the .png name.
		assertEquals((byte)0xFF,Files.readAllBytes(new File(dirs[1],"a.png").toPath())[0]);
		for(int i=2;i<4;i++){
			ImageHandlerTest.waitFor(dirs[i],1);
			// 80 pixels is within these folders' bounds, so the file is copied byte for byte.
			assertArrayEquals(original,Files.readAllBytes(new File(dirs[i],"a.png").toPath()));
		}
		assertArrayEquals(original,Files.readAllBytes(in.toPath()));
	}

	@Test
	public void refusesANameLeavingItsFolder() throws Exception{
		ImageHandlerTest.png(dirs[0].getParentFile(),"x.png",40,30);
		CreateImage ci=new CreateImage("../x.png");
		ci.addImage();
		ci.generateNewImages();
		// Nothing should appear, so there is nothing to poll for; a fixed wait gives any
		// background copy time to show up.
		Thread.sleep(300);
		for(int i=1;i<4;i++) assertFalse(new File(dirs[i].getParentFile(),"x.png").exists());
	}
}
