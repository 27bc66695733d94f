/*
 * Notes text view that draws a gray localized placeholder while it is empty and not focused. The
 * focus-change methods mark the view for redraw, so drawRect runs again and shows or hides the
 * placeholder.
 */
package com.dorsatix.info.appkit;

import com.apple.cocoa.application.NSGraphics;
import com.apple.cocoa.application.NSMenu;
import com.apple.cocoa.foundation.NSAttributedString;
import com.apple.cocoa.foundation.NSBundle;
import com.apple.cocoa.foundation.NSMutableDictionary;
import com.apple.cocoa.foundation.NSPoint;
import com.apple.cocoa.foundation.NSRect;

/**
 * EditableNotesFieldView is an editable notes field that draws a placeholder while empty and not focused.
 *
 */
public class EditableNotesFieldView extends CustomTextView {

	/**
	 * Declared before the static block, so the dictionary already exists when the block fills it;
	 * the placeholder string and its origin are shared by all instances.
	 */
	protected static NSMutableDictionary placeholderTextDict = new NSMutableDictionary();
	protected static NSAttributedString placeholderString;
	protected static NSPoint placeholderStringOrigin;

	/**
	 * Standard constructor.
	 */
	public EditableNotesFieldView(NSRect frameRect) {
		super(frameRect);
		setFont(TextHelper.FIELD_FONT);
	}

	public static NSMenu defaultMenu() {
		return null;
	}

	/**
	 * Prepares the view for display on the window.
	 *
	 * @param rect The dimensions of the frame rectangle
	 */
	public void drawRect(NSRect rect) {
		// The placeholder is drawn after the normal text drawing, at point (1, -1) in the view.
		super.drawRect(rect);

		if (string().equals("") && window().firstResponder() != this) {
			NSGraphics.drawAttributedString(placeholderString, placeholderStringOrigin);
		}
	}

	public boolean becomeFirstResponder() {
		setNeedsDisplay(true);
		return super.becomeFirstResponder();
	}

	public boolean resignFirstResponder() {
		deselectText();
		// Deselecting before the redraw means leaving the field leaves no highlighted text behind.
		setNeedsDisplay(true);
		return super.resignFirstResponder();
	}

	static {
		placeholderTextDict.setObjectForKey(TextHelper.FIELD_FONT, "NSFont");
		
		placeholderTextDict.setObjectForKey(TextHelper.DARK_GRAY_COLOR, "NSColor");
		placeholderString = new NSAttributedString(NSBundle
				.localizedString("TXT_NOTES_PLACEHOLDER"), 
				placeholderTextDict);
		placeholderStringOrigin = new NSPoint(1f, -1f);
	}

}
