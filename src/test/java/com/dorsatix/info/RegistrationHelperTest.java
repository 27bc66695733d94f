/*
 * Tests RegistrationHelper directly. Two made-up keys are refused. A registration file written for
 * one of them still reads back with its e-mail address and counts as a valid file, while a file
 * that does not exist does not.
 */
package com.dorsatix.info;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

public class RegistrationHelperTest {

	@Test
	public void anInvalidKeyIsRefusedAndItsFileReadsBack() throws Exception {
		RegistrationInfo info = new RegistrationInfo("Jane Appleseed", "jane@example.com",
				"XHINF-12345-67890-12345-67890");
		assertFalse(RegistrationHelper.isRegistrationInfoValid(info));
		assertFalse(RegistrationHelper.isRegistrationInfoValid(new RegistrationInfo("Jo", "jo@x.y", "short")));
		File file = File.createTempFile("reg", ".registered");
		RegistrationHelper.createRegistrationFile(file, info);
		// The file check passes even though the key inside it was refused above.
		assertTrue(RegistrationHelper.isRegistrationFileValid(file));
		assertEquals("jane@example.com", RegistrationHelper.getRegistrationInfo(file).email);
		assertFalse(RegistrationHelper.isRegistrationFileValid(new File(file.getPath() + ".missing")));
	}
}
