/*
 * Exercises FileManager's save, delete and folder creation inside a temp folder. saveFile copies a
 * source file under a name and returns the new path in its StatusObj. With the extra flag true it
 * prefixes # until the name is free; with false it overwrites. Names containing ../ are refused,
 * deletes never reach files outside the folder, and createFolderIfNot creates only one level.
 */
package com.brisano.general;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class FileManagerTest {

	@Rule public TemporaryFolder tmp=new TemporaryFolder();

	@Test
	public void savesUniqueCopiesDeletesAndCreatesFoldersInsideTheirFolder() throws Exception{
		File src=tmp.newFile("src.txt"), dest=tmp.newFolder("up"), outside=tmp.newFile("x");
		Files.write(src.toPath(),"hello".getBytes());
		String d=dest.getPath();
		StatusObj so=FileManager.saveFile("a.txt",d,src.getPath());
		assertTrue(so.getStatus());
		assertEquals(d+"/a.txt",so.getData());
		assertEquals("hello",new String(Files.readAllBytes(new File(dest,"a.txt").toPath())));
		// "#" and then "##" are added because a.txt, and then #a.txt, are already taken.
		assertEquals(d+"/#a.txt",FileManager.saveFile("a.txt",d,src.getPath(),true).getData());
		assertEquals(d+"/##a.txt",FileManager.saveFile("a.txt",d,src.getPath(),true).getData());
		assertEquals(d+"/a.txt",FileManager.saveFile("a.txt",d,src.getPath(),false).getData());
		// A missing source file gives a false status.
		assertFalse(FileManager.saveFile("b.txt",d,tmp.getRoot()+"/none").getStatus());

		so=FileManager.saveFile("../y",d,src.getPath());
		assertFalse(so.getStatus());
		assertFalse(new File(tmp.getRoot(),"y").exists());

		// Only #a.txt is removed; "../x" lies outside the folder and "none" does not exist, and
		// neither makes the call throw.
		FileManager.deleteFiles(d,new String[]{"#a.txt","../x","none"});
		assertFalse(new File(dest,"#a.txt").exists());
		assertTrue(new File(dest,"##a.txt").exists());
		assertTrue(outside.exists());

		assertTrue(FileManager.createFolderIfNot(d+"/new"));
		assertTrue(new File(dest,"new").isDirectory());
		// Calling again on an existing folder still returns true; a path whose parent is missing
		// returns false.
		assertTrue(FileManager.createFolderIfNot(d+"/new"));
		assertFalse(FileManager.createFolderIfNot(d+"/no/deeper"));
		assertFalse(FileManager.createFolderIfNot(null));
	}
}
