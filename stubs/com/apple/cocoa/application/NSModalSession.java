/* Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: names the window of a modal session. */
package com.apple.cocoa.application;

public class NSModalSession {

	NSWindow window;

	NSModalSession(NSWindow window) {
		this.window = window;
	}
}
