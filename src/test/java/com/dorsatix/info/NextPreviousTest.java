/*
 * Starts the program, adds three entries to the Web category, and checks that the next and
 * previous entry buttons wrap around at the ends of the record table.
 */
package com.dorsatix.info;

import static org.junit.Assert.*;

import org.junit.Test;

/** J12: next and previous entry wrap around at the ends. */
public class NextPreviousTest extends ProgramTestCase {

	@Test
	public void nextAndPreviousWrapAround() {
		Controller c = start();
		selectSource(c, "Web");
		newEntry(c, "a");
		newEntry(c, "b");
		newEntry(c, "c");
		// Row 2 is the last of the three rows, so Next has to wrap to the first entry, "a", and
		// Previous then wraps back to "c".
		c.recordTableView.selectRowIndexes(new com.apple.cocoa.foundation.NSIndexSet(2), false);
		c.showNextRecordButtonClick(null);
		assertEquals("a", c.currentRecord.getName());
		c.showPreviousRecordButtonClick(null);
		assertEquals("c", c.currentRecord.getName());
		c.showPreviousRecordButtonClick(null);
		assertEquals("b", c.currentRecord.getName());
	}
}
