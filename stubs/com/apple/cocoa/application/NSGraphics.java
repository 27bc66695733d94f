/* Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: nothing is drawn; text is measured with a fixed character width and line height. */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.*;

public class NSGraphics {

	public static NSSize sizeOfAttributedString(NSAttributedString string) {
		return new NSSize(string.length() * NSLayoutManager.CHARACTER_WIDTH, NSLayoutManager.LINE_HEIGHT);
	}

	public static void drawAttributedString(NSAttributedString string, NSPoint point) {
	}

	public static void frameRect(NSRect rect) {
	}

	public static void frameRectWithWidth(NSRect rect, float width) {
	}
}
