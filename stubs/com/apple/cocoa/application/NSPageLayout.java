/* Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: the page setup sheet. */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.*;

public class NSPageLayout extends NSPanel {

	NSPrintInfo printInfo;

	public static NSPageLayout pageLayout() {
		return new NSPageLayout();
	}

	public void beginSheetWithPrintInfo(NSPrintInfo printInfo, NSWindow window, Object delegate,
			NSSelector didEndSelector, Object contextInfo) {
		this.printInfo = printInfo;
		NSApplication.sharedApplication().beginSheet(this, window, delegate, didEndSelector, contextInfo);
	}
}
