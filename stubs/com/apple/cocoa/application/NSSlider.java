/* Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: a control with a number. */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.*;

public class NSSlider extends NSControl {

	public NSSlider() {
	}

	public NSSlider(NSRect frame) {
		super(frame);
	}
}
