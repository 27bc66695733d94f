/*
 * Checks that SourceList.sort places Source.all first, then categories by name (Bank before web),
 * then smart groups, whatever the order of adding. It also checks that getIndex finds a category
 * by its id after sorting, and that a list without Source.all still puts categories before smart
 * groups.
 */
package com.dorsatix.info;

import static org.junit.Assert.*;

import org.junit.Test;

public class SourceListTest {

	@Test
	public void sortPutsAllFirstThenCategoriesByNameThenSmartGroups() {
		SourceList list = new SourceList();
		Source group = new Source("Recent", 1, Source.SMARTGROUP);
		Source web = new Source("web", 3, Source.CATEGORY);
		Source bank = new Source("Bank", 2, Source.CATEGORY);
		list.add(group);
		list.add(web);
		list.add(Source.all);
		list.add(bank);
		list.sort();
		assertSame(Source.all, list.get(0));
		assertSame(bank, list.get(1));
		assertSame(web, list.get(2));
		assertSame(group, list.get(3));
		// The category with id 3 is web, which sits at index 2 after sorting.
		assertEquals(2, list.getIndex(Source.CATEGORY, 3));

		SourceList two = new SourceList();
		two.add(bank);
		two.add(group);
		two.sort();
		assertSame(bank, two.get(0));
	}
}
