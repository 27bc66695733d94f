/*
 * Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here. There is no
 * event loop: run() sends applicationDidFinishLaunching and applicationOpenFile for each file
 * named at launch and returns; modal windows are shown and return at once; sheets stay attached
 * until endSheet.
 */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.*;

public class NSApplication extends NSResponder {

	public static final int RunStoppedResponse = -1000;

	static NSApplication sharedApplication;

	Object delegate;
	NSWindow modalWindow;
	boolean terminated;

	public static NSApplication sharedApplication() {
		if (sharedApplication == null)
			sharedApplication = new NSApplication();
		return sharedApplication;
	}

	public Object delegate() {
		return delegate;
	}

	public void setDelegate(Object delegate) {
		this.delegate = delegate;
	}

	/**
	 * Sends an optional delegate message: null when there is no delegate or it lacks the method,
	 * else the method's answer.
	 */
	static Object tell(Object delegate, String name, Class[] types, Object... arguments) {
		if (delegate == null)
			return null;
		try {
			return new NSSelector(name, types).invoke(delegate, arguments);
		} catch (NoSuchMethodException e) {
			return null;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Launches: the delegate hears that launching finished, then opens each file named. */
	public void run(String[] files) {
		tell(delegate, "applicationDidFinishLaunching", new Class[] {NSNotification.class},
				new Object[] {new NSNotification("NSApplicationDidFinishLaunchingNotification", this)});
		for (String file : files)
			tell(delegate, "applicationOpenFile", new Class[] {NSApplication.class, String.class}, new Object[] {this, file});
	}

	/** Asks the delegate's applicationShouldTerminate; when it agrees, sends applicationWillTerminate. */
	public void terminate(Object sender) {
		Object answer = tell(delegate, "applicationShouldTerminate", new Class[] {NSApplication.class}, new Object[] {this});
		if (Boolean.FALSE.equals(answer))
			return;
		tell(delegate, "applicationWillTerminate", new Class[] {NSNotification.class},
				new Object[] {new NSNotification("NSApplicationWillTerminateNotification", this)});
		terminated = true;
	}

	public boolean isTerminated() {
		return terminated;
	}

	public int runModalForWindow(NSWindow window) {
		modalWindow = window;
		window.makeKeyAndOrderFront(this);
		return RunStoppedResponse;
	}

	public void stopModal() {
		modalWindow = null;
	}

	public NSModalSession beginModalSessionForWindow(NSWindow window) {
		window.makeKeyAndOrderFront(this);
		return new NSModalSession(window);
	}

	public int runModalSession(NSModalSession session) {
		return -1002;
	}

	public void endModalSession(NSModalSession session) {
	}

	public void beginSheet(NSWindow sheet, NSWindow window, Object delegate, NSSelector didEndSelector, Object contextInfo) {
		sheet.sheetParent = window;
		sheet.sheetDelegate = delegate;
		sheet.sheetDidEndSelector = didEndSelector;
		sheet.sheetDidDismissSelector = null;
		sheet.sheetContextInfo = contextInfo;
		window.attachedSheet = sheet;
		sheet.orderFront(this);
	}

	public void endSheet(NSWindow sheet) {
		endSheet(sheet, 0);
	}

	/** Detaches the sheet and sends its did-end selector to its delegate with (sheet, returnCode, contextInfo). */
	public void endSheet(NSWindow sheet, int returnCode) {
		if (sheet.sheetParent != null && sheet.sheetParent.attachedSheet == sheet)
			sheet.sheetParent.attachedSheet = null;
		sheet.sheetParent = null;
		if (sheet instanceof NSAlertPanel || sheet instanceof NSSavePanel)
			sheet.orderOut(this);
		Object[] arguments = {sheet, Integer.valueOf(returnCode), sheet.sheetContextInfo};
		try {
			if (sheet.sheetDidEndSelector != null && sheet.sheetDelegate != null)
				sheet.sheetDidEndSelector.invoke(sheet.sheetDelegate, arguments);
			if (sheet.sheetDidDismissSelector != null && sheet.sheetDelegate != null)
				sheet.sheetDidDismissSelector.invoke(sheet.sheetDelegate, arguments);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
