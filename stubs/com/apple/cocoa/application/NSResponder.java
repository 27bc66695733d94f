/* Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: plain state only, no events from outside. */
package com.apple.cocoa.application;

public class NSResponder {

	public boolean becomeFirstResponder() {
		return true;
	}

	public boolean resignFirstResponder() {
		return true;
	}

	public void mouseDown(NSEvent event) {
	}

	public void mouseUp(NSEvent event) {
	}

	public void keyDown(NSEvent event) {
	}
}
