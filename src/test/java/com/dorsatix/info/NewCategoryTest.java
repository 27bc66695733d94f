/*
 * Fills the category panel for a new category, checking that a blank or reserved name and a blank
 * field label are each refused with an alert. It then adds fields, hides one, reorders them,
 * deletes one and checks the saved category.
 */
package com.dorsatix.info;

import static org.junit.Assert.*;

import com.apple.cocoa.application.NSAlertPanel;
import com.apple.cocoa.application.NSColor;
import com.apple.cocoa.foundation.NSIndexSet;
import com.dorsatix.info.db.Version_1_0.Category;

import java.util.Arrays;

import org.junit.Test;

/** J15: a new category from the category panel. */
public class NewCategoryTest extends ProgramTestCase {

	@Test
	public void aNewCategoryWithFieldsColourAndHiddenFlag() {
		Controller c = start();
		c.newCategoryButtonClick(null);
		assertSame(c.categoryPanel, c.mainWindow.attachedSheet());
		// A name of only a space is treated as missing.
		c.categoryPanelNameField.setStringValue(" ");
		c.categoryPanelOkButtonClick(null);
		assertEquals("The category has no name.", NSAlertPanel.lastTitle());
		// The reserved check ignores case, so lowercase "all" is refused.
		c.categoryPanelNameField.setStringValue("all");
		c.categoryPanelOkButtonClick(null);
		assertEquals("This name is reserved.", NSAlertPanel.lastTitle());

		c.categoryPanelNameField.setStringValue("Games");
		c.categoryPanelNameField.performClick(null);
		c.categoryPanelColorWell.setColor(NSColor.colorWithCalibratedRGB(1f, 0.5f, 0f, 1f));
		c.categoryPanelColorWell.performClick(null);
		// The blank label is refused and the field edit stays open, so the next line finishes the
		// same row as Login.
		assertFalse(addField(c, "  "));
		assertEquals("A field has no label.", NSAlertPanel.lastTitle());
		assertTrue(c.categoryPanelFieldTableView.endEditingWithText("Login"));
		assertTrue(addField(c, "Password"));
		assertTrue(addField(c, "Server"));
		assertTrue(addField(c, "Spare"));
		// Value 1 in the hidden column of row 1 hides Password, which becomes field 2 after the
		// reorder.
		c.tableViewSetObjectValueForLocation(c.categoryPanelFieldTableView, Integer.valueOf(1),
				c.categoryPanelFieldTableView.tableColumnWithIdentifier("hidden"), 1);
		// Moving Login and Password (rows 0 and 1) above row 3 gives Server, Login, Password,
		// Spare; Spare, now row 3, is then deleted.
		assertTrue(drag(c, c.categoryPanelFieldTableView, c.categoryPanelFieldTableView, new int[] {0, 1}, 3, 1));
		c.categoryPanelFieldTableView.selectRowIndexes(new NSIndexSet(3), false);
		c.categoryPanelDeleteFieldButtonClick(null);
		assertEquals(Arrays.asList("Server", "Login", "Password"), fieldLabels(c));
		// The changes made in the panel are already on newCategory before OK is clicked.
		assertEquals("Games", c.newCategory.getName());
		assertEquals(3, c.newCategory.getNumberOfFields());

		// OK adds the category, closes the sheet and selects the new source.
		c.categoryPanelOkButtonClick(null);
		assertNull(c.mainWindow.attachedSheet());
		assertEquals("Games", c.currentSource.name);
		Category games = c.database.getCategory(c.currentSource.id);
		assertEquals("Password", games.getField(2).getLabel());
		assertTrue(games.getField(2).isHidden());
		assertFalse(games.getField(0).isHidden());
		// The red 1 and green 0.5 set on the colour well are kept.
		assertEquals(1f, games.getColor().red, 0.001f);
		assertEquals(0.5f, games.getColor().green, 0.001f);
	}
}
