/*
 * A borderless, read-only secure text field that stretches with its superview's width, offers no
 * default context menu, and never refuses to give up focus. Other code can move it vertically
 * through shift.
 */
package com.dorsatix.info.appkit;

import com.apple.cocoa.application.NSMenu;
import com.apple.cocoa.application.NSSecureTextField;
import com.apple.cocoa.application.NSView;
import com.apple.cocoa.foundation.NSPoint;
import com.apple.cocoa.foundation.NSRect;

public class SecureFieldView extends NSSecureTextField implements MovableView {

	public SecureFieldView(NSRect frame) {
		this(frame, false);
	}
	
	public SecureFieldView(NSRect frame, boolean multi) {
		super(frame);
		this.setAutoresizingMask(NSView.WidthSizable);
		this.setBordered(false);
		this.setEditable(false);
	}

	public static NSMenu defaultMenu() {
		return null;
	}
	
	public boolean resignFirstResponder() {
		return true;
	}

	/**
	 * Keeps x and adds deltaV to the frame's y origin. A negative value lowers y.
	 */
	public void shift(float deltaV) {
		this.setFrameOrigin(
				new NSPoint(
						this.frame().origin().x(),
						this.frame().origin().y() + deltaV));
	}
}
