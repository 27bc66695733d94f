/* Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: a view whose subviews are its panes. */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.*;

public class NSSplitView extends NSView {

	Object delegate;

	public NSSplitView() {
	}

	public NSSplitView(NSRect frame) {
		super(frame);
	}

	public void adjustSubviews() {
	}

	public void setDelegate(Object delegate) {
		this.delegate = delegate;
	}
}
