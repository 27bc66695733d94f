/*
 * Checks that the entry list of one category follows the chosen sort key and direction, and that
 * the key and direction in force at save time come back after a restart. It starts with name
 * ascending, then flips direction and switches between the name, created and modified keys,
 * checking the full order after each change. Finally it sets name descending, saves, reopens and
 * expects that order again.
 */
package com.dorsatix.info;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

/** J11: sorting by name, created or modified date, both ways, kept in the preferences. */
public class SortTest extends ProgramTestCase {

	@Test
	public void theSortOrderFollowsTheMenuAndHeaderAndIsKept() throws Exception {
		Controller c = startWithPassword("secret1");
		selectSource(c, "Web");
		newEntry(c, "beta");
		// The pauses give the entries distinct creation times in the order beta, alpha, gamma.
		Thread.sleep(5);
		newEntry(c, "alpha");
		Thread.sleep(5);
		newEntry(c, "gamma");
		assertEquals(Arrays.asList("alpha", "beta", "gamma"), listed(c));

		c.sortOrderDidChange(Boolean.FALSE);
		assertEquals(Arrays.asList("gamma", "beta", "alpha"), listed(c));
		c.sortByCreatedDateButtonClick(null);
		// Created date, still descending: newest first gives gamma, alpha, beta.
		assertEquals(Arrays.asList("gamma", "alpha", "beta"), listed(c));
		c.sortOrderDidChange(Boolean.TRUE);
		assertEquals(Arrays.asList("beta", "alpha", "gamma"), listed(c));

		Thread.sleep(5);
		// In the ascending created order, row 0 is beta, so editing it makes beta the latest
		// modified: alpha, gamma, beta.
		c.recordTableView.selectRowIndexes(new com.apple.cocoa.foundation.NSIndexSet(0), false);
		c.editRecordButton.performClick(null);
		type(editors(c).get(1), "http://beta");
		c.editRecordButton.performClick(null);
		c.sortByModifiedDateButtonClick(null);
		assertEquals(Arrays.asList("alpha", "gamma", "beta"), listed(c));
		c.sortByNameButtonClick(null);
		c.sortOrderDidChange(Boolean.FALSE);
		c.saveDatabaseButtonClick(null);

		c = startAndOpen("secret1");
		selectSource(c, "Web");
		assertEquals(Arrays.asList("gamma", "beta", "alpha"), listed(c));
	}
}
