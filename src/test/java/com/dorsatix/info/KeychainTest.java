/*
 * Turns the keychain option on and sets a password, then starts again twice. The first restart
 * uses the stored password; the second comes after a wrong one has been stored through a
 * notification.
 */
package com.dorsatix.info;

import static org.junit.Assert.*;

import com.apple.cocoa.application.NSAlertPanel;
import com.apple.cocoa.foundation.NSNotificationCenter;

import org.junit.Test;

/** J28: with "use keychain" on, a later start opens the database with the stored password. */
public class KeychainTest extends ProgramTestCase {

	@Test
	public void theStoredPasswordOpensTheDatabaseAndAWrongOneFallsBack() {
		Controller c = start();
		c.prefsPanelUseKeychainCheckbox.performClick(null);
		applyPassword(c, "secret1", "secret1");

		// start() is called again within one test, and the assertions rely on the database and the
		// stored password carrying over to it.
		c = start();
		assertFalse(c.passwordWindow.isVisible());
		assertTrue(c.mainWindow.isVisible());
		assertEquals("Sample Entry", c.database.getRecord(0).getName());

		// Posting this notification with a string stores that string as the keychain password,
		// here a wrong one.
		NSNotificationCenter.defaultCenter().postNotification("info.xhead.storePassword", "not-it");
		c = start();
		assertEquals("The password in the keychain is not correct.", NSAlertPanel.lastTitle());
		assertTrue(c.passwordWindow.isVisible());
		assertFalse(c.mainWindow.isVisible());
	}
}
