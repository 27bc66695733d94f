/*
 * Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: a sheet whose
 * chosen file the user sets before the sheet ends.
 */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.*;

import java.io.File;

public class NSSavePanel extends NSPanel {

	String directory;
	String filename;
	String requiredFileType;
	NSView accessoryView;
	String message;
	boolean extensionHidden;

	public NSSavePanel() {
	}

	public void beginSheetForDirectory(String directory, String filename, NSWindow window, Object delegate,
			NSSelector didEndSelector, Object contextInfo) {
		this.directory = directory;
		// A suggested name is a file name in the directory: a "/" in it stays in the name, as Cocoa stores it (":").
		this.filename = filename == null ? null : filename.replace('/', ':');
		NSApplication.sharedApplication().beginSheet(this, window, delegate, didEndSelector, contextInfo);
	}

	/** The user's choice of file: a name in the panel's directory, or a whole path. */
	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String filename() {
		if (filename == null)
			return null;
		File file = new File(filename);
		if (!file.isAbsolute() && directory != null)
			file = new File(directory, filename);
		String path = file.getPath();
		if (requiredFileType != null && requiredFileType.length() > 0 && !path.endsWith("." + requiredFileType))
			path += "." + requiredFileType;
		return path;
	}

	public void setRequiredFileType(String type) {
		requiredFileType = type;
	}

	public void setAccessoryView(NSView view) {
		accessoryView = view;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setCanSelectHiddenExtension(boolean flag) {
	}

	public void setExtensionHidden(boolean flag) {
		extensionHidden = flag;
	}
}
