/* Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here. */
package com.apple.cocoa.application;

public class NSFontManager {

	static NSFontManager sharedFontManager = new NSFontManager();

	public static NSFontManager sharedFontManager() {
		return sharedFontManager;
	}

	public NSFont fontWithFamily(String family, int traits, int weight, float size) {
		return NSFont.fontWithNameAndSize(family, size);
	}
}
