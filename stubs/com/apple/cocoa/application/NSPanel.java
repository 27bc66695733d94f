/* Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: a window. */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.*;

public class NSPanel extends NSWindow {

	public NSPanel() {
	}

	public NSPanel(NSRect contentRect, int styleMask, int backing, boolean defer) {
		super(contentRect, styleMask, backing, defer);
	}
}
