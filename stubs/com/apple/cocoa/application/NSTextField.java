/* Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: a control holding the text typed into it. */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.*;

public class NSTextField extends NSControl {

	boolean editable = true;
	boolean selectable = true;
	boolean bordered = true;
	boolean drawsBackground = true;
	NSColor textColor;
	Object delegate;

	public NSTextField() {
	}

	public NSTextField(NSRect frame) {
		super(frame);
	}

	public void setEditable(boolean flag) {
		editable = flag;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setSelectable(boolean flag) {
		selectable = flag;
	}

	public void setBordered(boolean flag) {
		bordered = flag;
	}

	public void setDrawsBackground(boolean flag) {
		drawsBackground = flag;
	}

	public void setTextColor(NSColor color) {
		textColor = color;
	}

	public void setDelegate(Object delegate) {
		this.delegate = delegate;
	}

	public Object delegate() {
		return delegate;
	}

}
