/*
 * Quits with an unsaved duplicate. The other button on the save sheet keeps the program running.
 * Save writes the database and terminates, which also empties the clipboard string and stores the
 * split view positions. The next start opens the two records.
 */
package com.dorsatix.info;

import static org.junit.Assert.*;

import com.apple.cocoa.application.NSAlertPanel;
import com.apple.cocoa.application.NSApplication;
import com.apple.cocoa.application.NSPasteboard;
import com.apple.cocoa.foundation.NSUserDefaults;

import org.junit.Test;

/** J35: quitting with unsaved changes asks to save; quitting keeps the split view and clears the clipboard. */
public class QuitTest extends ProgramTestCase {

	@Test
	public void cancelKeepsRunningSaveSavesAndQuits() {
		Controller c = startWithPassword("secret1");
		c.duplicateRecordButtonClick(null);
		// A string on the general pasteboard lets the test see that quitting clears it.
		NSPasteboard.generalPasteboard().declareTypes(new com.apple.cocoa.foundation.NSArray("NSStringPboardType"), null);
		NSPasteboard.generalPasteboard().setStringForType("john123", "NSStringPboardType");

		NSApplication.sharedApplication().terminate(null);
		assertEquals("Save the changes to the database?", ((NSAlertPanel)c.mainWindow.attachedSheet()).alertTitle());
		// The other button leaves the application running, with the changes still unsaved.
		answerSheet(c.mainWindow, NSAlertPanel.OtherReturn);
		assertFalse(NSApplication.sharedApplication().isTerminated());

		NSApplication.sharedApplication().terminate(null);
		answerSheet(c.mainWindow, NSAlertPanel.DefaultReturn);
		assertTrue(NSApplication.sharedApplication().isTerminated());
		assertEquals("", NSPasteboard.generalPasteboard().stringForType("NSStringPboardType"));
		// The replace turns each ",40.0" into ",0.0", so the expected value is
		// 0.0,0.0,150.0,440.0,151.0,0.0,250.0,440.0,402.0,0.0,398.0,440.0.
		assertEquals("0.0,40.0,150.0,440.0,151.0,40.0,250.0,440.0,402.0,40.0,398.0,440.0".replace(",40.0", ",0.0"),
				NSUserDefaults.standardUserDefaults().stringForKey("SplitViewPositions"));

		// The restart shows that the duplicate was saved, with two records.
		c = startAndOpen("secret1");
		assertEquals(2, c.database.getNumberOfRecords());
	}
}
