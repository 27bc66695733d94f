/*
 * Checks the trial limit by rewriting the database with an earlier creation date and reopening it.
 * At 10 days the trial is still running; at 20 it has expired. After expiry, save, backup and
 * revert each end without attaching a sheet, and the database file's modification time stays
 * unchanged.
 */
package com.dorsatix.info;

import static org.junit.Assert.*;

import com.apple.cocoa.application.NSAlertPanel;
import com.dorsatix.info.db.Version_1_0.InMemoryDatabase;

import java.util.Date;

import org.junit.Test;

/** J32: the trial lasts 15 days from the database's creation; after it, saving and backups are refused. */
public class TrialTest extends ProgramTestCase {

	/**
	 * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86400000.
	 */
	static final long DAY = 86400000L;

	/**
	 * Rebuilds the database with its records and categories but a creation date `days` days back,
	 * then saves so the next open reads that date. The int `days` is widened to long by DAY, so
	 * the product cannot overflow.
	 */
	static void ageDatabase(Controller c, int days) {
		c.database = new InMemoryDatabase(new Date(System.currentTimeMillis() - days * DAY),
				c.database.getRecordEntityList(), c.database.getCategoryEntityList());
		c.saveDatabaseButtonClick(null);
	}

	@Test
	public void anExpiredTrialRefusesSaveBackupAndRevert() {
		Controller c = startWithPassword("secret1");
		ageDatabase(c, 10);
		c = startAndOpen("secret1");
		assertFalse(c.trialPeriodExpired);

		ageDatabase(c, 20);
		c = startAndOpen("secret1");
		assertTrue(c.trialPeriodExpired);
		// This timestamp proves below that nothing refused wrote to the file.
		long saved = Controller.databaseFile.lastModified();
		// The duplicate gives the save an unsaved change to refuse.
		c.duplicateRecordButtonClick(null);
		c.saveDatabaseButtonClick(null);
		assertEquals("Saving is disabled.", NSAlertPanel.lastTitle());
		c.backupDatabaseButtonClick(null);
		assertEquals("This function is disabled.", NSAlertPanel.lastTitle());
		assertNull(c.mainWindow.attachedSheet());
		c.revertToDatabaseBackupButtonClick(null);
		assertNull(c.mainWindow.attachedSheet());
		assertEquals(saved, Controller.databaseFile.lastModified());
	}
}
