/* Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: plain state only. */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.*;

public class NSImageView extends NSControl {

	NSImage image;
	int imageScaling;

	public NSImageView(NSRect frame) {
		super(frame);
	}

	public void setImage(NSImage image) {
		this.image = image;
	}

	public void setImageScaling(int scaling) {
		imageScaling = scaling;
	}
}
