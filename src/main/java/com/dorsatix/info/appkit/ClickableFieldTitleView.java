/*
 * Field title that copies its linked field's text to the general pasteboard when clicked, and
 * shows a light gray highlight while the mouse is held down. mouseDown and mouseUp set the state
 * field and redisplay. drawRect reads that state to choose the text color and whether to paint the
 * highlight before the inherited title drawing.
 */
package com.dorsatix.info.appkit;

import com.apple.cocoa.application.NSBezierPath;
import com.apple.cocoa.application.NSColor;
import com.apple.cocoa.application.NSEvent;
import com.apple.cocoa.application.NSMenu;
import com.apple.cocoa.application.NSPasteboard;
import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSPoint;
import com.apple.cocoa.foundation.NSRect;

public class ClickableFieldTitleView extends FieldTitleView {

	static final NSPoint origin = new NSPoint(0f, 0f);
	
	static final int MOUSE_UP = 0;
	static final int MOUSE_DOWN = 1;
	
	static final NSArray pboardTypeArray = new NSArray("NSStringPboardType");
	
	int state = MOUSE_UP;
	
	/**
	 * Either a CustomTextView or a SecureFieldView; while it is null, clicks are ignored and no
	 * highlight appears.
	 */
	Object field;
	
	public ClickableFieldTitleView(NSRect frameRect) {
		super(frameRect);
		setDrawsBackground(false);
	}

	public static NSMenu defaultMenu() {
		return null;
	}
	
	public void setField(Object field) {
		this.field = field;
	}
	
	public void mouseDown(NSEvent event) {
		if (field == null)
			return;
		
		String copyString;
		if (field instanceof CustomTextView)
			copyString = ((CustomTextView)field).string();
		else
			copyString = ((SecureFieldView)field).stringValue();
		
		NSPasteboard pboard = NSPasteboard.pasteboardWithName("Apple CFPasteboard general");
		// Declaring the string type before writing replaces what the pasteboard held; no owner is
		// given.
		pboard.declareTypes(pboardTypeArray, null);
        pboard.setStringForType(copyString, "NSStringPboardType");
		state = MOUSE_DOWN;
		display();
	}
	
	public void mouseUp(NSEvent event) {
		if (field == null)
			return;
		
		state = MOUSE_UP;
		display();
	}

	public void drawRect(NSRect rect) {
		// The left corners are rounded with radius 7.5, and the right side runs in straight lines
		// through the bottom-right and top-right corners.
		if (state == MOUSE_DOWN) {
			setTextColor(TextHelper.WHITE_COLOR);
			NSColor.lightGrayColor().set();
			// The shape spans the whole view, whatever part of it needs redrawing.
			NSRect bounds = bounds();
			NSPoint topMiddle = new NSPoint(bounds.midX(), 0f);
			NSPoint topRight = new NSPoint(bounds.maxX(), 0f);
			NSPoint bottomRight = new NSPoint(bounds.maxX(), bounds.maxY());
			NSPoint bottomLeft = new NSPoint(0f, bounds.maxY());
			NSBezierPath path = new NSBezierPath();
			path.moveToPoint(topMiddle);
			path.appendBezierPathWithArcFromPoint(origin, bottomLeft, 7.5f);
			path.appendBezierPathWithArcFromPoint(bottomLeft, bottomRight, 7.5f);
			path.lineToPoint(bottomRight);
			path.lineToPoint(topRight);
			path.appendBezierPathWithArcFromPoint(topRight, origin, 7.5f);
			path.closePath();
			path.fill();
		} else {
			setTextColor(TextHelper.GRAY_COLOR);
		}
		
		// Called last so the title text draws over the highlight, in the color chosen above.
		super.drawRect(rect);
	}
	
}
