/* Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: a text field for a search string. */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.*;

public class NSSearchField extends NSTextField {

	public NSSearchField() {
	}

	public NSSearchField(NSRect frame) {
		super(frame);
	}
}
