/*
 * Writes a serialized map of two old-format entries to the controller's lock file through a
 * Blowfish output stream keyed with a PIN. It then starts the program and checks that the file is
 * converted into records only after the right PIN is given at the password window. The Savings
 * entry is expected in category 0 and the Mail entry in category 6.
 */
package com.dorsatix.info;

import static org.junit.Assert.*;

import BlowfishJ.BlowfishOutputStream;

import Data.Version_1_0.BankEntry;
import Data.Version_1_0.WebEntry;
import com.apple.cocoa.application.NSAlertPanel;
import com.dorsatix.info.db.Version_1_0.Record;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import org.junit.Test;

/** J25: at the first start the earlier program's lock.dat becomes entries of the default categories. */
public class ConvertLockFileTest extends ProgramTestCase {

	@Test
	public void theLockFileIsConvertedWithItsPin() throws Exception {
		// The keys are the entry names, and the values are old-format entry objects.
		HashMap<String, Object> entries = new HashMap<String, Object>();
		entries.put("Savings", new BankEntry("Savings", "123", "9999", "021", "http://bank", "me", "pw", ""));
		entries.put("Mail", new WebEntry("Mail", "http://mail", "me", "pw2", "webmail"));
		// The lock file's folder may not exist yet, so it is created before writing.
		Controller.lockDatabaseFile.getParentFile().mkdirs();
		// The object stream wraps the cipher stream, so the whole serialized map is encrypted, and
		// try-with-resources closes and flushes both streams.
		try (FileOutputStream fos = new FileOutputStream(Controller.lockDatabaseFile);
				ObjectOutputStream out = new ObjectOutputStream(new BlowfishOutputStream("2468", fos))) {
			out.writeObject(entries);
		}

		Controller c = start();
		assertTrue(c.passwordWindow.isVisible());
		c.passwordWindowPasswordField.setStringValue("1357");
		c.passwordWindowDefaultButton.performClick(null);
		assertEquals("The password is not correct.", NSAlertPanel.lastTitle());
		// A wrong PIN converts nothing.
		assertEquals(0, c.database.getNumberOfRecords());

		c.passwordWindowPasswordField.setStringValue("2468");
		c.passwordWindowDefaultButton.performClick(null);
		assertTrue(c.mainWindow.isVisible());
		// The conversion leaves unsaved changes.
		assertTrue(c.mainWindow.isDocumentEdited());
		assertEquals(8, c.database.getNumberOfCategories());
		assertEquals("Savings", ((Record)c.database.getRecordListForCategory(0).get(0)).getName());
		Record mail = (Record)c.database.getRecordListForCategory(6).get(0);
		// In the converted Web entry the old password lands at value index 2, and the old notes
		// become the record's notes.
		assertEquals("pw2", mail.getValue(2));
		assertEquals("webmail", mail.getNotes());
		// Sorting by created date and opening the info window are run on the converted records,
		// and the info window must open for them.
		c.sortByCreatedDateButtonClick(null);
		c.showRecordInfoButtonClick(null);
		assertTrue(c.recordInfoWindow.isVisible());
	}
}
