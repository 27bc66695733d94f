/* Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: a menu item's title, tag and state. */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.*;

public class NSMenuItem implements _NSObsoleteMenuItemProtocol {

	String title;
	NSSelector action;
	String keyEquivalent;
	int tag;
	int state;

	public NSMenuItem(String title, NSSelector action, String keyEquivalent) {
		this.title = title;
		this.action = action;
		this.keyEquivalent = keyEquivalent;
	}

	public int tag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public String title() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int state() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
