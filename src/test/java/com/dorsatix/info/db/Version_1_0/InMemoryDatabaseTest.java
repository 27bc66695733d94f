/*
 * Checks that InMemoryDatabase lists a category's records in the order they were added. It also
 * checks that removeCategory returns those records, drops them from the record list and leaves the
 * category's slot empty.
 */
package com.dorsatix.info.db.Version_1_0;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class InMemoryDatabaseTest {

	/**
	 * Builds a named record with one value slot in the given category.
	 */
	static Record record(int categoryId, String name) {
		Record r = new Record(categoryId, 1);
		r.init();
		r.setName(name);
		return r;
	}

	@Test
	public void removingACategoryTakesItsRecordsAlong() {
		InMemoryDatabase db = new InMemoryDatabase();
		db.addCategory(new Category("Bank", new ArrayList()));
		db.addCategory(new Category("Web", new ArrayList()));
		Record a = record(0, "a"), b = record(1, "b"), c = record(0, "c");
		db.addRecord(a);
		db.addRecord(b);
		db.addRecord(c);
		assertEquals(Arrays.asList(a, c), db.getRecordListForCategory(0));
		assertEquals(2, db.getNumberOfRecordsInCategory(0));

		assertEquals(Arrays.asList(a, c), db.removeCategory(0));
		assertNull(db.getCategory(0));
		assertEquals(Arrays.asList(b), db.getRecordList());
		assertEquals(0, db.getNumberOfRecordsInCategory(0));
	}
}
