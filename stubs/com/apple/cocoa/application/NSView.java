/*
 * Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: a view tree
 * with frames and no drawing.
 */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.*;

import java.util.ArrayList;
import java.util.List;

public class NSView extends NSResponder {

	public static final int MinXMargin = 1;
	public static final int WidthSizable = 2;
	public static final int HeightSizable = 16;
	public static final int MaxYMargin = 32;

	NSRect frame;
	NSView superview;
	NSWindow window;
	List<NSView> subviews = new ArrayList<NSView>();
	NSView nextKeyView;
	int autoresizingMask;
	boolean hidden;
	boolean needsDisplay;
	String toolTip;
	NSArray draggedTypes;

	public NSView() {
		this(new NSRect(0, 0, 0, 0));
	}

	public NSView(NSRect frame) {
		this.frame = frame;
	}

	public NSRect frame() {
		return frame;
	}

	public NSRect bounds() {
		return new NSRect(0, 0, frame.width(), frame.height());
	}

	/**
	 * Subviews keep their frames here, whatever their autoresizing masks, where AppKit resizes
	 * them by those masks.
	 */
	public void setFrame(NSRect frame) {
		this.frame = frame;
		NSNotificationCenter.defaultCenter().postNotification("NSViewFrameDidChangeNotification", this);
	}

	public void setFrameSize(NSSize size) {
		setFrame(new NSRect(frame.origin(), size));
	}

	public void setFrameOrigin(NSPoint origin) {
		setFrame(new NSRect(origin, frame.size()));
	}

	public void addSubview(NSView view) {
		if (view.superview != null)
			view.removeFromSuperview();
		subviews.add(view);
		view.superview = this;
		view.setWindow(window);
		didAddSubview(view);
	}

	public void didAddSubview(NSView view) {
	}

	void setWindow(NSWindow window) {
		this.window = window;
		for (NSView view : subviews)
			view.setWindow(window);
	}

	/** A first responder that leaves its window resigns first, while it is still in place. */
	public void removeFromSuperview() {
		if (window != null) {
			for (NSResponder r = window.firstResponder; r instanceof NSView; r = ((NSView)r).superview) {
				if (r == this) {
					window.firstResponder.resignFirstResponder();
					window.firstResponder = window;
					break;
				}
			}
		}
		if (superview != null)
			superview.subviews.remove(this);
		superview = null;
		setWindow(null);
	}

	public NSArray subviews() {
		return new NSArray(subviews.toArray());
	}

	public NSView superview() {
		return superview;
	}

	public NSWindow window() {
		return window;
	}

	public NSScrollView enclosingScrollView() {
		for (NSView view = superview; view != null; view = view.superview)
			if (view instanceof NSScrollView)
				return (NSScrollView)view;
		return null;
	}

	public boolean isFlipped() {
		return false;
	}

	public void drawRect(NSRect rect) {
	}

	public void display() {
		needsDisplay = false;
	}

	public void displayIfNeeded() {
		needsDisplay = false;
	}

	public void displayRect(NSRect rect) {
	}

	public void lockFocus() {
	}

	public void unlockFocus() {
	}

	public void setNeedsDisplay(boolean flag) {
		needsDisplay = flag;
	}

	public void setAutoresizingMask(int mask) {
		autoresizingMask = mask;
	}

	public void setHidden(boolean flag) {
		hidden = flag;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;
	}

	public void setNextKeyView(NSView view) {
		nextKeyView = view;
	}

	/**
	 * Returns the key view exactly as set, with no check that it is shown or can take focus, as
	 * AppKit does.
	 */
	public NSView nextValidKeyView() {
		return nextKeyView;
	}

	/**
	 * Returns the point unchanged, where AppKit converts it between the two views' coordinate
	 * systems.
	 */
	public NSPoint convertPointFromView(NSPoint point, NSView view) {
		return point;
	}

	public NSPoint convertPointToView(NSPoint point, NSView view) {
		return point;
	}

	public void scrollPoint(NSPoint point) {
	}

	public void registerForDraggedTypes(NSArray types) {
		draggedTypes = types;
	}
}
