/*
 * Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: a window's
 * state (visible, first responder, edited, attached sheet); nothing is drawn.
 */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.*;

public class NSWindow extends NSResponder {

	NSRect frame;
	NSView contentView;
	boolean visible;
	boolean documentEdited;
	NSResponder firstResponder = this;
	Object delegate;
	NSToolbar toolbar;
	String title = "";
	NSSize minSize = new NSSize(0, 0);
	NSSize maxSize = new NSSize(Float.MAX_VALUE, Float.MAX_VALUE);
	int level;

	// a sheet's state: the window it is attached to and whom it tells when it ends
	NSWindow attachedSheet;
	NSWindow sheetParent;
	Object sheetDelegate;
	NSSelector sheetDidEndSelector;
	NSSelector sheetDidDismissSelector;
	Object sheetContextInfo;

	public NSWindow() {
		this(new NSRect(0, 0, 0, 0), 0, 2, false);
	}

	/**
	 * The window frame is the content rectangle itself, with no room for a title bar as AppKit
	 * adds, and style, backing and defer are ignored.
	 */
	public NSWindow(NSRect contentRect, int styleMask, int backing, boolean defer) {
		frame = contentRect;
		setContentView(new NSView(new NSRect(0, 0, contentRect.width(), contentRect.height())));
	}

	public NSView contentView() {
		return contentView;
	}

	public void setContentView(NSView view) {
		if (contentView != null)
			contentView.setWindow(null);
		contentView = view;
		if (view != null) {
			view.removeFromSuperview();
			view.setWindow(this);
		}
	}

	public NSRect frame() {
		return frame;
	}

	public void setFrame(NSRect frame, boolean display) {
		this.frame = frame;
	}

	public void setFrame(NSRect frame, boolean display, boolean animate) {
		this.frame = frame;
	}

	/**
	 * Frame and content sizes stay equal here.
	 */
	public void setContentSize(NSSize size) {
		frame = new NSRect(frame.origin(), size);
	}

	public void setMinSize(NSSize size) {
		minSize = size;
	}

	public NSSize minSize() {
		return minSize;
	}

	public void setMaxSize(NSSize size) {
		maxSize = size;
	}

	public NSSize maxSize() {
		return maxSize;
	}

	public void center() {
	}

	public void display() {
	}

	public String title() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Object delegate() {
		return delegate;
	}

	public void setDelegate(Object delegate) {
		this.delegate = delegate;
	}

	public void makeKeyAndOrderFront(Object sender) {
		visible = true;
	}

	public void orderFront(Object sender) {
		visible = true;
	}

	public void orderOut(Object sender) {
		visible = false;
	}

	public void close() {
		visible = false;
	}

	public boolean isVisible() {
		return visible;
	}

	/** Asks the delegate's windowShouldClose, as the close button does, and closes when it agrees. */
	public void performClose(Object sender) {
		if (!Boolean.FALSE.equals(NSApplication.tell(delegate, "windowShouldClose", new Class[] {Object.class}, this)))
			close();
	}

	public boolean isDocumentEdited() {
		return documentEdited;
	}

	public void setDocumentEdited(boolean flag) {
		documentEdited = flag;
	}

	public NSResponder firstResponder() {
		return firstResponder;
	}

	public boolean makeFirstResponder(NSResponder responder) {
		if (responder == firstResponder)
			return true;
		if (firstResponder != null && firstResponder != this && !firstResponder.resignFirstResponder())
			return false;
		if (responder == null || !responder.becomeFirstResponder()) {
			firstResponder = this;
			return responder == null;
		}
		firstResponder = responder;
		return true;
	}

	public void endEditingForObject(Object object) {
	}

	public void setToolbar(NSToolbar toolbar) {
		this.toolbar = toolbar;
		toolbar.buildItems();
	}

	public void setAcceptsMouseMovedEvents(boolean flag) {
	}

	public void setBackgroundColor(NSColor color) {
	}

	public void setOpaque(boolean flag) {
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean canBecomeKeyWindow() {
		return true;
	}

	/**
	 * Uses the identity hash, which need not differ between windows, where AppKit's window server
	 * assigns the number.
	 */
	public int windowNumber() {
		return System.identityHashCode(this);
	}

	public NSWindow attachedSheet() {
		return attachedSheet;
	}
}
