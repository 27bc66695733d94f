/*
 * Asks for a new entry with All selected, which only gives an alert. It then creates two Web
 * entries and checks the name order, the values and notes, and that a new entry left empty is
 * dropped.
 */
package com.dorsatix.info;

import static org.junit.Assert.*;

import com.apple.cocoa.application.NSAlertPanel;
import com.apple.cocoa.application.NSTextView;
import com.dorsatix.info.db.Version_1_0.Record;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** J6: a new entry in the selected category. */
public class NewEntryTest extends ProgramTestCase {

	@Test
	public void aNewEntryIsSavedIntoTheSortedListAndAnEmptyOneIsDropped() {
		Controller c = start();
		c.newRecordButton.performClick(null);
		assertEquals("Choose a category.", ((NSAlertPanel)c.mainWindow.attachedSheet()).alertTitle());
		answerSheet(c.mainWindow, NSAlertPanel.DefaultReturn);

		selectSource(c, "Web");
		newEntry(c, "Zeta mail", "http://zeta", "zed");
		c.newRecordButton.performClick(null);
		List<NSTextView> editors = editors(c);
		type(editors.get(0), "Alpha shop");
		// Editor 3 is the third Web value and editor 4 the notes, since editor 0 holds the name.
		type(editors.get(3), "pw-alpha");
		type(editors.get(4), "ordered twice");
		c.editRecordButton.performClick(null);
		// The list is sorted by name, so Alpha shop comes before Zeta mail although it was added
		// later.
		assertEquals(Arrays.asList("Alpha shop", "Zeta mail"), listed(c));
		Record alpha = (Record)c.recordList.get(0);
		// Editors left untouched give empty values.
		assertArrayEquals(new String[] {"", "", "pw-alpha"}, alpha.getValues());
		assertEquals("ordered twice", alpha.getNotes());
		assertTrue(c.mainWindow.isDocumentEdited());

		c.newRecordButton.performClick(null);
		// Leaving edit mode at once on an empty new entry keeps no entry, so both counts stay at
		// 2.
		c.editRecordButton.performClick(null);
		assertEquals(2, c.database.getNumberOfRecordsInCategory(alpha.getCategoryId()));
		assertEquals(2, c.recordTableView.numberOfRows());
	}
}
