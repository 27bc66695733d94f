/* Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: plain state only. */
package com.apple.cocoa.application;

public class NSParagraphStyle {

	int alignment;
	int lineBreakMode;
}
