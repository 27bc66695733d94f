/* Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: a page's paper size and margins. */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.*;

public class NSPrintInfo {

	static NSPrintInfo sharedPrintInfo = new NSPrintInfo();

	/**
	 * The paper size stays 612 by 792 points here, while AppKit takes it from the printer and
	 * paper settings.
	 */
	NSSize paperSize = new NSSize(612, 792);
	float topMargin = 72, leftMargin = 72, rightMargin = 72, bottomMargin = 72;
	boolean verticallyCentered = true;

	public static NSPrintInfo sharedPrintInfo() {
		return sharedPrintInfo;
	}

	public NSSize paperSize() { return paperSize; }
	public float topMargin() { return topMargin; }
	public float leftMargin() { return leftMargin; }
	public float rightMargin() { return rightMargin; }
	public float bottomMargin() { return bottomMargin; }
	public void setTopMargin(float margin) { topMargin = margin; }
	public void setLeftMargin(float margin) { leftMargin = margin; }
	public void setRightMargin(float margin) { rightMargin = margin; }
	public void setBottomMargin(float margin) { bottomMargin = margin; }

	public void setVerticallyCentered(boolean flag) {
		verticallyCentered = flag;
	}
}
