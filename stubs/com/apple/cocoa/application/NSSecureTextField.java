/* Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: a text field whose text is not shown. */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.*;

public class NSSecureTextField extends NSTextField {

	public NSSecureTextField() {
	}

	public NSSecureTextField(NSRect frame) {
		super(frame);
	}
}
