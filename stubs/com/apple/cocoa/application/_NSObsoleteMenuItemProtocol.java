/* Stand-in for the Cocoa-Java AppKit interface of this name, which cannot be had here: what validateMenuItem reads and sets on a menu item. */
package com.apple.cocoa.application;

public interface _NSObsoleteMenuItemProtocol {

	public int tag();

	public String title();

	public void setTitle(String title);

	public int state();

	public void setState(int state);
}
