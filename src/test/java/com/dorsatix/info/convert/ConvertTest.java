/*
 * Tests Convert.doConvert_lock_to_info_1_0, which reads a lock file and adds one record per entry
 * to a version 1.0 database. A lock file is a Blowfish-encrypted, serialized HashMap of entries
 * keyed by name. lockFile builds one with a PIN. The first test checks where the entries land, and
 * the second checks that a wrong PIN returns false and adds nothing.
 */
package com.dorsatix.info.convert;

import static org.junit.Assert.*;

import BlowfishJ.BlowfishOutputStream;

import Data.Version_1_0.BankEntry;
import Data.Version_1_0.OtherEntry;
import com.dorsatix.info.db.Version_1_0.InMemoryDatabase;
import com.dorsatix.info.db.Version_1_0.Record;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import org.junit.Test;

public class ConvertTest {

	/** Writes a lock file as the earlier program did: a HashMap of entries, encrypted with the PIN. */
	static File lockFile(String pin) throws Exception {
		HashMap<String, Object> entries = new HashMap<String, Object>();
		entries.put("Savings", new BankEntry("Savings", "123", "9999", "021", "http://bank", "me", "pw", "branch"));
		entries.put("Misc", new OtherEntry("Misc", "just notes"));
		File file = File.createTempFile("lock", ".dat");
		try (FileOutputStream fos = new FileOutputStream(file);
				ObjectOutputStream out = new ObjectOutputStream(new BlowfishOutputStream(pin, fos))) {
			out.writeObject(entries);
		}
		return file;
	}

	@Test
	public void lockFileEntriesBecomeRecordsOfTheirCategories() throws Exception {
		InMemoryDatabase db = new InMemoryDatabase();
		assertTrue(Convert.doConvert_lock_to_info_1_0(lockFile("1234"), "1234", db));
		assertEquals(2, db.getNumberOfRecords());
		// The BankEntry becomes a record in category 0: its third constructor argument comes back
		// as value 1 and its last argument as the notes. The OtherEntry goes to category 7.
		Record savings = (Record)db.getRecordListForCategory(0).get(0);
		assertEquals("Savings", savings.getName());
		assertEquals("9999", savings.getValue(1));
		assertEquals("branch", savings.getNotes());
		assertEquals("just notes", ((Record)db.getRecordListForCategory(7).get(0)).getNotes());
	}

	@Test
	public void aWrongPinConvertsNothing() throws Exception {
		InMemoryDatabase db = new InMemoryDatabase();
		assertFalse(Convert.doConvert_lock_to_info_1_0(lockFile("1234"), "4321", db));
		assertEquals(0, db.getNumberOfRecords());
	}
}
