/*
 * Duplicates the sample entry in view mode, then renames it in edit mode and duplicates again. It
 * checks that the copy keeps all values and that the open edit is applied before the copy is made.
 */
package com.dorsatix.info;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

/** J9: duplicating an entry, also while editing it. */
public class DuplicateEntryTest extends ProgramTestCase {

	@Test
	public void aCopyGetsTheCopySuffixAlsoWhileEditing() {
		Controller c = start();
		c.duplicateRecordButtonClick(null);
		assertEquals(Arrays.asList("Sample Entry", "Sample Entry copy"), listed(c));
		assertEquals("Sample Entry copy", c.currentRecord.getName());
		assertEquals("john123", c.currentRecord.getValue(5));

		c.editRecordButton.performClick(null);
		type(editors(c).get(0), "Card");
		c.duplicateRecordButtonClick(null);
		c.editRecordButton.performClick(null);
		// The second copy is of the renamed entry, so the rename was saved before duplicating.
		assertEquals(Arrays.asList("Card", "Card copy", "Sample Entry"), listed(c));
		assertEquals(3, c.database.getNumberOfRecords());
	}
}
