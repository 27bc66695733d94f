/*
 * Checks the failures of a .Mac backup and revert in turn: no iDisk folder set, a set folder that
 * does not exist, and an existing folder with no backup. A backup is then written and reverted to.
 */
package com.dorsatix.info;

import static org.junit.Assert.*;

import com.apple.cocoa.application.NSAlertPanel;
import com.apple.cocoa.foundation.NSUserDefaults;

import java.io.File;

import org.junit.Test;

/** J23: backup to and revert from .Mac, through the .Mac stand-in. */
public class DotMacTest extends ProgramTestCase {

	@Test
	public void dotMacBackupAndRevertNeedAnAccount() {
		Controller c = startWithPassword("secret1");
		c.backupDatabaseToDotMacButtonClick(null);
		assertEquals(".Mac is not set up.", NSAlertPanel.lastTitle());
		File iDisk = new File(HOME, "iDisk");
		// The iDisk folder is read from user defaults under this key; the folder itself is not
		// created yet.
		NSUserDefaults.standardUserDefaults().setObjectForKey(iDisk.getPath(), standin.DotMac.IDISK_FOLDER_KEY);
		c.backupDatabaseToDotMacButtonClick(null);
		assertEquals("The .Mac account is not valid.", NSAlertPanel.lastTitle());

		iDisk.mkdirs();
		c.revertToDatabaseBackupFromDotMacButtonClick(null);
		assertEquals("There is no .Mac backup.", NSAlertPanel.lastTitle());
		c.backupDatabaseToDotMacButtonClick(null);
		// The backup is expected at this fixed path inside the iDisk folder.
		assertTrue(new File(iDisk, "Documents/xhead/info.xhead/info.ixbu").isFile());

		c.duplicateRecordButtonClick(null);
		c.saveDatabaseButtonClick(null);
		assertEquals(2, c.database.getNumberOfRecords());
		c.revertToDatabaseBackupFromDotMacButtonClick(null);
		assertEquals("Revert to this backup?", NSAlertPanel.lastTitle());
		// After the confirmation alert the count is back to the backup's single entry, and the
		// backup file name field is cleared.
		assertEquals(1, c.database.getNumberOfRecords());
		assertNull(c.dotMacDatabaseBackupFilename);
	}
}
