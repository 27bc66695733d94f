/*
 * Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: lays text out
 * with a plain fixed character width and line height, wrapping at the container's width.
 */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.*;

public class NSLayoutManager {

	static final float CHARACTER_WIDTH = 7;
	static final float LINE_HEIGHT = 14;

	NSTextStorage textStorage;
	NSTextContainer textContainer;

	public void addTextContainer(NSTextContainer container) {
		textContainer = container;
	}

	public void setBackgroundLayoutEnabled(boolean flag) {
	}

	public NSRange glyphRangeForTextContainer(NSTextContainer container) {
		return new NSRange(0, textStorage == null ? 0 : textStorage.length());
	}

	public NSRange glyphRangeForCharacterRange(NSRange range, Object actualRange) {
		return range;
	}

	public NSRect usedRectForTextContainer(NSTextContainer container) {
		return boundingRectForGlyphRange(glyphRangeForTextContainer(container), container);
	}

	public NSRect boundingRectForGlyphRange(NSRange range, NSTextContainer container) {
		String text = textStorage == null ? "" : textStorage.string();
		text = text.substring(Math.min(range.location(), text.length()), Math.min(range.location() + range.length(), text.length()));
		int perLine = Math.max(1, (int)(container.containerSize().width() / CHARACTER_WIDTH));
		int lines = 0;
		int longest = 0;
		for (String paragraph : text.split("\n", -1)) {
			lines += Math.max(1, (paragraph.length() + perLine - 1) / perLine);
			longest = Math.max(longest, Math.min(paragraph.length(), perLine));
		}
		return new NSRect(0, 0, longest * CHARACTER_WIDTH, lines * LINE_HEIGHT);
	}
}
