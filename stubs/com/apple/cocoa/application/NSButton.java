/* Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: a button whose click flips a switch's state and sends its action. */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.*;

public class NSButton extends NSControl {

	/** Button types whose state a click flips: push on/off, toggle, switch, radio, on/off. */
	static final int[] TOGGLING_TYPES = {1, 2, 3, 4, 6};

	int state;
	int buttonType;
	String title = "";
	boolean bordered = true;
	NSImage image;
	NSImage alternateImage;

	public NSButton() {
	}

	public NSButton(NSRect frame) {
		super(frame);
	}

	public void setButtonType(int type) {
		buttonType = type;
	}

	public int state() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String title() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setBordered(boolean flag) {
		bordered = flag;
	}

	public void setImage(NSImage image) {
		this.image = image;
	}

	public void setAlternateImage(NSImage image) {
		alternateImage = image;
	}

	public void performClick(Object sender) {
		if (!enabled)
			return;
		for (int type : TOGGLING_TYPES)
			if (type == buttonType)
				state = state == NSCell.OnState ? NSCell.OffState : NSCell.OnState;
		super.performClick(sender);
	}
}
