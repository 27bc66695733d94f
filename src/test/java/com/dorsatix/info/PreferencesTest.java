/*
 * Toggles the General checkboxes and moves the Display field-spacing slider. It checks that each
 * change is written to the user defaults at once and that the spacing moves the record view's
 * fields. After a save and a restart, it checks that the slider still writes its value.
 */
package com.dorsatix.info;

import static org.junit.Assert.*;

import com.apple.cocoa.application.NSCell;
import com.apple.cocoa.application.NSView;
import com.apple.cocoa.foundation.NSIndexSet;
import com.apple.cocoa.foundation.NSUserDefaults;

import org.junit.Test;

/** J34: the General and Display preferences. */
public class PreferencesTest extends ProgramTestCase {

	@Test
	public void checkboxesAndFieldSpacingAreKeptAndApplied() {
		Controller c = startWithPassword("secret1");
		NSUserDefaults defaults = NSUserDefaults.standardUserDefaults();
		c.showPreferencesPanel(null);
		assertTrue(c.prefsPanel.isVisible());
		// The clear-clipboard box starts checked, so one click turns it off and the defaults read
		// false.
		assertEquals(NSCell.OnState, c.prefsPanelClearClipboardCheckbox.state());
		c.prefsPanelClearClipboardCheckbox.performClick(null);
		c.prefsPanelShowDeleteWarningCheckbox.performClick(null);
		assertFalse(defaults.booleanForKey("ClearClipboard"));
		assertFalse(defaults.booleanForKey("ShowDeleteWarning"));

		c.showPrefsView(c.prefsPanelDisplayToolbarItem);
		assertSame(c.prefsPanelDisplayView, c.prefsPanel.contentView());
		// The last subview of the record view is taken as the notes field, and its y position
		// shows how far the fields above it push it.
		NSView notes = (NSView)c.recordView.subviews().objectAtIndex(c.recordView.subviews().count() - 1);
		float before = notes.frame().y();
		c.prefsPanelFieldSpacingSlider.setIntValue(8);
		c.prefsPanelFieldSpacingSlider.performClick(null);
		assertEquals(8, defaults.integerForKey("FieldSpacing"));
		// Setting the spacing to 8 is expected to lower the notes field's y by exactly 40 points.
		assertEquals(before - 4 * 10, notes.frame().y(), 0.01);

		c.prefsPanelClearClipboardCheckbox.performClick(null);
		assertTrue(defaults.booleanForKey("ClearClipboard"));

		// Deleting a row and saving leaves a saved database for the restart below, where the
		// slider must still write to the defaults after the database opens.
		c.recordTableView.selectRowIndexes(new NSIndexSet(0), false);
		c.deleteSelectedRecords();
		c.saveDatabaseButtonClick(null);
		c = startAndOpen("secret1");
		c.showPreferencesPanel(null);
		c.showPrefsView(c.prefsPanelDisplayToolbarItem);
		c.prefsPanelFieldSpacingSlider.setIntValue(12);
		c.prefsPanelFieldSpacingSlider.performClick(null);
		assertEquals(12, defaults.integerForKey("FieldSpacing"));
	}
}
