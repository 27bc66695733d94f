/* Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: the view of a scroll view that holds its document view. */
package com.apple.cocoa.application;

public class NSClipView extends NSView {

	public void setCopiesOnScroll(boolean flag) {
	}
}
