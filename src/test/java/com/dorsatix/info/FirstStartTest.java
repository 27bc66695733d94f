/*
 * Starts with no database file and checks the default categories, the All row, and the sample
 * entry shown selected in view mode.
 */
package com.dorsatix.info;

import static org.junit.Assert.*;

import com.dorsatix.info.appkit.RecordView;
import com.dorsatix.info.db.Version_1_0.Record;

import org.junit.Test;

/** J1: the first start with no database file. */
public class FirstStartTest extends ProgramTestCase {

	@Test
	public void firstStartCreatesTheDefaultCategoriesAndTheSampleEntry() {
		Controller c = start();
		String[] names = {"Bank", "Credit Card", "Email", "Server", "Software", "Travel", "Web", "Other"};
		assertEquals(names.length, c.database.getCategoryList().size());
		assertTrue(c.mainWindow.isVisible());
		// One extra row for All, which is shown at index 0 and selected.
		assertEquals(1 + names.length, c.sourceTableView.numberOfRows());
		assertEquals("All", c.tableViewObjectValueForLocation(c.sourceTableView, null, 0));
		java.util.List<String> listed = new java.util.ArrayList<String>();
		// The names are checked only by contains, so the order of the categories in the source
		// list is not tested.
		for (Object source : c.sourceList)
			listed.add(((Source)source).name);
		for (String name : names)
			assertTrue(name, listed.contains(name));
		assertEquals(0, c.sourceTableView.selectedRow());
		// All is selected, so the sample entry is the only row.
		assertEquals(1, c.recordTableView.numberOfRows());
		Record sample = (Record)c.recordList.get(0);
		assertEquals("Sample Entry", sample.getName());
		assertEquals(RecordView.VIEW, c.recordView.getMode());
		assertSame(sample, c.currentRecord);
	}
}
