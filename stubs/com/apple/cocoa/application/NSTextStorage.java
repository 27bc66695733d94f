/* Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: the text of a text view. */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.*;

public class NSTextStorage extends NSMutableAttributedString {

	NSLayoutManager layoutManager;

	public NSTextStorage() {
		super("", null);
	}

	public void setAttributedString(NSAttributedString other) {
		string.setLength(0);
		string.append(other.string());
		attributes = other.attributes();
		rangeAttributes.clear();
	}

	public void addLayoutManager(NSLayoutManager layoutManager) {
		this.layoutManager = layoutManager;
		layoutManager.textStorage = this;
	}

	public void beginEditing() {
	}

	public void endEditing() {
	}
}
