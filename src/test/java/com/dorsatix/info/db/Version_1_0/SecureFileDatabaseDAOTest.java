/*
 * Saves a database with SecureFileDatabaseDAO to a file in nested folders under the temp
 * directory. It then checks that the file opens with the same password and that another password
 * raises DatabaseException.
 */
package com.dorsatix.info.db.Version_1_0;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;

public class SecureFileDatabaseDAOTest {

	@Test
	public void aSavedDatabaseOpensWithItsPasswordOnly() throws Exception {
		InMemoryDatabase db = new InMemoryDatabase();
		db.addCategory(new Category("Web", new ArrayList()));
		File file = new File(System.getProperty("java.io.tmpdir"), "dao-test/sub/info.dat");
		file.delete();
		final int[] steps = {0};
		SecureFileDatabaseDAO.save(db, file, "secret1", inc -> steps[0]++);
		// This save reports progress through the callback exactly three times.
		assertEquals(3, steps[0]);
		assertEquals("Web", SecureFileDatabaseDAO.open(file, "secret1").getCategory(0).getName());
		try {
			SecureFileDatabaseDAO.open(file, "secret2");
			fail("opened with a wrong password");
		} catch (DatabaseException e) {
			// refused
		}
	}
}
