/*
 * Applies passwords in the Security preferences. Blank, short or mismatched passwords are refused
 * with alerts and write no file. A good password saves the database, clears the edited mark, and
 * opens the database at the next start.
 */
package com.dorsatix.info;

import static org.junit.Assert.*;

import com.apple.cocoa.application.NSAlertPanel;

import org.junit.Test;

/** J2: setting the password in the Security preferences saves the database with it. */
public class PasswordTest extends ProgramTestCase {

	@Test
	public void emptyShortOrMismatchedPasswordsAreRefusedAndAGoodOneSaves() {
		Controller c = start();
		// Two spaces count as no password, and a five-character password is too short, so each
		// apply is refused before any file is written.
		applyPassword(c, "  ", "  ");
		assertEquals("No password was entered.", NSAlertPanel.lastTitle());
		applyPassword(c, "abc12", "abc12");
		assertEquals("The password is too short.", NSAlertPanel.lastTitle());
		applyPassword(c, "secret1", "secret2");
		assertEquals("The passwords do not match.", NSAlertPanel.lastTitle());
		assertFalse(Controller.databaseFile.exists());

		applyPassword(c, "secret1", "secret1");
		assertTrue(Controller.databaseFile.exists());
		assertFalse(c.mainWindow.isDocumentEdited());

		// The next start opens with the same password and lists the sample entry first.
		c = startAndOpen("secret1");
		assertFalse(c.passwordWindow.isVisible());
		assertEquals("Sample Entry", ((com.dorsatix.info.db.Version_1_0.Record)c.recordList.get(0)).getName());
	}
}
