package com.apple.cocoa.foundation;

/**
 * Lets a test start the program again in the same process, as a later start would: the
 * notification centre forgets the observers of the earlier start.
 */
public class Restart {

	public static void clearNotificationCenter() {
		NSNotificationCenter.defaultCenter = new NSNotificationCenter();
	}
}
