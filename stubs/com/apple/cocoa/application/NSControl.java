/* Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: a view with a value, a target and an action. */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.*;

public class NSControl extends NSView {

	Object target;
	NSSelector action;
	String stringValue = "";
	int tag;
	boolean enabled = true;
	NSFont font;
	int alignment;
	NSCell cell = new NSCell();

	public NSControl() {
	}

	public NSControl(NSRect frame) {
		super(frame);
	}

	public void setTarget(Object target) {
		this.target = target;
	}

	public void setAction(NSSelector action) {
		this.action = action;
	}

	/** A click: an enabled control sends its action. */
	public void performClick(Object sender) {
		if (enabled)
			sendAction();
	}

	/** Sends the action to the target with this control as the sender, as a user's gesture does. */
	public boolean sendAction() {
		if (action == null || target == null)
			return false;
		try {
			action.invoke(target, this);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return true;
	}

	public String stringValue() {
		return stringValue;
	}

	public void setStringValue(String value) {
		stringValue = value == null ? "" : value;
	}

	public int intValue() {
		try {
			return (int)Double.parseDouble(stringValue.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void setIntValue(int value) {
		stringValue = String.valueOf(value);
	}

	public double doubleValue() {
		try {
			return Double.parseDouble(stringValue.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void setDoubleValue(double value) {
		stringValue = String.valueOf(value);
	}

	public void setAttributedStringValue(NSAttributedString value) {
		setStringValue(value.string());
	}

	public int tag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setFont(NSFont font) {
		this.font = font;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public NSCell cell() {
		return cell;
	}
}
