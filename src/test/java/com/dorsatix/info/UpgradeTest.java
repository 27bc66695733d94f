/*
 * Checks that a database saved in the version 1.0 format opens in the program with its password
 * and is then written back in a different format. The test writes one category and one record with
 * SecureFileDatabaseDAO and starts the program with startAndOpen.
 */
package com.dorsatix.info;

import static org.junit.Assert.*;

import com.dorsatix.info.db.Version_1_0.Category;
import com.dorsatix.info.db.Version_1_0.InMemoryDatabase;
import com.dorsatix.info.db.Version_1_0.Record;
import com.dorsatix.info.db.Version_1_0.SecureFileDatabaseDAO;

import java.util.ArrayList;

import org.junit.Test;

/** J5: a version 1.0 database opens with its password and is saved in the current format. */
public class UpgradeTest extends ProgramTestCase {

	@Test
	public void aVersionOneDatabaseIsUpgraded() throws Exception {
		InMemoryDatabase old = new InMemoryDatabase();
		old.addCategory(new Category("Web", new ArrayList()));
		Record r = new Record(0, 0);
		r.init();
		r.setName("Old entry");
		old.addRecord(r);
		SecureFileDatabaseDAO.save(old, Controller.databaseFile, "secret1", null);

		Controller c = startAndOpen("secret1");
		assertTrue(c.mainWindow.isVisible());
		try {
			// The version 1.0 reader must now reject the file with its DatabaseException; opening
			// it without an error fails the test.
			SecureFileDatabaseDAO.open(Controller.databaseFile, "secret1");
			fail("still in the version 1.0 format");
		} catch (com.dorsatix.info.db.Version_1_0.DatabaseException e) {
			// saved again in the current format
		}

		// A second start reads the rewritten file, so the old record and category must still be
		// found at index 0.
		c = startAndOpen("secret1");
		assertEquals("Old entry", c.database.getRecord(0).getName());
		assertEquals("Web", c.database.getCategory(0).getName());
	}
}
