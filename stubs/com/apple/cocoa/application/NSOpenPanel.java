/* Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: a sheet whose chosen file the user sets before the sheet ends. */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.*;

public class NSOpenPanel extends NSSavePanel {

	NSArray fileTypes;

	public NSOpenPanel() {
	}

	public void beginSheetForDirectory(String directory, String filename, NSArray fileTypes, NSWindow window,
			Object delegate, NSSelector didEndSelector, Object contextInfo) {
		this.fileTypes = fileTypes;
		beginSheetForDirectory(directory, filename, window, delegate, didEndSelector, contextInfo);
	}

}
