/*
 * Drives the password generator panel. Generating with no character classes chosen shows an alert
 * and leaves the field empty. With numbers and uppercase letters chosen, it gives passwords of the
 * slider's length made only from those classes. The copy checkbox also puts each result on the
 * general pasteboard.
 */
package com.dorsatix.info;

import static org.junit.Assert.*;

import com.apple.cocoa.application.NSAlertPanel;
import com.apple.cocoa.application.NSPasteboard;

import org.junit.Test;

/** J26: the password generator panel. */
public class PasswordGeneratorPanelTest extends ProgramTestCase {

	@Test
	public void generatesFromTheChosenClassesAndCopies() {
		Controller c = start();
		c.passwordGenPanel.makeKeyAndOrderFront(null);
		c.generatePasswordButtonClick(null);
		assertEquals("No characters are chosen.", NSAlertPanel.lastTitle());
		assertEquals("", c.passwordGenPanelPasswordField.stringValue());

		// Each click turns one character class on, and the first password uses the default length
		// of 8.
		c.passwordGenPanelUseNumbersCheckbox.performClick(null);
		c.passwordGenPanelUseUppercaseLettersCheckbox.performClick(null);
		c.generatePasswordButtonClick(null);
		assertEquals("8", c.passwordGenPanelLengthField.stringValue());
		assertEquals(8, c.passwordGenPanelPasswordField.stringValue().length());
		c.passwordGenPanelLengthSlider.setIntValue(12);
		c.passwordGenPanelLengthSlider.performClick(null);
		assertEquals("12", c.passwordGenPanelLengthField.stringValue());
		c.generatePasswordButtonClick(null);
		String password = c.passwordGenPanelPasswordField.stringValue();
		// The two lookaheads require at least one digit and one uppercase letter, and the rest of
		// the pattern allows exactly twelve characters from those classes. The password is also
		// the failure message.
		assertTrue(password, password.matches("(?=.*[0-9])(?=.*[A-Z])[0-9A-Z]{12}"));

		// With the copy checkbox on, the next generated password is also put on the general
		// pasteboard as a string.
		c.passwordGenPanelCopyToClipboardCheckbox.performClick(null);
		c.generatePasswordButtonClick(null);
		assertEquals(c.passwordGenPanelPasswordField.stringValue(),
				NSPasteboard.generalPasteboard().stringForType("NSStringPboardType"));
	}
}
