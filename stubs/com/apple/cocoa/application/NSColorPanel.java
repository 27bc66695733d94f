/* Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: plain state only. */
package com.apple.cocoa.application;

public class NSColorPanel extends NSPanel {

	static NSColorPanel sharedColorPanel;

	boolean continuous = true;

	public static NSColorPanel sharedColorPanel() {
		if (sharedColorPanel == null)
			sharedColorPanel = new NSColorPanel();
		return sharedColorPanel;
	}

	public void setContinuous(boolean flag) {
		continuous = flag;
	}
}
