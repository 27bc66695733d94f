/*
 * Starts unregistered, and checks that the registration window refuses a made-up key with an alert
 * and writes no file. It then writes a registration file with that key directly. The next start is
 * still not registered, shows the trial message, and shows the main window.
 */
package com.dorsatix.info;

import static org.junit.Assert.*;

import com.apple.cocoa.application.NSAlertPanel;
import com.apple.cocoa.foundation.NSMutableDictionary;

import org.junit.Test;

/** J31: the registration window refuses an invalid key, and the registration file is checked at start. */
public class RegistrationTest extends ProgramTestCase {

	@Test
	public void anInvalidKeyIsRefusedInTheWindowAndInTheFile() throws Exception {
		// Queues the other-button answer for an alert before the program starts.
		NSAlertPanel.queueAnswer(NSAlertPanel.OtherReturn);
		Controller c = start();
		assertTrue(c.registrationWindow.isVisible());
		c.registrationWindowNameField.setStringValue("Jane Appleseed");
		c.registrationWindowEmailField.setStringValue("jane@example.com");
		c.registrationWindowKeyField.setStringValue("XHINF-11111-22222-33333-44444");
		c.registrationWindowOkButtonClick(null);
		assertEquals("The registration failed.", NSAlertPanel.lastTitle());
		assertTrue(c.registrationWindow.isVisible());
		assertFalse(Controller.registrationFile.exists());
		assertFalse(c.applicationRegistered);

		NSMutableDictionary info = new NSMutableDictionary();
		info.setObjectForKey("Jane Appleseed", "Name");
		info.setObjectForKey("jane@example.com", "Email");
		info.setObjectForKey("XHINF-11111-22222-33333-44444", "Key");
		// Writes the file the way saveRegistrationFile does: a property list encrypted with the
		// home folder path as the password.
		DatabaseService.write(Controller.registrationFile, HOME.getPath(), info);
		assertTrue(Controller.registrationFile.exists());

		// The key in the file is checked at start, so this start stays unregistered.
		c = start();
		assertFalse(c.applicationRegistered);
		assertEquals("Thank you for trying this program.", NSAlertPanel.lastTitle());
		assertTrue(c.mainWindow.isVisible());
	}
}
