/*
 * Checks that each undoable action can be undone and redone, and that the Undo and Redo menu
 * titles name it. undoAndRedo takes a snapshot of categories and records, runs the action and
 * requires a change. It then checks the Undo title, undoes and compares with the first snapshot,
 * checks the Redo title, redoes and compares with the second snapshot. The actions run in sequence
 * on one Controller, so each works on the state left by the ones before it.
 */
package com.dorsatix.info;

import static org.junit.Assert.*;

import com.apple.cocoa.application.NSButton;
import com.apple.cocoa.application.NSMenuItem;
import com.apple.cocoa.application.NSTableColumn;
import com.apple.cocoa.foundation.NSIndexSet;
import com.dorsatix.info.db.Version_1_0.Category;
import com.dorsatix.info.db.Version_1_0.Record;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/** J13: every recorded action is undone and redone, with menu titles naming it. */
public class UndoRedoTest extends ProgramTestCase {

	/**
	 * The controller shared by the helpers, set at the start of the test.
	 */
	Controller c;

	/**
	 * Lists each category with its field labels and each record with its category name, name and
	 * values. The lines are sorted so that reordering alone does not count as a change. For
	 * example, a Web record Mail with values [x, y] becomes the line "Web:Mail[x, y]".
	 */
	String snapshot() {
		java.util.List<String> state = new java.util.ArrayList<String>();
		for (Object o : c.database.getCategoryList()) {
			Category category = (Category)o;
			StringBuilder fields = new StringBuilder(category.getName());
			for (int i = 0; i < category.getNumberOfFields(); i++)
				fields.append('|').append(category.getField(i).getLabel());
			state.add(fields.toString());
		}
		for (Object o : c.database.getRecordList()) {
			Record r = (Record)o;
			state.add(c.database.getCategory(r.getCategoryId()).getName() + ":" + r.getName() + Arrays.toString(r.getValues()));
		}
		java.util.Collections.sort(state);
		return state.toString();
	}

	/**
	 * Lets the controller fill in the title of a menu item carrying the given tag; tag 30 gives
	 * the Undo title and tag 31 the Redo title.
	 */
	String title(int tag) {
		NSMenuItem item = new NSMenuItem("", null, "");
		item.setTag(tag);
		c.validateMenuItem(item);
		return item.title();
	}

	void undoAndRedo(String action, Runnable doIt) {
		String before = snapshot();
		doIt.run();
		String after = snapshot();
		assertNotEquals(action, before, after);
		assertEquals("Undo " + action, title(30));
		c.undoButtonClick(null);
		assertEquals(action, before, snapshot());
		assertEquals("Redo " + action, title(31));
		c.redoButtonClick(null);
		assertEquals(action, after, snapshot());
	}

	void select(int row) {
		c.recordTableView.selectRowIndexes(new NSIndexSet(row), false);
	}

	@Test
	public void everyRecordedActionUndoesAndRedoes() throws Exception {
		c = start();
		selectSource(c, "Web");
		undoAndRedo("New Entry", () -> newEntry(c, "Mail", "http://mail"));
		undoAndRedo("Edit Entry", () -> {
			select(0);
			c.editRecordButton.performClick(null);
			type(editors(c).get(2), "me");
			c.editRecordButton.performClick(null);
		});
		undoAndRedo("Duplicate Entry", () -> { select(0); c.duplicateRecordButtonClick(null); });
		undoAndRedo("Delete Entry", () -> { select(0); c.deleteSelectedRecords(); });
		newEntry(c, "Shop");
		// Two rows are selected, the second added to the selection, so the plural title is
		// expected.
		undoAndRedo("Delete Entries", () -> {
			select(0);
			c.recordTableView.selectRowIndexes(new NSIndexSet(1), true);
			c.deleteSelectedRecords();
		});
		newEntry(c, "Post");
		undoAndRedo("Move Entry", () -> {
			// Drags row 0 onto the source row of the category with id 2; the mapping panel's
			// default button confirms the move.
			drag(c, c.recordTableView, c.sourceTableView, new int[] {0}, c.sourceList.indexOf(c.sourceList.get(Source.CATEGORY, 2)), 0);
			c.mappingPanelDefaultButton.performClick(null);
		});
		File csv = new File(HOME, "rows.csv");
		// A one-row CSV file for the import below.
		Files.write(csv.toPath(), "News,http://news\n".getBytes("UTF-8"));
		selectSource(c, "Web");
		undoAndRedo("Import Entries", () -> {
			c.importRecordsButtonClick(null);
			chooseFile(c.mainWindow, csv.getPath());
			c.mappingPanelDefaultButton.performClick(null);
		});
		undoAndRedo("New Category", () -> {
			c.newCategoryButtonClick(null);
			c.categoryPanelNameField.setStringValue("Games");
			addField(c, "Login");
			c.categoryPanelOkButtonClick(null);
		});
		selectSource(c, "Web");
		undoAndRedo("Edit Category", () -> {
			c.editCategoryButtonClick(null);
			c.categoryPanelNameField.setStringValue("Sites");
			addField(c, "PIN");
			c.categoryPanelOkButtonClick(null);
		});
		undoAndRedo("Duplicate Category", () -> c.duplicateCategoryButtonClick(null));
		undoAndRedo("Rename Category", () -> {
			c.sourceTableView.editLocation(0, c.sourceTableView.selectedRow(), null, true);
			c.sourceTableView.endEditingWithText("Spare");
		});
		selectSource(c, "Email");
		undoAndRedo("Delete Category", () -> c.deleteSelectedSource());
		File template = new File(HOME, "Travel.ctm");
		// Exports the category with id 5 as a template so the next step can import it.
		c.exportCategoryTemplate(c.sourceList.get(Source.CATEGORY, 5).id, template.getPath());
		undoAndRedo("Import Category Template", () -> c.importCategoryTemplate(template.getPath()));

		// Opening an edit or a new entry in Sites (Web renamed above) and then leaving for Bank
		// must not record an action, so the Undo title still names the template import.
		for (NSButton button : new NSButton[] {c.editRecordButton, c.newRecordButton}) {
			selectSource(c, "Sites");
			button.performClick(null);
			selectSource(c, "Bank");
			assertEquals("Undo Import Category Template", title(30));
		}
	}
}
