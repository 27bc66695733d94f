/*
 * Adds three Web entries and searches from All. Matching ignores case and looks in field values,
 * and the number field shows how many were found. Return in the search field moves the selection
 * to the next match and wraps. In a category with no match, Return selects nothing, and an empty
 * search restores the list. Using the selection for find copies selected notes text into the
 * search field.
 */
package com.dorsatix.info;

import static org.junit.Assert.*;

import com.apple.cocoa.application.NSTextView;
import com.apple.cocoa.foundation.NSRange;
import com.apple.cocoa.foundation.NSSelector;

import java.util.Arrays;

import org.junit.Test;

/** J10: searching filters the list, counts what it found, and Return moves to the next match. */
public class SearchTest extends ProgramTestCase {

	/**
	 * Sets the search text and fires the field's action, as the user finishing a search would.
	 */
	static void search(Controller c, String text) {
		c.searchField.setStringValue(text);
		c.searchField.performClick(null);
	}

	@Test
	public void searchFiltersCountsMovesOnAndRestores() {
		Controller c = start();
		selectSource(c, "Web");
		newEntry(c, "Mail", "http://mail.example", "me");
		newEntry(c, "Shop", "http://shop.example", "mail-order");
		newEntry(c, "News", "http://news.example", "reader");
		selectSource(c, "All");

		// "MAIL" matches Mail by its name and Shop by its mail-order value but not News, so the
		// search ignores case and reads field values.
		search(c, "MAIL");
		assertEquals(Arrays.asList("Mail", "Shop"), listed(c));
		assertEquals("2 found", c.numRecordsField.stringValue());
		c.recordTableView.selectRowIndexes(new com.apple.cocoa.foundation.NSIndexSet(0), false);
		// The insertNewline: selector stands for Return in the search field: from row 0 it moves
		// to Shop, then wraps back to Mail.
		c.controlTextViewDoCommandBySelector(c.searchField, null, new NSSelector("insertNewline:", new Class[] {Object.class}));
		assertEquals("Shop", c.currentRecord.getName());
		c.controlTextViewDoCommandBySelector(c.searchField, null, new NSSelector("insertNewline:", new Class[] {Object.class}));
		assertEquals("Mail", c.currentRecord.getName());

		selectSource(c, "Credit Card");
		search(c, "mail");
		assertEquals(0, listed(c).size());
		c.controlTextViewDoCommandBySelector(c.searchField, null, new NSSelector("insertNewline:", new Class[] {Object.class}));
		assertEquals(0, c.recordTableView.numberOfSelectedRows());
		search(c, "");
		assertEquals(Arrays.asList("Sample Entry"), listed(c));

		c.recordTableView.selectRowIndexes(new com.apple.cocoa.foundation.NSIndexSet(0), false);
		NSTextView notes = (NSTextView)c.recordView.subviews().objectAtIndex(c.recordView.subviews().count() - 1);
		c.mainWindow.makeFirstResponder(notes);
		// The two characters at offset 6 of the sample entry's notes are expected to be "go",
		// which becomes the search text and still lists the sample entry.
		notes.setSelectedRange(new NSRange(6, 2));
		c.useSelectionForFindButtonClick(null);
		assertEquals("go", c.searchField.stringValue());
		assertEquals(Arrays.asList("Sample Entry"), listed(c));
	}
}
