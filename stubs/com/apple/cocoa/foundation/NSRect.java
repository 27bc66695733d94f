/* Stand-in for the Cocoa-Java Foundation class of this name, which cannot be had here: plain state only. */
package com.apple.cocoa.foundation;

public class NSRect {

	float x, y, width, height;

	public NSRect(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public NSRect(NSPoint origin, NSSize size) {
		this(origin.x(), origin.y(), size.width(), size.height());
	}

	public float x() { return x; }
	public float y() { return y; }
	public float width() { return width; }
	public float height() { return height; }
	public float maxX() { return x + width; }
	public float maxY() { return y + height; }
	public float midX() { return x + width / 2; }
	public NSPoint origin() { return new NSPoint(x, y); }
	public NSSize size() { return new NSSize(width, height); }

	/**
	 * Ignores flipped, which AppKit uses to choose which horizontal edge counts as inside.
	 */
	public boolean containsPoint(NSPoint p, boolean flipped) {
		return p.x() >= x && p.x() < x + width && p.y() >= y && p.y() < y + height;
	}
}
