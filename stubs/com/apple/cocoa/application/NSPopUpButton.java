/* Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: a button choosing one item of its menu. */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.*;

public class NSPopUpButton extends NSButton {

	NSMenu menu = new NSMenu();
	int selectedIndex = -1;

	public NSPopUpButton(NSRect frame) {
		super(frame);
	}

	public void setMenu(NSMenu menu) {
		this.menu = menu;
	}

	public int numberOfItems() {
		return menu.numberOfItems();
	}

	public void selectItemAtIndex(int index) {
		selectedIndex = index;
	}

	public int indexOfSelectedItem() {
		return selectedIndex;
	}
}
