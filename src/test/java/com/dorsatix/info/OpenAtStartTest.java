/*
 * Saves a database with a password, then starts again and works the password window. An empty or
 * wrong password shows an alert and leaves the window open. The right password opens the main
 * window. The window's other button quits the application.
 */
package com.dorsatix.info;

import static org.junit.Assert.*;

import com.apple.cocoa.application.NSAlertPanel;
import com.apple.cocoa.application.NSApplication;

import org.junit.Test;

/** J4: a later start asks for the password in the password window. */
public class OpenAtStartTest extends ProgramTestCase {

	@Test
	public void onlyTheRightPasswordOpensTheDatabaseAndQuitEnds() {
		// This first start writes the database file, so the next start finds the file and asks for
		// its password.
		startWithPassword("secret1");

		Controller c = start();
		assertTrue(c.passwordWindow.isVisible());
		assertFalse(c.mainWindow.isVisible());
		c.passwordWindowPasswordField.setStringValue("");
		c.passwordWindowDefaultButton.performClick(null);
		assertEquals("No password was entered.", NSAlertPanel.lastTitle());
		c.passwordWindowPasswordField.setStringValue("wrong-one");
		c.passwordWindowDefaultButton.performClick(null);
		assertEquals("The password is not correct.", NSAlertPanel.lastTitle());
		assertTrue(c.passwordWindow.isVisible());

		c.passwordWindowPasswordField.setStringValue("secret1");
		c.passwordWindowDefaultButton.performClick(null);
		assertFalse(c.passwordWindow.isVisible());
		assertTrue(c.mainWindow.isVisible());
		// The opened database lists one row, the one entry it was saved with.
		assertEquals(1, c.recordTableView.numberOfRows());

		// Another start shows the password window again, and its other button terminates the
		// application instead of opening the database.
		c = start();
		c.passwordWindowOtherButton.performClick(null);
		assertTrue(NSApplication.sharedApplication().isTerminated());
	}
}
