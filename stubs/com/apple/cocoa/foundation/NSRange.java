/* Stand-in for the Cocoa-Java Foundation class of this name, which cannot be had here: plain state only. */
package com.apple.cocoa.foundation;

public class NSRange {

	int location, length;

	public NSRange(int location, int length) {
		this.location = location;
		this.length = length;
	}

	public int location() {
		return location;
	}

	public boolean isEmpty() {
		return length == 0;
	}

	public int length() {
		return length;
	}
}
