package com.dorsatix.info.appkit;

import com.apple.cocoa.application.NSEvent;
import com.apple.cocoa.application.NSMenu;
import com.apple.cocoa.foundation.NSRange;
import com.apple.cocoa.foundation.NSRect;
import com.apple.cocoa.foundation.NSSelector;

/**
 *
 * EditableFieldView is an editable single field of a record.
 * 
 */
public class EditableFieldView extends CustomTextView {
	
	/**
	 * Selector taking no arguments, invoked on the delegate after marked text changes.
	 */
	static NSSelector markedTextInsertedSelector = new NSSelector("markedTextInserted", new Class[0]);
	
	/**
	 * Set by setDefaultText and never cleared in this class. While it is true, every click is
	 * ignored.
	 */
	boolean zeroLength = false; 
	/**
	 * True until the first click after gaining focus. That click is swallowed so the select-all
	 * from becomeFirstResponder survives.
	 */
	boolean clickedFirstResponder = true;

	/**
	 * Standard constructor.
	 */
	public EditableFieldView(NSRect frameRect) {
		this(frameRect, false);
	}
	
	public EditableFieldView(NSRect frameRect, boolean name) {
		super(frameRect);
		setDrawsBackground(false);
		setFieldEditor(true);
		if (name)
			setFont(TextHelper.NAME_FONT);
		else 
			setFont(TextHelper.FIELD_FONT);
	}

	public static NSMenu defaultMenu() {
		return null;
	}
	
	public void mouseDown(NSEvent event) {
		if (zeroLength)
			return;

		if (clickedFirstResponder) {
			clickedFirstResponder = false;
			return;
		} else {
			super.mouseDown(event);
		}
	}

	/**
	 * Override this to select all text of field.
	 * 
	 * @return boolean
	 * 		If the TextView becomes first responder.
	 */
	public boolean becomeFirstResponder() {
		// Selects all of the text on focus. The superview must be a RecordView, or the cast fails.
		setSelectedRange(new NSRange(0, string().length()));
		((RecordView) superview()).trackView(this);
		return true;
	}

	public void makeFirstResponder() {
		window().makeFirstResponder(this);
		// Focus set in code clears the flag, so the user's next click is not swallowed.
		clickedFirstResponder = false;
	}

	/**
	 * Reset text color of text field to black.
	 */
	public void resetTextColor() {
		setTextColor(TextHelper.BLACK_COLOR);
	}
	
	/**
	 * If TextView resigns as first responder , deselect all.
	 * 
	 * @return boolean
	 * 		If the TextView resigns as first responder.
	 */
	public boolean resignFirstResponder() {
		// Re-arms click swallowing for the next time the field gains focus.
		clickedFirstResponder = true;
		deselectText();
		((RecordView) superview()).untrackView();
		return super.resignFirstResponder();
	}
	
	/**
	 * Set the given string with some length and select it all
	 * NOT SET TEXT COLOR BACK TO BLACK!
	 */
	public void setSelectedDefaultText(String s) {
		setDefaultText(s);
		// Sets zeroLength through setDefaultText. An empty string gives an empty selection.
		setSelectedRange(new NSRange(0, s.length()));
	}	
	
	/**
	 * Set the text field to be empty (with text color default gray)
	 */
	public void setDefaultText(String s) {
		zeroLength = true;
		super.setDefaultText(s);
	}
	
	public void setMarkedTextAndSelectedRange(Object markedText, NSRange range) {
		super.setMarkedTextAndSelectedRange(markedText, range);
		try {
			// Exceptions are dropped, so a delegate without markedTextInserted is allowed.
			markedTextInsertedSelector.invoke(delegate());
		} catch (Exception e){}
	}	
	
}
