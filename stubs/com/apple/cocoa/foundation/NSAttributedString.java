/* Stand-in for the Cocoa-Java Foundation class of this name, which cannot be had here: plain state only. */
package com.apple.cocoa.foundation;

public class NSAttributedString {

	protected StringBuilder string = new StringBuilder();
	protected NSDictionary attributes;

	public NSAttributedString(String string) {
		this(string, null);
	}

	public NSAttributedString(String string, NSDictionary attributes) {
		this.string.append(string);
		this.attributes = attributes;
	}

	public String string() {
		return string.toString();
	}

	public int length() {
		return string.length();
	}

	public NSDictionary attributes() {
		return attributes;
	}
}
