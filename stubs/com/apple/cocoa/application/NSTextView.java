/*
 * Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: typing
 * (insertText) replaces the selection and tells the delegate, as the text system does.
 */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.*;

public class NSTextView extends NSText {

	NSLayoutManager layoutManager = new NSLayoutManager();
	NSTextContainer textContainer = new NSTextContainer();
	NSSize textContainerInset;
	boolean allowsUndo;

	public NSTextView() {
		this(new NSRect(0, 0, 0, 0));
	}

	public NSTextView(NSRect frame) {
		super(frame);
		textStorage.addLayoutManager(layoutManager);
		layoutManager.addTextContainer(textContainer);
		textContainer.setContainerSize(frame.size());
	}

	public NSTextStorage textStorage() {
		return textStorage;
	}

	public NSLayoutManager layoutManager() {
		return layoutManager;
	}

	public NSTextContainer textContainer() {
		return textContainer;
	}

	public void setTextContainerInset(NSSize inset) {
		textContainerInset = inset;
	}

	public void setAllowsUndo(boolean flag) {
		allowsUndo = flag;
	}

	public void raiseBaseline(Object sender) {
	}

	public void setMarkedTextAndSelectedRange(Object markedText, NSRange range) {
	}

	/** Replaces the selected text with the given text, as typing does. */
	public void insertText(Object text) {
		String s = string();
		int start = Math.min(selectedRange.location(), s.length());
		int end = Math.min(start + selectedRange.length(), s.length());
		String inserted = text.toString();
		textStorage.setAttributedString(new NSAttributedString(s.substring(0, start) + inserted + s.substring(end)));
		selectedRange = new NSRange(start + inserted.length(), 0);
		NSApplication.tell(delegate, "textDidChange", new Class[] {NSNotification.class},
				new NSNotification("NSTextDidChangeNotification", this));
	}
}
