/* Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: a blank placeholder image with a name. */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.*;

public class NSImage {

	String name;
	boolean flipped;

	NSImage(String name) {
		this.name = name;
	}

	public static NSImage imageNamed(String name) {
		return new NSImage(name);
	}

	public String name() {
		return name;
	}

	public void setFlipped(boolean flag) {
		flipped = flag;
	}

	public void drawInRect(NSRect rect, NSRect fromRect, int operation, float fraction) {
	}

	public void compositeToPoint(NSPoint point, int operation) {
	}
}
