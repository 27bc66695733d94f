/*
 * Edits one value of the sample entry and checks the save, the new modified date and the single
 * undo step. It then checks that an edit left open is saved when another category is selected.
 */
package com.dorsatix.info;

import static org.junit.Assert.*;

import com.dorsatix.info.db.Version_1_0.Record;

import org.junit.Test;

/** J7: editing an entry saves it, also when another category is clicked; an unchanged entry leaves no undo step. */
public class EditEntryTest extends ProgramTestCase {

	@Test
	public void anEditIsSavedAndAnUnchangedEntryLeavesNoUndoStep() throws Exception {
		Controller c = start();
		Record before = c.database.getRecord(0);
		// The short sleep makes the modified date after the edit strictly later than the one
		// before.
		Thread.sleep(5);
		c.editRecordButton.performClick(null);
		// Editor 5 maps to value 4, since editor 0 holds the name.
		type(editors(c).get(5), "jane");
		c.editRecordButton.performClick(null);
		Record after = c.database.getRecord(0);
		assertEquals("jane", after.getValue(4));
		assertEquals("john123", after.getValue(5));
		assertTrue(after.getModifiedDate().after(before.getModifiedDate()));
		assertEquals(1, c.undoStack.size());
		assertTrue(c.mainWindow.isDocumentEdited());

		c.editRecordButton.performClick(null);
		c.editRecordButton.performClick(null);
		assertEquals(1, c.undoStack.size());
		// Leaving edit mode with no change keeps the same record object and adds no undo entry.
		assertSame(after, c.database.getRecord(0));

		c.editRecordButton.performClick(null);
		type(editors(c).get(5), "jim");
		selectSource(c, "Bank");
		assertEquals("jim", c.database.getRecord(0).getValue(4));
	}
}
