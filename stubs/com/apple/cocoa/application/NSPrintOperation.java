/* Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: there is no printer, so it keeps the view it was given and prints nothing. */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.*;

public class NSPrintOperation {

	static NSPrintOperation lastOperation;

	NSView view;
	NSPrintInfo printInfo;

	public static NSPrintOperation printOperationWithView(NSView view) {
		NSPrintOperation operation = new NSPrintOperation();
		operation.view = view;
		return operation;
	}

	/** The last operation that was run. */
	public static NSPrintOperation lastOperation() {
		return lastOperation;
	}

	public NSView view() {
		return view;
	}

	public void setPrintInfo(NSPrintInfo printInfo) {
		this.printInfo = printInfo;
	}

	public void runModalOperation(NSWindow window, Object delegate, NSSelector didRunSelector, Object contextInfo) {
		lastOperation = this;
	}
}
