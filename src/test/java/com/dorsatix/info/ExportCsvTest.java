/*
 * Adds two Web entries and exports CSV three ways: the whole source with a header row, only the
 * selected entry when the entry table has focus, and the All source, whose rows are wider.
 */
package com.dorsatix.info;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** J20: the whole source or the selected entries are exported as CSV, with an optional header row. */
public class ExportCsvTest extends ProgramTestCase {

	/**
	 * Runs an export without touching the header checkbox. It reads the file back as UTF-8 from
	 * Documents, where .csv is added to the chosen name.
	 */
	static String export(Controller c, String name) throws Exception {
		c.exportRecordsButtonClick(null);
		chooseFile(c.mainWindow, name);
		return new String(Files.readAllBytes(new File(HOME, "Documents/" + name + ".csv").toPath()), "UTF-8");
	}

	@Test
	public void theSourceOrTheSelectionIsExported() throws Exception {
		new File(HOME, "Documents").mkdirs();
		Controller c = start();
		selectSource(c, "Web");
		newEntry(c, "Mail", "http://mail", "me, myself");
		newEntry(c, "Shop", "http://shop");

		// With the source table as first responder the whole source is exported; with the entry
		// table, only the selection is.
		c.mainWindow.makeFirstResponder(c.sourceTableView);
		c.exportRecordsButtonClick(null);
		c.exportViewIncludeHeaderCheckbox.performClick(null);
		chooseFile(c.mainWindow, "web");
		// A value holding a comma is quoted, and missing values come out empty.
		assertEquals("Name,Website,Username,Password,Notes\nMail,http://mail,\"me, myself\",,\nShop,http://shop,,,\n",
				new String(Files.readAllBytes(new File(HOME, "Documents/web.csv").toPath()), "UTF-8"));

		c.mainWindow.makeFirstResponder(c.recordTableView);
		c.recordTableView.selectRowIndexes(new com.apple.cocoa.foundation.NSIndexSet(1), false);
		assertEquals("Shop,http://shop,,,\n", export(c, "shop"));

		selectSource(c, "All");
		c.mainWindow.makeFirstResponder(c.sourceTableView);
		String all = export(c, "all");
		// Under All each row has eight columns, three more than a Web row, and the rows run in
		// name order.
		assertTrue(all, all.startsWith("Mail,http://mail,\"me, myself\",,,,,\nSample Entry,2450-7865-0987-4371,"));
		// Three lines: Mail, Sample Entry and Shop.
		assertEquals(3, all.split("\n").length);
	}
}
