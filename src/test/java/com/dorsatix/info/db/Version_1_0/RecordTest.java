/*
 * Tests text search, content comparison and value reordering on version 1.0 records. It also tests
 * the RecordFilter methods, which copy matching records from one list into another.
 */
package com.dorsatix.info.db.Version_1_0;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class RecordTest {

	static Record record(int categoryId, String name, String... values) {
		Record r = new Record(categoryId, values.length);
		r.init();
		r.setName(name);
		for (int i = 0; i < values.length; i++)
			r.setValue(i, values[i]);
		return r;
	}

	@Test
	public void containsTextSearchesNameValuesAndNotesInLowerCase() {
		Record r = record(0, "My Bank", "Acct-42");
		r.setNotes("PIN in the Drawer");
		assertTrue(r.containsText("bank"));
		assertTrue(r.containsText("acct-4"));
		assertTrue(r.containsText("drawer"));
		// The query is not lower-cased, so an upper-case query misses even text that contains it.
		assertFalse(r.containsText("Drawer"));
		assertFalse(r.containsText("web"));
	}

	@Test
	public void compareContentToIgnoresIdsAndDatesButNotContent() {
		Record a = record(0, "n", "v");
		Record b = (Record)a.clone();
		b.setId(9);
		b.setModifiedDate(new java.util.Date(0));
		assertTrue(a.compareContentTo(b));
		b.setNotes("x");
		assertFalse(a.compareContentTo(b));
		// Same name and value in another category still counts as different content.
		assertFalse(a.compareContentTo(record(1, "n", "v")));
		assertFalse(a.compareContentTo(null));
	}

	@Test
	public void updateReordersValuesAndMinusOneLeavesAFieldEmpty() {
		Record r = record(0, "n", "a", "b", "c");
		// Slot i of the result takes the old value at index i of the array, and -1 gives an empty
		// string: 2,-1,0,1 over a,b,c gives c, empty, a, b.
		r.update(new int[] {2, -1, 0, 1});
		assertArrayEquals(new String[] {"c", "", "a", "b"}, r.getValues());
	}

	@Test
	public void recordFilterKeepsTheOrderOfMatchingRecords() {
		Category web = new Category("Web", new ArrayList());
		web.setId(1);
		Record a = record(1, "alpha"), b = record(0, "alphabet"), c = record(1, "beta"), d = record(1, "alps");
		List all = Arrays.asList(a, b, c, d);
		List out = new ArrayList();
		// alpha, alphabet and alps contain alp and are copied in input order; beta is skipped.
		RecordFilter.filterByText(all, out, "alp");
		assertEquals(Arrays.asList(a, b, d), out);
		out.clear();
		RecordFilter.filterByCategory(all, out, web);
		assertEquals(Arrays.asList(a, c, d), out);
		out.clear();
		RecordFilter.filterByCategory(all, out, web, "alp");
		assertEquals(Arrays.asList(a, d), out);
	}
}
