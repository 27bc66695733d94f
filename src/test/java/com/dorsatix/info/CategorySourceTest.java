/*
 * Exercises the source list through in-place editing of the source table. A category is
 * duplicated, renamed and deleted with its entries, while the All row at index 0 can be neither
 * renamed nor deleted.
 */
package com.dorsatix.info;

import static org.junit.Assert.*;

import com.apple.cocoa.application.NSAlertPanel;
import com.apple.cocoa.application.NSTableColumn;

import org.junit.Test;

/** J17: duplicating, deleting and renaming a category; All can be neither renamed nor deleted. */
public class CategorySourceTest extends ProgramTestCase {

	/**
	 * Asks the controller whether the row may be edited and, only if it may, edits column 0 and
	 * ends the edit with the given text. Returns false when editing is refused, otherwise whatever
	 * endEditingWithText reports.
	 */
	static boolean rename(Controller c, int row, String name) {
		NSTableColumn column = (NSTableColumn)c.sourceTableView.tableColumns().objectAtIndex(0);
		if (!c.tableViewShouldEditLocation(c.sourceTableView, column, row))
			return false;
		c.sourceTableView.editLocation(0, row, null, true);
		return c.sourceTableView.endEditingWithText(name);
	}

	@Test
	public void duplicateRenameAndDeleteACategory() {
		Controller c = start();
		selectSource(c, "Credit Card");
		c.duplicateCategoryButtonClick(null);
		assertEquals("Credit Card copy", c.currentSource.name);
		assertEquals(6, c.database.getCategory(c.currentSource.id).getNumberOfFields());
		// Nine rows at start (All plus eight categories) become ten with the copy.
		assertEquals(10, c.sourceTableView.numberOfRows());

		int row = c.sourceTableView.selectedRow();
		// The reserved check ignores case, so "ALL" is refused with an alert; the next line ends
		// the edit that is still open with another name.
		assertFalse(rename(c, row, "ALL"));
		assertEquals("This name is reserved.", NSAlertPanel.lastTitle());
		c.sourceTableView.endEditingWithText("Cards");
		assertEquals("Cards", c.database.getCategory(c.currentSource.id).getName());
		// Row 0 is All, which the controller refuses to edit.
		assertFalse(rename(c, 0, "Everything"));

		selectSource(c, "Credit Card");
		c.deleteCategoryButtonClick(null);
		assertEquals("Delete the category \"Credit Card\" and all its entries?", NSAlertPanel.lastTitle());
		answerSheet(c.mainWindow, NSAlertPanel.DefaultReturn);
		// The default return keeps the category, so the sample entry is still there.
		assertEquals(1, c.database.getNumberOfRecords());
		c.deleteCategoryButtonClick(null);
		answerSheet(c.mainWindow, NSAlertPanel.OtherReturn);
		// The other return deletes the original category with its one entry, leaving no entries
		// and eight categories, and id 1 drops out of the source list.
		assertEquals(0, c.database.getNumberOfRecords());
		assertEquals(8, c.database.getNumberOfCategories());
		assertNull(c.sourceList.get(Source.CATEGORY, 1));

		selectSource(c, "All");
		c.deleteCategoryButtonClick(null);
		// With All selected the delete opens no sheet and removes nothing, so nine rows remain.
		assertNull(c.mainWindow.attachedSheet());
		assertEquals(9, c.sourceTableView.numberOfRows());
	}
}
