/* Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: an event's kind, place, keys and modifiers. */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.*;

public class NSEvent {

	public static final int LeftMouseDown = 1;
	public static final int CommandKeyMask = 1 << 20;

	int type;
	NSPoint location;
	int modifierFlags;
	String characters = "";
	int keyCode;

	public static NSEvent mouseEvent(int type, NSPoint location, int modifierFlags, double timestamp, int windowNumber,
			NSGraphicsContext context, int eventNumber, int clickCount, float pressure) {
		NSEvent event = new NSEvent();
		event.type = type;
		event.location = location;
		event.modifierFlags = modifierFlags;
		return event;
	}

	public int type() {
		return type;
	}

	public NSPoint locationInWindow() {
		return location;
	}

	public int modifierFlags() {
		return modifierFlags;
	}

	public String charactersIgnoringModifiers() {
		return characters;
	}

	public int keyCode() {
		return keyCode;
	}
}
