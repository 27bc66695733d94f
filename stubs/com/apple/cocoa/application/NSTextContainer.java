/* Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: the size that text is laid out in. */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.*;

public class NSTextContainer {

	NSSize containerSize = new NSSize(0, 0);
	boolean widthTracksTextView;
	boolean heightTracksTextView;

	public void setContainerSize(NSSize size) {
		containerSize = size;
	}

	public NSSize containerSize() {
		return containerSize;
	}

	public void setWidthTracksTextView(boolean flag) {
		widthTracksTextView = flag;
	}

	public void setHeightTracksTextView(boolean flag) {
		heightTracksTextView = flag;
	}
}
