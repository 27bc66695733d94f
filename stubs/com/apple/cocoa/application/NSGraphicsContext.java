/* Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: nothing is drawn. */
package com.apple.cocoa.application;

public class NSGraphicsContext {

	static NSGraphicsContext currentContext = new NSGraphicsContext();

	public static NSGraphicsContext currentContext() {
		return currentContext;
	}

	public static void saveGraphicsContext() {
	}

	public static void restoreGraphicsContext() {
	}
}
