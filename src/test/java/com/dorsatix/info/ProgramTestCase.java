package com.dorsatix.info;

import com.apple.cocoa.application.NSApplication;
import com.apple.cocoa.application.NSDraggingInfo;
import com.apple.cocoa.application.NSEvent;
import com.apple.cocoa.application.NSPasteboard;
import com.apple.cocoa.application.NSPopUpButton;
import com.apple.cocoa.application.NSSavePanel;
import com.apple.cocoa.application.NSTableView;
import com.apple.cocoa.application.NSTableColumn;
import com.apple.cocoa.application.NSTextView;
import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.application.NSWindow;
import com.apple.cocoa.foundation.Restart;
import com.dorsatix.info.appkit.EditableFieldView;
import com.dorsatix.info.appkit.EditableNotesFieldView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.BeforeClass;

import static org.junit.Assert.assertEquals;

/**
 * Starts the program the way it starts, in a home folder of its own (each test class runs in a
 * fresh process), and plays the user on its real objects.
 */
public abstract class ProgramTestCase {

	protected static final File HOME = new File(System.getProperty("user.home"));

	@BeforeClass
	public static void freshHome() throws IOException {
		delete(HOME);
		HOME.mkdirs();
	}

	static void delete(File file) throws IOException {
		if (!file.exists())
			return;
		try (Stream<Path> paths = Files.walk(file.toPath())) {
			paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
	}

	/** Starts the program, as a later start when it ran before in this process. */
	protected static Controller start(String... files) {
		Restart.clearNotificationCenter();
		Main.main(files);
		return (Controller)NSApplication.sharedApplication().delegate();
	}

	/** Types the password and its confirmation in the Security preferences and clicks Apply. */
	protected static void applyPassword(Controller c, String password, String confirmation) {
		c.prefsPanelPasswordField.setStringValue(password);
		c.prefsPanelPasswordConfirmField.setStringValue(confirmation);
		c.prefsPanelApplyButton.performClick(null);
	}

	/** A first start whose database is then saved with the password. */
	protected static Controller startWithPassword(String password) {
		Controller c = start();
		applyPassword(c, password, password);
		return c;
	}

	/** A later start: types the password in the password window and clicks its default button. */
	protected static Controller startAndOpen(String password) {
		Controller c = start();
		c.passwordWindowPasswordField.setStringValue(password);
		c.passwordWindowDefaultButton.performClick(null);
		return c;
	}

	/** Chooses the file in the save or open panel attached to the window and clicks OK. */
	protected static void chooseFile(NSWindow window, String path) {
		((NSSavePanel)window.attachedSheet()).setFilename(path);
		NSApplication.sharedApplication().endSheet(window.attachedSheet(), 1);
	}

	/** Clicks the row of the source of that name in the source list. */
	protected static void selectSource(Controller c, String name) {
		for (int row = 0; row < c.sourceList.size(); row++)
			if (((Source)c.sourceList.get(row)).name.equals(name))
				c.sourceTableView.mouseDown(NSEvent.mouseEvent(NSEvent.LeftMouseDown,
						c.sourceTableView.frameOfCellAtLocation(0, row).origin(), 0, 0, 0, null, 0, 1, 0));
	}

	/** The record view's text views that the user types into: name, each field, notes. */
	protected static List<NSTextView> editors(Controller c) {
		List<NSTextView> editors = new ArrayList<NSTextView>();
		for (int i = 0; i < c.recordView.subviews().count(); i++) {
			Object view = c.recordView.subviews().objectAtIndex(i);
			if (view instanceof EditableFieldView || view instanceof EditableNotesFieldView)
				editors.add((NSTextView)view);
		}
		return editors;
	}

	/** Clicks into a text view and types, replacing what the click selected. */
	protected static void type(NSTextView view, String text) {
		view.window().makeFirstResponder(view);
		view.insertText(text);
	}

	/** Creates an entry in the selected category: New, the name and field values typed, Edit off. */
	protected static void newEntry(Controller c, String name, String... values) {
		c.newRecordButton.performClick(null);
		List<NSTextView> editors = editors(c);
		type(editors.get(0), name);
		for (int i = 0; i < values.length; i++)
			type(editors.get(i + 1), values[i]);
		c.editRecordButton.performClick(null);
	}

	/** The names of the entries listed in the record table, in order. */
	protected static List<String> listed(Controller c) {
		List<String> names = new ArrayList<String>();
		for (int row = 0; row < c.recordTableView.numberOfRows(); row++)
			names.add(String.valueOf(c.tableViewObjectValueForLocation(c.recordTableView,
					(NSTableColumn)c.recordTableView.tableColumns().objectAtIndex(0), row)));
		return names;
	}

	/** Drags the rows of a table and drops them before a row, as Cocoa asks the data source. */
	protected static boolean drag(Controller c, final NSTableView from, NSTableView to, int[] rows, int row, int operation) {
		Object[] indexes = new Object[rows.length];
		for (int i = 0; i < rows.length; i++)
			indexes[i] = Integer.valueOf(rows[i]);
		NSDraggingInfo info = () -> from;
		return c.tableViewWriteRowsToPasteboard(from, new NSArray(indexes), NSPasteboard.pasteboardWithName("Apple CFPasteboard drag"))
				&& c.tableViewValidateDrop(to, info, row, operation) != 0 && c.tableViewAcceptDrop(to, info, row, operation);
	}

	/** Adds a field in the category panel and types its label. */
	protected static boolean addField(Controller c, String label) {
		c.categoryPanelAddFieldButtonClick(null);
		return c.categoryPanelFieldTableView.endEditingWithText(label);
	}

	/** The labels of the fields that the category panel lists. */
	protected static List<Object> fieldLabels(Controller c) {
		List<Object> labels = new ArrayList<Object>();
		NSTableColumn name = c.categoryPanelFieldTableView.tableColumnWithIdentifier("name");
		for (int row = 0; row < c.categoryPanelFieldTableView.numberOfRows(); row++)
			labels.add(c.tableViewObjectValueForLocation(c.categoryPanelFieldTableView, name, row));
		return labels;
	}

	/** Chooses items in the mapping sheet's pop-up buttons, in order: name, each field, notes. */
	protected static void chooseMapping(Controller c, int... items) {
		int next = 0;
		for (int i = 0; i < c.mappingEditorView.subviews().count(); i++) {
			Object view = c.mappingEditorView.subviews().objectAtIndex(i);
			if (view instanceof NSPopUpButton)
				((NSPopUpButton)view).selectItemAtIndex(items[next++]);
		}
		assertEquals(items.length, next);
	}

	/** Ends the sheet attached to the window with the button the user chose. */
	protected static void answerSheet(NSWindow window, int returnCode) {
		NSApplication.sharedApplication().endSheet(window.attachedSheet(), returnCode);
	}
}
