/* Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: a list of menu items. */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.*;

import java.util.ArrayList;
import java.util.List;

public class NSMenu {

	List<NSMenuItem> items = new ArrayList<NSMenuItem>();

	public NSMenu() {
	}

	public NSMenuItem addItem(String title, NSSelector action, String keyEquivalent) {
		NSMenuItem item = new NSMenuItem(title, action, keyEquivalent);
		items.add(item);
		return item;
	}

	public void addItem(NSMenuItem item) {
		items.add(item);
	}

	public int numberOfItems() {
		return items.size();
	}

	public static void popUpContextMenu(NSMenu menu, NSEvent event, NSView view, NSFont font) {
	}
}
