/*
 * A transparent window that hides itself when a key is pressed, when the mouse is clicked in it,
 * or when it stops being the key window. It receives windowDidResignKey because TransparentWindow
 * makes the window its own delegate.
 */
package com.dorsatix.info.appkit;

import com.apple.cocoa.application.NSEvent;
import com.apple.cocoa.foundation.NSNotification;
import com.apple.cocoa.foundation.NSRect;

public class RecordInfoWindow extends TransparentWindow {
	public RecordInfoWindow(NSRect rect, int styleMask, int backing, boolean defer) {
		super(rect, styleMask, backing, defer);
	}
	
	public void keyDown(NSEvent event) {
		this.orderOut(null);
	}
	
	public void mouseDown(NSEvent event) {
		this.orderOut(null);
	}	
	
	public void windowDidResignKey(NSNotification notification) {
		this.orderOut(null);
	}
}
