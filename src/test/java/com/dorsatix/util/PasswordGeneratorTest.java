/*
 * Generates fifty passwords of length 4 with three character classes switched on. Each must
 * contain every chosen class and no lower-case letter. A last call with only one class on must
 * give twelve lower-case letters.
 */
package com.dorsatix.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class PasswordGeneratorTest {

	@Test
	public void passwordHasTheLengthAndEachChosenClassOnly() {
		for (int i = 0; i < 50; i++) {
			String p = PasswordGenerator.generatePassword(4, true, false, true, true);
			assertEquals(4, p.length());
			assertTrue(p, p.matches(".*[0-9].*"));
			assertTrue(p, p.matches(".*[A-Z].*"));
			assertTrue(p, p.matches(".*[^A-Za-z0-9].*"));
			assertFalse(p, p.matches(".*[a-z].*"));
		}
		assertTrue(PasswordGenerator.generatePassword(12, false, true, false, false).matches("[a-z]{12}"));
	}
}
