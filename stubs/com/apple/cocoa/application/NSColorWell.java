/* Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: a control holding a colour. */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.*;

public class NSColorWell extends NSControl {

	NSColor color = NSColor.whiteColor();

	public NSColorWell() {
	}

	public NSColorWell(NSRect frame) {
		super(frame);
	}

	public NSColor color() {
		return color;
	}

	public void setColor(NSColor color) {
		this.color = color;
	}
}
