/* Stand-in for the Cocoa-Java Foundation class of this name, which cannot be had here: plain state only. */
package com.apple.cocoa.foundation;

import java.util.ArrayList;
import java.util.List;

public class NSMutableAttributedString extends NSAttributedString {

	/** Attributes added to ranges, in order: range, name, value. */
	protected List<Object[]> rangeAttributes = new ArrayList<Object[]>();

	public NSMutableAttributedString(String string, NSDictionary attributes) {
		super(string, attributes);
	}

	public NSAttributedString stringReference() {
		return this;
	}

	public void appendAttributedString(NSAttributedString other) {
		string.append(other.string());
	}

	public void addAttributeInRange(String name, Object value, NSRange range) {
		rangeAttributes.add(new Object[] {range, name, value});
	}

	public void addAttributesInRange(NSDictionary attributes, NSRange range) {
		rangeAttributes.add(new Object[] {range, null, attributes});
	}

	public void fixAttributesInRange(NSRange range) {
	}
}
