/*
 * A borderless, clear, non-opaque floating window that acts as its own delegate. It can become the
 * key window, and so receive key events, even though it has no title bar.
 */
package com.dorsatix.info.appkit;

import com.apple.cocoa.application.NSColor;
import com.apple.cocoa.application.NSWindow;
import com.apple.cocoa.foundation.NSRect;

public class TransparentWindow extends NSWindow {
	/**
	 * The styleMask, backing and defer arguments are not passed on; the fixed values below are
	 * always used instead.
	 */
	public TransparentWindow(NSRect rect, int styleMask, int backing, boolean defer) {
		// borderless style (0), buffered backing (2)
		super(rect, 0, 2, false);
		this.setBackgroundColor(NSColor.clearColor());
		// floating window level
		this.setLevel(3);
		this.setOpaque(false);
		this.setDelegate(this);
	}
	
	public boolean canBecomeKeyWindow() {
		return true;
	}
}
