/*
 * Renames and recolours the Web category, moves fields and adds one. It then checks that the
 * values of its entries were reordered to match the new fields.
 */
package com.dorsatix.info;

import static org.junit.Assert.*;

import com.apple.cocoa.application.NSColor;
import com.dorsatix.info.db.Version_1_0.Category;
import com.dorsatix.info.db.Version_1_0.Record;

import java.util.Arrays;

import org.junit.Test;

/** J16: editing a category; its entries follow the new field order. */
public class EditCategoryTest extends ProgramTestCase {

	@Test
	public void renameRecolourAndReorderFieldsWithTheEntriesFollowing() {
		Controller c = start();
		selectSource(c, "Web");
		newEntry(c, "Mail", "http://mail", "me", "pw");
		newEntry(c, "Shop", "http://shop", "you", "pw2");

		c.editCategoryButtonClick(null);
		assertEquals(Arrays.asList("Website", "Username", "Password"), fieldLabels(c));
		c.categoryPanelNameField.setStringValue("Sites");
		c.categoryPanelColorWell.setColor(NSColor.colorWithCalibratedRGB(0f, 0f, 1f, 1f));
		// Moving field 2 to position 0 turns Website, Username, Password into Password, Website,
		// Username.
		assertTrue(drag(c, c.categoryPanelFieldTableView, c.categoryPanelFieldTableView, new int[] {2}, 0, 1));
		assertTrue(addField(c, "PIN"));
		// Dropping rows 0 to 2 just above row 3 leaves the order Password, Website, Username, PIN
		// as it was, yet the drop is still accepted.
		assertTrue(drag(c, c.categoryPanelFieldTableView, c.categoryPanelFieldTableView, new int[] {0, 1, 2}, 3, 1));
		c.categoryPanelOkButtonClick(null);

		Category sites = c.database.getCategory(c.currentSource.id);
		assertEquals("Sites", sites.getName());
		assertEquals("Sites", c.currentSource.name);
		assertEquals(1f, sites.getColor().blue, 0.001f);
		assertEquals("Password", sites.getField(0).getLabel());
		assertEquals("PIN", sites.getField(3).getLabel());
		Record mail = (Record)c.database.getRecordListForCategory(sites.getId()).get(0);
		// The entry's values follow the new field order, and the added field gets an empty value.
		assertArrayEquals(new String[] {"pw", "http://mail", "me", ""}, mail.getValues());
		// Both entries still show under the renamed category.
		assertEquals(2, c.recordTableView.numberOfRows());
	}
}
