/* Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: a colour's components. */
package com.apple.cocoa.application;

public class NSColor {

	float red, green, blue, alpha;

	NSColor(float red, float green, float blue, float alpha) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}

	public static NSColor colorWithCalibratedRGB(float red, float green, float blue, float alpha) {
		return new NSColor(red, green, blue, alpha);
	}

	public static NSColor blackColor() { return new NSColor(0, 0, 0, 1); }
	public static NSColor whiteColor() { return new NSColor(1, 1, 1, 1); }
	public static NSColor grayColor() { return new NSColor(0.5f, 0.5f, 0.5f, 1); }
	public static NSColor lightGrayColor() { return new NSColor(2 / 3f, 2 / 3f, 2 / 3f, 1); }
	public static NSColor blueColor() { return new NSColor(0, 0, 1, 1); }
	public static NSColor clearColor() { return new NSColor(0, 0, 0, 0); }

	public float redComponent() { return red; }
	public float greenComponent() { return green; }
	public float blueComponent() { return blue; }

	public float whiteComponent() {
		return 0.299f * red + 0.587f * green + 0.114f * blue;
	}

	/**
	 * Returns the same colour for any name, unlike AppKit, which converts it or gives null.
	 */
	public NSColor colorUsingColorSpaceName(String name) {
		return this;
	}

	/**
	 * No drawing colour is set.
	 */
	public void set() {
	}

	public void setFill() {
	}
}
