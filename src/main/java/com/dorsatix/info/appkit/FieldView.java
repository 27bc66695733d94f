package com.dorsatix.info.appkit;

import com.apple.cocoa.application.NSMenu;
import com.apple.cocoa.foundation.NSRect;

/**
 *
 * FieldView is a read-only single field of a record.
 * 
 */
public class FieldView extends CustomTextView {

	/**
	 * Standard constructor.
	 */
	public FieldView(NSRect frameRect) {
		this(frameRect, false);
	}
	
	public FieldView(NSRect frameRect, boolean name) {
		super(frameRect);
		raiseBaseline(this);
		if (name)
			setFont(TextHelper.NAME_FONT);
		else 
			setFont(TextHelper.FIELD_FONT);
		setEditable(false);
	}

	public static NSMenu defaultMenu() {
		return null;
	}
	
	/**
	 * If TextView resigns as first responder , deselect all.
	 * 
	 * @return boolean
	 * 			If the TextView resigns as first responder.
	 */
	public boolean resignFirstResponder() {
		// Always gives up focus without calling super, clearing the selection first.
		deselectText();
		return true;
	}
	
	/**
	 * The field is read-only, so the caret is never drawn, even while focused.
	 */
	public boolean shouldDrawInsertionPoint() {
		return false;
	}
	
	
}
