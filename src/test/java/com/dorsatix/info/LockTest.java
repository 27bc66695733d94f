/*
 * Locks the program with an unsaved duplicate and the preferences panel open, then tries a wrong
 * and then the right password at the password window.
 */
package com.dorsatix.info;

import static org.junit.Assert.*;

import com.apple.cocoa.application.NSAlertPanel;

import org.junit.Test;

/** J27: locking saves edits first; unlocking needs the password. */
public class LockTest extends ProgramTestCase {

	@Test
	public void lockSavesFirstAndOnlyThePasswordUnlocks() {
		Controller c = startWithPassword("secret1");
		// The preferences panel is opened so the test can check that locking hides it too.
		c.showPreferencesPanel(null);
		c.duplicateRecordButtonClick(null);
		c.lockApplicationButtonClick(null);
		assertEquals("Save the database before locking?", ((NSAlertPanel)c.mainWindow.attachedSheet()).alertTitle());
		// Here the default return saves before locking, as the next line shows.
		answerSheet(c.mainWindow, NSAlertPanel.DefaultReturn);
		assertFalse(c.mainWindow.isDocumentEdited());
		assertTrue(c.applicationLocked);
		assertFalse(c.mainWindow.isVisible());
		assertFalse(c.prefsPanel.isVisible());
		assertTrue(c.passwordWindow.isVisible());

		c.passwordWindowPasswordField.setStringValue("secret2");
		c.passwordWindowDefaultButton.performClick(null);
		// A wrong password keeps the program locked and the main window hidden.
		assertEquals("The password is not correct.", NSAlertPanel.lastTitle());
		assertFalse(c.mainWindow.isVisible());
		c.passwordWindowPasswordField.setStringValue("secret1");
		c.passwordWindowDefaultButton.performClick(null);
		assertFalse(c.applicationLocked);
		assertTrue(c.mainWindow.isVisible());
		// The duplicate saved before locking is still there after unlocking.
		assertEquals(2, c.database.getNumberOfRecords());
	}
}
