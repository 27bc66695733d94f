/*
 * Exports the Bank category as a template through the save sheet and imports it back through the
 * open sheet as a separate category. It then checks that an export path that cannot be written and
 * a template that cannot be read each end in an alert, with the categories unchanged.
 */
package com.dorsatix.info;

import static org.junit.Assert.*;

import com.dorsatix.info.db.Version_1_0.Category;

import com.apple.cocoa.application.NSAlertPanel;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** J21: a category exported as a .ctm template and imported as a new category. */
public class CategoryTemplateTest extends ProgramTestCase {

	@Test
	public void aTemplateKeepsTheNameAndTheFieldLabels() {
		// When a bare name is chosen, the template is expected under Documents with .ctm added, so
		// the folder is made first.
		new File(HOME, "Documents").mkdirs();
		Controller c = start();
		selectSource(c, "Bank");
		Category bank = c.database.getCategory(c.currentSource.id);
		c.exportCategoryTemplateButtonClick(null);
		chooseFile(c.mainWindow, "Bank");
		File template = new File(HOME, "Documents/Bank.ctm");
		assertTrue(template.isFile());

		c.importCategoryTemplateButtonClick(null);
		chooseFile(c.mainWindow, template.getPath());
		// The eight default categories plus the imported one.
		assertEquals(9, c.database.getNumberOfCategories());
		Category copy = c.database.getCategory(c.currentSource.id);
		// The import builds a new category object rather than reusing Bank, and it brings no
		// entries along.
		assertNotSame(bank, copy);
		assertEquals("Bank", copy.getName());
		assertEquals(6, copy.getNumberOfFields());
		assertEquals("Routing #", copy.getField(2).getLabel());
		assertEquals(0, c.database.getNumberOfRecordsInCategory(copy.getId()));
	}

	@Test
	public void anExportThatCannotBeWrittenOrAnImportThatCannotBeReadGivesItsAlert() throws Exception {
		Controller c = start();
		selectSource(c, "Bank");
		c.exportCategoryTemplateButtonClick(null);
		// The missing folder is never created, so writing the template fails.
		chooseFile(c.mainWindow, new File(HOME, "missing/Bank").getPath());
		assertEquals("The export failed.", NSAlertPanel.lastTitle());

		File template = new File(HOME, "Short.ctm");
		// A single name line is not enough for the import to read a template.
		Files.write(template.toPath(), "Short\n".getBytes());
		c.importCategoryTemplateButtonClick(null);
		chooseFile(c.mainWindow, template.getPath());
		assertEquals("The import failed.", NSAlertPanel.lastTitle());
		// The failed import adds no category.
		assertEquals(8, c.database.getNumberOfCategories());
	}
}
