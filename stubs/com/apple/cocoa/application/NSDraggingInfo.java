/* Stand-in for the Cocoa-Java AppKit interface of this name, which cannot be had here: what a drop tells its destination. */
package com.apple.cocoa.application;

public interface NSDraggingInfo {

	public Object draggingSource();
}
