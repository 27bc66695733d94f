/* Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: a font's name and size. */
package com.apple.cocoa.application;

public class NSFont {

	String name;
	float size;

	NSFont(String name, float size) {
		this.name = name;
		this.size = size;
	}

	public static NSFont fontWithNameAndSize(String name, float size) {
		return new NSFont(name, size);
	}

	public static NSFont systemFontOfSize(float size) {
		return new NSFont("System", size);
	}

}
