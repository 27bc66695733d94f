/*
 * Image view that shows the image named divider and stretches with its superview's width.
 */
package com.dorsatix.info.appkit;

import com.apple.cocoa.application.NSImage;
import com.apple.cocoa.application.NSImageView;
import com.apple.cocoa.application.NSView;
import com.apple.cocoa.foundation.NSPoint;
import com.apple.cocoa.foundation.NSRect;

/**
 *
 * DividerView shows the "divider" image and can be shifted vertically.
 *
 */
public class DividerView extends NSImageView implements MovableView {

	public DividerView(NSRect frameRect) {
		super(frameRect);
		setAutoresizingMask(NSView.WidthSizable);
		setImageScaling(1);
		setImage(NSImage.imageNamed("divider"));
	}

	/**
	 * Only the vertical origin moves, and x is kept: an origin y of 40 shifted by 10 becomes 50.
	 */
	public void shift(float y) {
		setFrameOrigin(new NSPoint(frame().origin().x(), frame().origin().y() + y));
	}
	
}
