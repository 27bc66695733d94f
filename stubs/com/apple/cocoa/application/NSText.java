/* Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: text held in its text storage. */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.*;

public class NSText extends NSView {

	public static final int LeftTextAlignment = 0;
	public static final int RightTextAlignment = 1;
	public static final int CenterTextAlignment = 2;

	NSTextStorage textStorage = new NSTextStorage();
	NSRange selectedRange = new NSRange(0, 0);
	Object delegate;
	boolean editable = true;
	boolean selectable = true;
	boolean fieldEditor;
	boolean richText = true;
	boolean drawsBackground = true;
	boolean horizontallyResizable;
	boolean verticallyResizable;
	NSFont font;
	NSColor textColor;
	int alignment;
	NSSize minSize;

	public NSText() {
	}

	public NSText(NSRect frame) {
		super(frame);
	}

	public String string() {
		return textStorage.string();
	}

	public void setString(String string) {
		textStorage.setAttributedString(new NSAttributedString(string == null ? "" : string));
		selectedRange = new NSRange(textStorage.length(), 0);
	}

	public NSRange selectedRange() {
		return selectedRange;
	}

	public void setSelectedRange(NSRange range) {
		selectedRange = range;
	}

	public Object delegate() {
		return delegate;
	}

	public void setDelegate(Object delegate) {
		this.delegate = delegate;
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

	public void setFieldEditor(boolean flag) {
		fieldEditor = flag;
	}

	public void setRichText(boolean flag) {
		richText = flag;
	}

	public void setDrawsBackground(boolean flag) {
		drawsBackground = flag;
	}

	public void setHorizontallyResizable(boolean flag) {
		horizontallyResizable = flag;
	}

	public void setVerticallyResizable(boolean flag) {
		verticallyResizable = flag;
	}

	/**
	 * This stub only stores the font, while AppKit's setFont also restyles all the text. Likewise,
	 * setTextColor and setAlignment here leave the text storage untouched.
	 */
	public void setFont(NSFont font) {
		this.font = font;
	}

	public void setTextColor(NSColor color) {
		textColor = color;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public void setMinSize(NSSize size) {
		minSize = size;
	}
}
