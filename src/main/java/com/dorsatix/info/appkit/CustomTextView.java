package com.dorsatix.info.appkit;

import com.apple.cocoa.application.NSText;
import com.apple.cocoa.application.NSTextView;
import com.apple.cocoa.application.NSView;
import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSPoint;
import com.apple.cocoa.foundation.NSRange;
import com.apple.cocoa.foundation.NSRect;
import com.apple.cocoa.foundation.NSSize;

/**
 *
 * CustomTextView serves as the base class for the record's text field views.
 *
 */
public abstract class CustomTextView extends NSTextView implements MovableView, ObservableTextView {

	static final NSRange EMPTY_RANGE = new NSRange(0, 0);
	
	/**
	 * A shared, non-final inset of -4 horizontally and 0 vertically, applied to every instance.
	 */
	static NSSize SIZE_INSET = new NSSize(-4f, 0f);
	
	static final NSArray pboardTypeArray = new NSArray("NSStringPboardType");
	
	int tag; 	// The tag index in the view array
	/**
	 * Recorded once. Later growth from vertical resizing does not update it.
	 */
	float height; 	// The initial frame height
	
	/**
	 * Standard constructor.
	 */
	public CustomTextView(NSRect frameRect) {
		super(frameRect);
		height = frameRect.size().height();
		setAllowsUndo(false);
		setRichText(false);
		setAlignment(NSText.LeftTextAlignment);
		setTextContainerInset(SIZE_INSET);
		setAutoresizingMask(NSView.WidthSizable);
		// The container width follows the view and its height does not. With vertical resizing on,
		// text wraps at the view's width and the view grows in height to fit.
		textContainer().setWidthTracksTextView(true);
		textContainer().setHeightTracksTextView(false);
		setVerticallyResizable(true);
		setHorizontallyResizable(false);
	}
	
	/**
	 * Deselect all.
	 */
	public void deselectText() {
		setSelectedRange(EMPTY_RANGE);
	}
	
	/**
	 * Set the text field to be of the default text gray color and text.
	 */
	public void setDefaultText(String string) {
		setTextColor(TextHelper.DARK_GRAY_COLOR);
		setString(string);
	}
	
	/**
	 * Set the array index of the text field.
	 */
	public void setTag(int tag) {
		this.tag = tag;
	}

	/**
	 * Shift the text field by specified amount.
	 */
	public void shift(float y) {
		// Only y changes, by the given amount: an origin y of 40 shifted by 18 becomes 58.
		setFrameOrigin(new NSPoint(frame().origin().x(), frame().origin().y() + y));
	}

	/**
	 * The text field's array index if it's inside an array.
	 */
	public int tag() {
		return tag;
	}

}
