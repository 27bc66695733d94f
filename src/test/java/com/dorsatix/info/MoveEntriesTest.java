/*
 * Drags two of three Web entries onto the Email category and maps the fields in the sheet. It
 * checks that they left Web and arrived with their values placed by the mapping.
 */
package com.dorsatix.info;

import static org.junit.Assert.*;

import com.dorsatix.info.db.Version_1_0.Record;

import java.util.Arrays;

import org.junit.Test;

/** J18: entries dragged onto another category move there through the mapping sheet. */
public class MoveEntriesTest extends ProgramTestCase {

	@Test
	public void draggedEntriesMoveWithTheFieldsMapped() {
		Controller c = start();
		selectSource(c, "Web");
		newEntry(c, "Mail", "http://mail", "me", "pw");
		newEntry(c, "Shop", "http://shop", "you", "pw2");
		newEntry(c, "Stay", "http://stay");
		// Looks up the row of category 2 in the source list, so the drop target follows the list
		// order.
		int email = c.sourceList.indexOf(c.sourceList.get(Source.CATEGORY, 2));

		// A drop on row 0, All, is refused.
		assertFalse(drag(c, c.recordTableView, c.sourceTableView, new int[] {0, 1}, 0, 0));
		assertTrue(drag(c, c.recordTableView, c.sourceTableView, new int[] {0, 1}, email, 0));
		assertSame(c.mappingPanel, c.mainWindow.attachedSheet());
		// Web's name, Website, Username, Password and notes are columns 0 to 4. Email's four
		// fields get 1, 5, 2 and 3, and 5 is past the end, so field 1 stays empty.
		chooseMapping(c, 0, 1, 5, 2, 3, 4);
		c.mappingPanelDefaultButton.performClick(null);
		assertNull(c.mainWindow.attachedSheet());

		assertEquals(Arrays.asList("Stay"), listed(c));
		assertEquals(2, c.database.getNumberOfRecordsInCategory(2));
		Record mail = (Record)c.database.getRecordListForCategory(2).get(0);
		assertEquals("Mail", mail.getName());
		assertArrayEquals(new String[] {"http://mail", "", "me", "pw"}, mail.getValues());
	}
}
