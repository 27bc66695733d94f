/*
 * Makes a backup, a category template and an entry file, then starts again with the template and
 * the entry named as launch arguments. It checks that both are applied once the password is typed.
 * It then opens the entry and the backup while the program runs.
 */
package com.dorsatix.info;

import static org.junit.Assert.*;

import com.apple.cocoa.application.NSApplication;

import java.io.File;

import org.junit.Test;

/** J30: .ixbu, .ctm and .xinf files open, also when named at launch. */
public class OpenFilesTest extends ProgramTestCase {

	@Test
	public void filesNamedAtLaunchOrLaterAreOpened() {
		Controller c = startWithPassword("secret1");
		File backup = new File(HOME, "one.ixbu");
		c.backupDatabase(backup.getPath());
		File template = new File(HOME, "Web.ctm");
		// Exports a category as a template, and the next start imports it, which is why nine
		// categories are counted after opening.
		c.exportCategoryTemplate(c.sourceList.get(Source.CATEGORY, 6).id, template.getPath());
		// The entry file in the metadata folder already exists after the password was applied, so
		// it can be named at launch.
		File entry = new File(Controller.METADATA_DIR, "0.xinf");
		assertTrue(entry.exists());

		c = start(template.getPath(), entry.getPath());
		c.passwordWindowPasswordField.setStringValue("secret1");
		c.passwordWindowDefaultButton.performClick(null);
		assertEquals(9, c.database.getNumberOfCategories());
		assertEquals("Sample Entry", c.currentRecord.getName());
		selectSource(c, "Bank");
		// Opening the entry file while another source is selected still makes it the current
		// record.
		assertTrue(c.applicationOpenFile(NSApplication.sharedApplication(), entry.getPath()));
		assertEquals("Sample Entry", c.currentRecord.getName());

		c.duplicateRecordButtonClick(null);
		assertEquals(2, c.database.getNumberOfRecords());
		// Opening the backup replaces the database with what it held: one record and eight
		// categories, from before the duplicate and the template import.
		assertTrue(c.applicationOpenFile(NSApplication.sharedApplication(), backup.getPath()));
		assertEquals(1, c.database.getNumberOfRecords());
		assertEquals(8, c.database.getNumberOfCategories());
	}
}
