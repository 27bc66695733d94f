/* Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: named pasteboards holding strings by type. */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.*;

import java.util.HashMap;
import java.util.Map;

public class NSPasteboard {

	static Map<String, NSPasteboard> pasteboards = new HashMap<String, NSPasteboard>();

	Map<String, String> strings = new HashMap<String, String>();
	NSArray types = new NSArray();

	public static NSPasteboard pasteboardWithName(String name) {
		return pasteboards.computeIfAbsent(name, n -> new NSPasteboard());
	}

	public static NSPasteboard generalPasteboard() {
		return pasteboardWithName("Apple CFPasteboard general");
	}

	public int declareTypes(NSArray types, Object owner) {
		strings.clear();
		this.types = types;
		return 0;
	}

	public boolean setStringForType(String string, String type) {
		strings.put(type, string);
		return true;
	}

	public String stringForType(String type) {
		return strings.get(type);
	}
}
