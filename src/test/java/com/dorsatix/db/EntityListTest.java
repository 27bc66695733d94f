/*
 * Tests EntityList's id bookkeeping: add assigns ids, remove empties a slot and frees its id,
 * later adds reuse freed ids before new ones, size counts slots and getNumberOfEntities counts
 * live entities.
 */
package com.dorsatix.db;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class EntityListTest {

	static class Item implements Entity {
		/**
		 * Starts at -1 so the asserts show the id came from the list.
		 */
		int id = -1;
		public int getId() { return id; }
		public void setId(int id) { this.id = id; }
	}

	@Test
	public void removedIdsAreReusedMostRecentFirstAndLeaveNullSlots() {
		EntityList list = new EntityList();
		Item a = new Item(), b = new Item(), c = new Item();
		list.add(a);
		list.add(b);
		list.add(c);
		assertEquals(2, c.getId());
		assertSame(b, list.remove(1));
		assertSame(a, list.remove(0));
		assertNull(list.remove(0));
		assertNull(list.get(1));
		assertEquals(3, list.size());
		assertEquals(1, list.getNumberOfEntities());
		assertEquals(Arrays.asList(c), list.getList());
		// Ids 1 then 0 were freed; the latest, 0, comes next.
		assertEquals(0, list.getNextId());

		Item d = new Item(), e = new Item(), f = new Item();
		list.add(d);
		list.add(e);
		list.add(f);
		assertEquals(0, d.getId());
		assertEquals(1, e.getId());
		// d and e take the freed 0 and 1; with none left, f gets 3, the slot count.
		assertEquals(3, f.getId());
	}

	@Test
	public void aListRebuiltFromSlotsAndFreeIdsCountsOnlyEntities() {
		Item a = new Item();
		a.setId(1);
		EntityList list = new EntityList(new ArrayList(Arrays.asList(null, a)),
				new ArrayList(Arrays.asList(new EntityId(0))));
		assertEquals(1, list.getNumberOfEntities());
		Item b = new Item();
		list.add(b);
		assertEquals(0, b.getId());
		// With the one free id used, the next id is the slot count, 2.
		assertEquals(2, list.getNextId());
	}
}
