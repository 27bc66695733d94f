/*
 * Opens the info window for the sample entry and reads, through reflection, the strings the info
 * view holds in its private fields.
 */
package com.dorsatix.info;

import static org.junit.Assert.*;

import com.apple.cocoa.foundation.NSAttributedString;
import com.dorsatix.info.appkit.RecordInfoView;

import org.junit.Test;

/** J14: the info window shows the entry's name, category, created and modified dates. */
public class EntryInfoTest extends ProgramTestCase {

	/**
	 * Reads the named private NSAttributedString field of the controller's info view and returns
	 * its plain text. A field name that does not exist makes getDeclaredField throw
	 * NoSuchFieldException.
	 */
	static String shown(Controller c, String field) throws Exception {
		java.lang.reflect.Field f = RecordInfoView.class.getDeclaredField(field);
		f.setAccessible(true);
		return ((NSAttributedString)f.get(c.recordInfoView)).string();
	}

	@Test
	public void theInfoWindowShowsNameCategoryAndDates() throws Exception {
		Controller c = start();
		c.showRecordInfoButtonClick(null);
		assertTrue(c.recordInfoWindow.isVisible());
		assertEquals("Entry: Sample Entry", shown(c, "entryNameStr"));
		assertEquals("Category: Credit Card", shown(c, "categoryNameStr"));
		// Only the current year is checked in the created date, so the rest of its format is not
		// tested.
		String year = new java.text.SimpleDateFormat("yyyy").format(new java.util.Date());
		// The date string is passed as the assertion message, so a failure shows it.
		assertTrue(shown(c, "createdDateStr"), shown(c, "createdDateStr").startsWith("Created: "));
		assertTrue(shown(c, "createdDateStr").contains(year));
		assertTrue(shown(c, "modifiedDateStr").startsWith("Modified: "));
	}
}
