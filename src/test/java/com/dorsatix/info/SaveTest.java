/*
 * Clicks Save with no password set. A sheet asks for one and nothing is written, and its default
 * button opens the Security preferences. After a password is applied, an edit marks the window
 * edited and Save clears the mark. The next start opens two records.
 */
package com.dorsatix.info;

import static org.junit.Assert.*;

import com.apple.cocoa.application.NSAlertPanel;

import org.junit.Test;

/** J3: Save asks for a password first, then writes the database. */
public class SaveTest extends ProgramTestCase {

	@Test
	public void saveWithoutAPasswordOpensTheSecurityPreferencesThenSaves() {
		Controller c = start();
		c.saveDatabaseButtonClick(null);
		assertFalse(Controller.databaseFile.exists());
		assertEquals("Your database has no password.", ((NSAlertPanel)c.mainWindow.attachedSheet()).alertTitle());
		answerSheet(c.mainWindow, NSAlertPanel.DefaultReturn);
		assertTrue(c.prefsPanel.isVisible());
		assertSame(c.prefsPanelSecurityView, c.prefsPanel.contentView());

		applyPassword(c, "secret1", "secret1");
		// Duplicating an entry marks the window edited, so the second Save has a change to write.
		c.duplicateRecordButtonClick(null);
		assertTrue(c.mainWindow.isDocumentEdited());
		c.saveDatabaseButtonClick(null);
		assertFalse(c.mainWindow.isDocumentEdited());

		c = startAndOpen("secret1");
		assertEquals(2, c.database.getNumberOfRecords());
	}
}
