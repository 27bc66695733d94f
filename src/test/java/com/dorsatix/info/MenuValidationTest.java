/*
 * Builds bare menu items that carry only a tag and passes them to validateMenuItem. It checks the
 * returned enabled flag together with the title or state the call sets, as the undo stack, focus,
 * selection and open sheets change.
 */
package com.dorsatix.info;

import static org.junit.Assert.*;

import com.apple.cocoa.application.NSCell;
import com.apple.cocoa.application.NSMenuItem;
import com.apple.cocoa.foundation.NSIndexSet;

import org.junit.Test;

/** J36: validateMenuItem enables and titles the menu items from the program's state. */
public class MenuValidationTest extends ProgramTestCase {

	/**
	 * The title and key equivalent are empty and there is no action, so only the tag can steer
	 * validateMenuItem.
	 */
	static NSMenuItem item(int tag) {
		NSMenuItem item = new NSMenuItem("", null, "");
		item.setTag(tag);
		return item;
	}

	@Test
	public void menuItemsFollowTheState() {
		Controller c = start();
		NSMenuItem undo = item(30), redo = item(31), delete = item(32), entries = item(13), sortByName = item(60);
		// With an empty undo stack, undo is off and keeps the plain title.
		assertFalse(c.validateMenuItem(undo));
		assertEquals("Undo", undo.title());
		assertFalse(c.validateMenuItem(item(12)));
		assertTrue(c.validateMenuItem(sortByName));
		// The name sort is on at start, so its item gets the on state.
		assertEquals(NSCell.OnState, sortByName.state());

		c.duplicateRecordButtonClick(null);
		assertTrue(c.validateMenuItem(undo));
		assertEquals("Undo Duplicate Entry", undo.title());
		// Undoing moves the duplicate onto redo, whose item takes the same action name.
		c.undoButtonClick(null);
		assertTrue(c.validateMenuItem(redo));
		assertEquals("Redo Duplicate Entry", redo.title());

		c.duplicateRecordButtonClick(null);
		c.mainWindow.makeFirstResponder(c.recordTableView);
		c.recordTableView.selectRowIndexes(new NSIndexSet(0), true);
		assertTrue(c.validateMenuItem(delete));
		// Two rows selected in the focused entry table give the plural title.
		assertEquals("Delete Entries", delete.title());
		assertTrue(c.validateMenuItem(entries));
		assertEquals("Entries...", entries.title());
		assertFalse(c.validateMenuItem(item(34)));

		// With the source table focused, the same tag deletes a category, and it stays off while
		// All is selected.
		c.mainWindow.makeFirstResponder(c.sourceTableView);
		assertFalse(c.validateMenuItem(delete));
		assertEquals("Delete Category", delete.title());
		selectSource(c, "Bank");
		assertTrue(c.validateMenuItem(delete));
		assertTrue(c.validateMenuItem(item(12)));

		c.newRecordButton.performClick(null);
		c.saveDatabaseButtonClick(null);
		// After the save with a new entry open, modalSheetOpen is set and tag 36 is off.
		assertTrue(c.modalSheetOpen);
		assertFalse(c.validateMenuItem(item(36)));
	}
}
