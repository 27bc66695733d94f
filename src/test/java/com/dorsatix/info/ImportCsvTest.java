/*
 * Imports CSV files into Web through the mapping sheet. One file has a header row and quoted
 * values, one has no header, and one is malformed and refused before the sheet opens.
 */
package com.dorsatix.info;

import static org.junit.Assert.*;

import com.apple.cocoa.application.NSAlertPanel;
import com.dorsatix.info.db.Version_1_0.Record;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/** J19: CSV rows are imported into the selected category through the mapping sheet. */
public class ImportCsvTest extends ProgramTestCase {

	/**
	 * Writes the text as UTF-8 to a file of that name in the test home and returns the file.
	 */
	static File csv(String name, String text) throws Exception {
		File file = new File(HOME, name);
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	@Test
	public void rowsAreImportedWithOrWithoutAHeaderAndAMalformedFileIsRefused() throws Exception {
		Controller c = start();
		selectSource(c, "Web");
		c.importRecordsButtonClick(null);
		c.importViewHasHeaderCheckbox.performClick(null);
		chooseFile(c.mainWindow, csv("sites.csv", "site,login,secret,about\n"
				+ "Mail,me,pw,\"webmail, free\"\nShop,you,\"p\"\"w\",\n").getPath());
		assertSame(c.mappingPanel, c.mainWindow.attachedSheet());
		// Read against the results, the choices go in turn to the name, the three Web fields and
		// the notes. Website gets column 4, which the file lacks, so it stays empty.
		chooseMapping(c, 0, 4, 1, 2, 3);
		c.mappingPanelDefaultButton.performClick(null);
		assertEquals(Arrays.asList("Mail", "Shop"), listed(c));
		Record shop = (Record)c.database.getRecordListForCategory(6).get(1);
		// The values hold only the three Web fields; the name and notes are kept apart.
		assertArrayEquals(new String[] {"", "you", "p\"w"}, shop.getValues());
		assertEquals("webmail, free", ((Record)c.database.getRecordListForCategory(6).get(0)).getNotes());

		c.importRecordsButtonClick(null);
		// Here the header box is not clicked, and the first line becomes the News entry.
		chooseFile(c.mainWindow, csv("more.csv", "News,http://news\n").getPath());
		// Only columns 0 and 1 exist, so every field mapped to column 2 stays empty.
		chooseMapping(c, 0, 1, 2, 2, 2);
		c.mappingPanelDefaultButton.performClick(null);
		assertEquals(Arrays.asList("Mail", "News", "Shop"), listed(c));

		c.importRecordsButtonClick(null);
		// A quote inside an unquoted value makes the file invalid.
		chooseFile(c.mainWindow, csv("bad.csv", "a\"b,c\n").getPath());
		assertEquals("The file format is not valid.", NSAlertPanel.lastTitle());
		assertNull(c.mainWindow.attachedSheet());
		// The refused file adds nothing, so Mail, News and Shop remain.
		assertEquals(3, c.database.getNumberOfRecordsInCategory(6));
	}
}
