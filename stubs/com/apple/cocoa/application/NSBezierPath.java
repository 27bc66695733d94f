/* Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: nothing is drawn. */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.*;

public class NSBezierPath {

	public static NSBezierPath bezierPathWithRect(NSRect rect) {
		return new NSBezierPath();
	}

	public static void fillRect(NSRect rect) {
	}

	public void moveToPoint(NSPoint point) {
	}

	public void lineToPoint(NSPoint point) {
	}

	public void appendBezierPathWithArcFromPoint(NSPoint from, NSPoint to, float radius) {
	}

	public void closePath() {
	}

	public void fill() {
	}
}
