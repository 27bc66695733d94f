/* Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: a view that holds a document view. */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.*;

public class NSScrollView extends NSView {

	NSClipView contentView = new NSClipView();
	NSView documentView;

	public NSScrollView() {
		this(new NSRect(0, 0, 0, 0));
	}

	public NSScrollView(NSRect frame) {
		super(frame);
		contentView.frame = new NSRect(0, 0, frame.width(), frame.height());
		addSubview(contentView);
	}

	public void setFrame(NSRect frame) {
		super.setFrame(frame);
		if (contentView != null)
			contentView.frame = new NSRect(0, 0, frame.width(), frame.height());
	}

	public NSClipView contentView() {
		return contentView;
	}

	public NSSize contentSize() {
		return contentView.frame().size();
	}

	public void setDocumentView(NSView view) {
		if (documentView != null)
			documentView.removeFromSuperview();
		documentView = view;
		if (view != null)
			contentView.addSubview(view);
	}

	public void setHasVerticalScroller(boolean flag) {
	}

	public void setAutohidesScrollers(boolean flag) {
	}
}
