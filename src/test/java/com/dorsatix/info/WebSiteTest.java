/*
 * Checks two web pages. Choosing the alternate button in the first alert during start makes the
 * program open the purchase page. openXheadSoftwareWebsite then opens the vendor site. Both
 * addresses are read back through NSWorkspace.lastOpened.
 */
package com.dorsatix.info;

import static org.junit.Assert.*;

import com.apple.cocoa.application.NSAlertPanel;
import com.apple.cocoa.application.NSWorkspace;

import org.junit.Test;

/** J38: the web site and the purchase page open through the workspace. */
public class WebSiteTest extends ProgramTestCase {

	@Test
	public void theWebSiteAndThePurchasePageOpen() {
		NSAlertPanel.queueAnswer(NSAlertPanel.AlternateReturn);
		Controller c = start();
		assertEquals("http://www.vendor.example/purchase.asp", NSWorkspace.sharedWorkspace().lastOpened());
		c.openXheadSoftwareWebsite(null);
		assertEquals("http://www.software-vendor.example", NSWorkspace.sharedWorkspace().lastOpened());
	}
}
