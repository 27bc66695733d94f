/*
 * Checks that the four version 1.0 entry comparators order a web, a bank and an other entry by
 * name and by type name, each the reverse of its pair, and that equality and hashing match a bank
 * and an other entry whose names differ only in case.
 */
package Data.Version_1_0;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/** J39: the version 1.0 entries and their name and type comparators. */
public class Version10EntryTest {

	@Test
	public void entriesSortByNameAndByTypeNameBothWays() {
		Entry web = new WebEntry("bank site", "http://a", "u", "p", "");
		Entry bank = new BankEntry("Savings", "1", "2", "3", "u", "n", "p", "o");
		Entry other = new OtherEntry("Alpha", "notes");
		List<Entry> entries = Arrays.asList(web, bank, other);

		entries.sort(new EntryNameAscComparator());
		// Alpha, Savings, bank site: the order case-sensitive string comparison gives.
		assertEquals(Arrays.asList(other, bank, web), entries);
		entries.sort(new EntryNameDescComparator());
		assertEquals(Arrays.asList(web, bank, other), entries);
		entries.sort(new EntryTypeAscComparator());
		assertEquals(Arrays.asList(bank, other, web), entries);
		entries.sort(new EntryTypeDescComparator());
		assertEquals(Arrays.asList(web, other, bank), entries);
		assertEquals("Bank", bank.getTypeName());
		assertTrue(bank.equals(new OtherEntry("SAVINGS", "")));
		// HashSet looks up by hashCode before equals, so this needs Savings and SAVINGS to hash
		// alike.
		assertTrue(new HashSet<Entry>(entries).contains(new OtherEntry("SAVINGS", "")));
	}
}
