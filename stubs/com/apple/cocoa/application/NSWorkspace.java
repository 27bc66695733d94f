/* Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: prints what it would open, and remembers it. */
package com.apple.cocoa.application;

import java.net.URL;

public class NSWorkspace {

	static NSWorkspace sharedWorkspace = new NSWorkspace();

	String lastOpened;

	public static NSWorkspace sharedWorkspace() {
		return sharedWorkspace;
	}

	public boolean openFile(String path) {
		lastOpened = path;
		System.out.println("OPEN: " + path);
		return true;
	}

	public boolean openURL(URL url) {
		lastOpened = url.toString();
		System.out.println("OPEN: " + url);
		return true;
	}

	public String lastOpened() {
		return lastOpened;
	}
}
