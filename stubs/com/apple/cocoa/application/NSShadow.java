/* Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: nothing is drawn. */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.*;

public class NSShadow {

	public void setShadowColor(NSColor color) {
	}

	public void setShadowOffset(NSSize offset) {
	}

	public void setShadowBlurRadius(float radius) {
	}

	public void set() {
	}
}
