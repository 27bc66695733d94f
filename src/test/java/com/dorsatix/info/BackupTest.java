/*
 * Duplicates the sample entry, saves, and backs the database up under its first password. It then
 * deletes an entry and changes the password before reverting, so the revert has to ask for the
 * backup's own password.
 */
package com.dorsatix.info;

import static org.junit.Assert.*;

import com.apple.cocoa.application.NSAlertPanel;

import java.io.File;

import org.junit.Test;

/** J22: back up to a .ixbu file and revert to it, asking for its password when needed. */
public class BackupTest extends ProgramTestCase {

	@Test
	public void backupThenRevertWithTheBackupsOwnPassword() {
		Controller c = startWithPassword("secret1");
		c.duplicateRecordButtonClick(null);
		c.backupDatabaseButtonClick(null);
		// The duplicate left unsaved changes, so the backup first asks to save them.
		assertEquals("Save the database before the backup?", ((NSAlertPanel)c.mainWindow.attachedSheet()).alertTitle());
		answerSheet(c.mainWindow, NSAlertPanel.DefaultReturn);
		c.saveDatabaseButtonClick(null);

		File backup = new File(HOME, "Documents/two entries.ixbu");
		c.backupDatabaseButtonClick(null);
		chooseFile(c.mainWindow, "two entries");
		assertTrue(backup.exists());
		c.backupDatabaseButtonClick(null);
		answerSheet(c.mainWindow, 1);
		assertEquals(2, new File(HOME, "Documents").listFiles(File::isFile).length);

		c.recordTableView.selectRowIndexes(new com.apple.cocoa.foundation.NSIndexSet(0), false);
		c.deleteSelectedRecords();
		applyPassword(c, "secret2", "secret2");
		// Only one entry is left, which lets the revert below show the backup's two entries coming
		// back.
		assertEquals(1, c.database.getNumberOfRecords());

		c.revertToDatabaseBackupButtonClick(null);
		chooseFile(c.mainWindow, backup.getPath());
		assertTrue(c.passwordWindow.isVisible());
		c.passwordWindowPasswordField.setStringValue("secret1");
		c.passwordWindowDefaultButton.performClick(null);
		assertFalse(c.passwordWindow.isVisible());
		assertEquals(2, c.database.getNumberOfRecords());
		// A revert leaves the window marked as edited, so the restored data still needs a save.
		assertTrue(c.mainWindow.isDocumentEdited());
	}
}
