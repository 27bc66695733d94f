/*
 * Pop-up button that stretches with its superview's width; when created, it sets its cell's
 * control size and the shared system font from TextHelper.
 */
package com.dorsatix.info.appkit;

import com.apple.cocoa.application.NSPopUpButton;
import com.apple.cocoa.application.NSView;
import com.apple.cocoa.foundation.NSRect;

/**
 *
 * CustomPopUpButton adds some tweaks to NSPopUpButton.
 *
 */
public class CustomPopUpButton extends NSPopUpButton {
	
	public CustomPopUpButton(NSRect frameRect) {
		super(frameRect);
		setAutoresizingMask(NSView.WidthSizable);
		cell().setControlSize(1);
		setFont(TextHelper.SYSTEM_FONT);
	}
	
}
