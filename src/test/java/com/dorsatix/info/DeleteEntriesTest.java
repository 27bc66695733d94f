/*
 * Adds four Web entries, then deletes through the warning sheet, first declining and then
 * confirming. Finally it turns the warning off in the preferences, so a delete happens with no
 * sheet.
 */
package com.dorsatix.info;

import static org.junit.Assert.*;

import com.apple.cocoa.application.NSAlertPanel;
import com.apple.cocoa.foundation.NSIndexSet;

import java.util.Arrays;

import org.junit.Test;

/** J8: deleting entries, with the warning sheet or at once. */
public class DeleteEntriesTest extends ProgramTestCase {

	@Test
	public void noKeepsYesDeletesAndNoWarningDeletesAtOnce() {
		Controller c = start();
		selectSource(c, "Web");
		newEntry(c, "one");
		newEntry(c, "two");
		newEntry(c, "three");
		newEntry(c, "four");
		// The list is sorted by name, so row 1 is "one".
		assertEquals(Arrays.asList("four", "one", "three", "two"), listed(c));

		c.recordTableView.selectRowIndexes(new NSIndexSet(1), false);
		c.deleteRecordButtonClick(null);
		assertEquals("Delete the entry \"one\"?", ((NSAlertPanel)c.mainWindow.attachedSheet()).alertTitle());
		// The default return keeps the entry.
		answerSheet(c.mainWindow, NSAlertPanel.DefaultReturn);
		assertEquals(4, listed(c).size());

		// Adding row 2 to the selection (extend true) switches the title to the plural form.
		c.recordTableView.selectRowIndexes(new NSIndexSet(2), true);
		c.deleteRecordButtonClick(null);
		assertEquals("Delete the selected entries?", ((NSAlertPanel)c.mainWindow.attachedSheet()).alertTitle());
		answerSheet(c.mainWindow, NSAlertPanel.OtherReturn);
		// The other return deletes both selected rows, "one" and "three".
		assertEquals(Arrays.asList("four", "two"), listed(c));

		c.showPreferencesPanel(null);
		// The checkbox starts on, so one click turns the warning off.
		c.prefsPanelShowDeleteWarningCheckbox.performClick(null);
		c.recordTableView.selectRowIndexes(new NSIndexSet(0), false);
		c.deleteRecordButtonClick(null);
		assertNull(c.mainWindow.attachedSheet());
		assertEquals(Arrays.asList("two"), listed(c));
		// Two records remain in the database: "two" and the sample entry in its own category.
		assertEquals(2, c.database.getNumberOfRecords());
	}
}
