/*
 * Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: each alert
 * prints its title and message. runAlert answers what the user chose: an answer queued in
 * advance by the code playing the user, else the default button.
 */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.*;

import java.util.ArrayDeque;
import java.util.Deque;

public class NSAlertPanel extends NSPanel {

	public static final int DefaultReturn = 1;
	public static final int AlternateReturn = 0;
	public static final int OtherReturn = -1;

	static Deque<Integer> answers = new ArrayDeque<Integer>();
	static String lastTitle;

	String alertTitle;
	String message;

	NSAlertPanel(String title, String message) {
		this.alertTitle = title;
		this.message = message;
		lastTitle = title;
		System.out.println("ALERT: " + title + (message == null ? "" : " | " + message));
	}

	/** Queues the button that the user will choose in the next alert. */
	public static void queueAnswer(int answer) {
		answers.add(answer);
	}

	/** The title of the last alert shown. */
	public static String lastTitle() {
		return lastTitle;
	}

	public String alertTitle() {
		return alertTitle;
	}

	public static int runAlert(String title, String message, String defaultButton, String alternateButton, String otherButton) {
		new NSAlertPanel(title, message);
		return answers.isEmpty() ? DefaultReturn : answers.poll();
	}

	public static int runCriticalAlert(String title, String message, String defaultButton, String alternateButton, String otherButton) {
		return runAlert(title, message, defaultButton, alternateButton, otherButton);
	}

	public static void beginAlertSheet(String title, String defaultButton, String alternateButton, String otherButton,
			NSWindow window, Object delegate, NSSelector didEndSelector, NSSelector didDismissSelector,
			Object contextInfo, String message) {
		NSAlertPanel alert = new NSAlertPanel(title, message);
		NSApplication.sharedApplication().beginSheet(alert, window, delegate, didEndSelector, contextInfo);
		alert.sheetDidDismissSelector = didDismissSelector;
	}

}
