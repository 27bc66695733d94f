/* Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: plain state only. */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.*;

public class NSCell {

	public static final int OffState = 0;
	public static final int OnState = 1;

	NSFont font;
	boolean editable;
	int controlSize;
	boolean scrollable;
	boolean wraps;

	public void setEditable(boolean flag) {
		editable = flag;
	}

	public void setFont(NSFont font) {
		this.font = font;
	}

	public void setControlSize(int size) {
		controlSize = size;
	}

	public void setScrollable(boolean flag) {
		scrollable = flag;
	}

	public void setWraps(boolean flag) {
		wraps = flag;
	}

	/**
	 * Draws nothing here, unlike AppKit, which draws the cell within the frame.
	 */
	public void drawWithFrameInView(NSRect frame, NSView view) {
	}

	public void editWithFrameInView(NSRect frame, NSView view, NSText text, Object delegate, NSEvent event) {
	}

	public void selectAndEditWithFrameInView(NSRect frame, NSView view, NSText text, Object delegate, int start, int length) {
	}
}
