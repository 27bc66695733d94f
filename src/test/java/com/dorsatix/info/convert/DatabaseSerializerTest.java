/*
 * Round-trips a version 1.0 database through DatabaseSerializer and an XML property list, checking
 * that ids, freed ids and the holes left by removals survive. The test builds two categories and
 * three records, then removes record 1 and category 0. It serializes the database to an
 * NSDictionary, encodes that as XML data, parses it back and deserializes it. The copy must keep
 * the gaps, the colour, the hidden flags and notes containing XML special characters.
 */
package com.dorsatix.info.convert;

import static org.junit.Assert.*;

import com.apple.cocoa.foundation.NSData;
import com.apple.cocoa.foundation.NSDictionary;
import com.apple.cocoa.foundation.NSPropertyListSerialization;
import com.dorsatix.db.EntityId;
import com.dorsatix.info.db.Version_1_0.Category;
import com.dorsatix.info.db.Version_1_0.Database;
import com.dorsatix.info.db.Version_1_0.Field;
import com.dorsatix.info.db.Version_1_0.InMemoryDatabase;
import com.dorsatix.info.db.Version_1_0.Record;
import com.dorsatix.util.RGBColor;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class DatabaseSerializerTest {

	@Test
	public void aDatabaseSurvivesThePropertyListWithIdsFreeIdsAndEmptySlots() throws Exception {
		InMemoryDatabase db = new InMemoryDatabase();
		Field pin = new Field("PIN");
		pin.setHidden(true);
		db.addCategory(new Category("Gone", new ArrayList()));
		db.addCategory(new Category("Bank", new RGBColor(0.25f, 0.5f, 1f), Arrays.asList(new Field("Account"), pin)));
		for (String name : new String[] {"first", "second", "third"}) {
			// Every record goes into category 1, the Bank added second, with two values; value 1
			// belongs to the hidden PIN field.
			Record r = new Record(1, 2);
			r.init();
			r.setName(name);
			r.setValue(1, name + "-pin");
			r.setNotes("<&> notes");
			db.addRecord(r);
		}
		db.removeRecord(1);
		db.removeCategory(0);

		NSData data = NSPropertyListSerialization.dataFromPropertyList(DatabaseSerializer.serialize(db),
				NSPropertyListSerialization.PropertyListXMLFormat, null);
		Database copy = DatabaseSerializer.deserialize(
				(NSDictionary)NSPropertyListSerialization.propertyListFromData(data, 0, null, null));

		// The created dates only need to match to the second.
		assertEquals(db.getCreatedDate().getTime() / 1000, copy.getCreatedDate().getTime() / 1000);
		assertNull(copy.getCategory(0));
		Category bank = copy.getCategory(1);
		assertEquals("Bank", bank.getName());
		assertEquals(0.25f, bank.getColor().red, 0.0001f);
		assertTrue(bank.getField(1).isHidden());
		assertFalse(bank.getField(0).isHidden());
		assertNull(copy.getRecord(1));
		Record third = copy.getRecord(2);
		assertEquals(2, third.getId());
		assertEquals("third-pin", third.getValue(1));
		assertEquals("<&> notes", third.getNotes());
		// The removed record's id 1 and the removed category's id 0 must come back first on the id
		// stacks of their entity lists.
		assertEquals(1, ((EntityId)copy.getRecordEntityList().getIdStack().get(0)).getId());
		assertEquals(0, ((EntityId)copy.getCategoryEntityList().getIdStack().get(0)).getId());
	}
}
