/*
 * Read-only, non-selectable text view that shows a field title right-aligned in the title font,
 * with no background. setStringValue replaces the whole text storage with text styled by the
 * shared static dictionary. shift and the tag accessors let a container move the view vertically
 * and find it by index.
 */
package com.dorsatix.info.appkit;

import com.apple.cocoa.application.NSMenu;
import com.apple.cocoa.application.NSMutableParagraphStyle;
import com.apple.cocoa.application.NSText;
import com.apple.cocoa.application.NSTextView;
import com.apple.cocoa.foundation.NSAttributedString;
import com.apple.cocoa.foundation.NSMutableDictionary;
import com.apple.cocoa.foundation.NSPoint;
import com.apple.cocoa.foundation.NSRect;
import com.apple.cocoa.foundation.NSSize;

/**
 *
 * FieldTitleView shows the title of a field.
 * 
 */
public class FieldTitleView extends NSTextView implements MovableView {
	
	static NSSize SIZE_INSET = new NSSize(-1f, 1f);
	
	/**
	 * Built once in the static block below and reused by every setStringValue call.
	 */
	static NSMutableDictionary dict;
	static NSMutableParagraphStyle paragraphStyle = new NSMutableParagraphStyle();
	
	static {
		paragraphStyle.setLineBreakMode(4);
		paragraphStyle.setAlignment(NSText.RightTextAlignment);
		dict = new NSMutableDictionary();
		dict.setObjectForKey(TextHelper.TITLE_FONT, "NSFont");
		dict.setObjectForKey(paragraphStyle, "NSParagraphStyle");
	}
	
	int tag; 	// The tag index in the view array
	
	/**
	 * Standard constructor.
	 */
	public FieldTitleView(NSRect frameRect) {
		super(frameRect);
		setDrawsBackground(false);
		setTextContainerInset(SIZE_INSET);
		setTextColor(TextHelper.BLACK_COLOR);
		setSelectable(false);
		setEditable(false);	
	}

	public static NSMenu defaultMenu() {
		return null;
	}
	
	public void setStringValue(String string) {
		// Replaces any previous title rather than appending to it.
		textStorage().setAttributedString(new NSAttributedString(string, dict));
	}
	
	/**
	 * Only the y origin changes: y 30 shifted by -12 becomes 18.
	 */
	public void shift(float y) {
		setFrameOrigin(new NSPoint(frame().origin().x(), frame().origin().y() + y));
	}
	
	/**
	 * Stores the given tag.
	 * @param t The tag
	 */
	public void setTag(int t) {
		tag = t;
	}
	
	public int tag() {
		return tag;
	}
	
	
}
