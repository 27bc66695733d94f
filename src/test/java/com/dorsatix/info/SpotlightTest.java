/*
 * Checks that saving with a password writes one metadata property list per entry into
 * Controller.METADATA_DIR, holding the entry's name and id. Opening that file from another
 * category selects the entry and switches the source to All. Turning Spotlight off in the
 * preferences empties the directory.
 */
package com.dorsatix.info;

import static org.junit.Assert.*;

import com.apple.cocoa.application.NSApplication;
import com.apple.cocoa.foundation.NSData;
import com.apple.cocoa.foundation.NSDictionary;
import com.apple.cocoa.foundation.NSPropertyListSerialization;

import java.io.File;

import org.junit.Test;

/** J29: one metadata file per entry is written on save and removed when Spotlight is turned off. */
public class SpotlightTest extends ProgramTestCase {

	@Test
	public void metadataFilesFollowTheSaveAndTheSetting() {
		Controller c = start();
		selectSource(c, "Web");
		newEntry(c, "Mail");
		applyPassword(c, "secret1", "secret1");
		// Each metadata file is named after the record id with the .xinf suffix.
		File mail = new File(Controller.METADATA_DIR, c.currentRecord.getId() + ".xinf");
		assertEquals(2, Controller.METADATA_DIR.list().length);
		NSDictionary plist = (NSDictionary)NSPropertyListSerialization.propertyListFromData(new NSData(mail), 0, null, null);
		assertEquals("Mail", plist.objectForKey("Name"));
		// The ID key holds the id as a string, not a number.
		assertEquals(String.valueOf(c.currentRecord.getId()), plist.objectForKey("ID"));

		selectSource(c, "Credit Card");
		c.applicationOpenFile(NSApplication.sharedApplication(), mail.getPath());
		assertEquals("Mail", c.currentRecord.getName());
		assertEquals("All", c.currentSource.name);

		c.showPreferencesPanel(null);
		// One click here turns Spotlight off, as the empty directory that follows shows.
		c.prefsPanelEnableSpotlightCheckbox.performClick(null);
		assertEquals(0, Controller.METADATA_DIR.list().length);
	}
}
