/* Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: a toolbar item's label, image, target and action. */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.*;

public class NSToolbarItem {

	String itemIdentifier;
	String label;
	NSImage image;
	Object target;
	NSSelector action;

	public NSToolbarItem(String itemIdentifier) {
		this.itemIdentifier = itemIdentifier;
	}

	public String itemIdentifier() {
		return itemIdentifier;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setImage(NSImage image) {
		this.image = image;
	}

	public void setTarget(Object target) {
		this.target = target;
	}

	public void setAction(NSSelector action) {
		this.action = action;
	}

}
