/*
 * Shapes a folder under /Volumes like a mounted iPod, step by step, so each export attempt meets
 * the next check. The folder is removed after each test.
 */
package com.dorsatix.info;

import static org.junit.Assert.*;

import com.apple.cocoa.application.NSAlertPanel;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

/** J24: export to a mounted iPod's Notes folder and remove it again. */
public class IPodTest extends ProgramTestCase {

	static final File VOLUMES = new File("/Volumes");
	/**
	 * The process id keeps the folder name from clashing with another run.
	 */
	static final File IPOD = new File(VOLUMES, "TestPod-" + ProcessHandle.current().pid());
	/**
	 * Records whether this test created /Volumes, so it is removed only in that case.
	 */
	boolean madeVolumes;

	@After
	public void unmount() throws Exception {
		delete(IPOD);
		// File.delete removes a directory only when it is empty.
		if (madeVolumes)
			VOLUMES.delete();
	}

	@Test
	public void exportToAMountedIPodAndRemove() throws Exception {
		Controller c = start();
		c.exportToiPod(null);
		assertEquals("No iPod was found.", NSAlertPanel.lastTitle());

		madeVolumes = VOLUMES.mkdir();
		for (String folder : new String[] {"Device", "iTunes", "Music"})
			new File(IPOD, "iPod_Control/" + folder).mkdirs();
		c.exportToiPod(null);
		// The iPod_Control folders alone are not enough; a Notes folder is also needed.
		assertEquals("This iPod is not supported.", NSAlertPanel.lastTitle());

		new File(IPOD, "Notes").mkdir();
		c.exportToiPod(null);
		// Each entry becomes a note file named after the entry, in a folder named after its
		// category.
		String note = new String(Files.readAllBytes(new File(IPOD, "Notes/info.xhead/Credit Card/Sample Entry").toPath()));
		assertTrue(note, note.contains("Name: Sample Entry\nCredit Card #: 2450-7865-0987-4371\n"));
		// A category with no entries still gets a folder.
		assertTrue(new File(IPOD, "Notes/info.xhead/Bank").isDirectory());

		c.removeFromiPod(null);
		assertFalse(new File(IPOD, "Notes/info.xhead").exists());
	}
}
