package com.dorsatix.info;

import com.apple.cocoa.application.NSApplication;
import com.apple.cocoa.application.NSSavePanel;
import com.apple.cocoa.application.NSWindow;
import com.apple.cocoa.foundation.Restart;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.BeforeClass;

/**
 * Starts the program the way it starts, in a home folder of its own (each test class runs in a
 * fresh process), and plays the user on its real objects.
 */
public abstract class ProgramTestCase {

	protected static final File HOME = new File(System.getProperty("user.home"));

	@BeforeClass
	public static void freshHome() throws IOException {
		delete(HOME);
		HOME.mkdirs();
	}

	static void delete(File file) throws IOException {
		if (!file.exists())
			return;
		try (Stream<Path> paths = Files.walk(file.toPath())) {
			paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
	}

	/** Starts the program, as a later start when it ran before in this process. */
	protected static Controller start(String... files) {
		Restart.clearNotificationCenter();
		Main.main(files);
		return (Controller)NSApplication.sharedApplication().delegate();
	}

	/** Types the password and its confirmation in the Security preferences and clicks Apply. */
	protected static void applyPassword(Controller c, String password, String confirmation) {
		c.prefsPanelPasswordField.setStringValue(password);
		c.prefsPanelPasswordConfirmField.setStringValue(confirmation);
		c.prefsPanelApplyButton.performClick(null);
	}

	/** A first start whose database is then saved with the password. */
	protected static Controller startWithPassword(String password) {
		Controller c = start();
		applyPassword(c, password, password);
		return c;
	}

	/** A later start: types the password in the password window and clicks its default button. */
	protected static Controller startAndOpen(String password) {
		Controller c = start();
		c.passwordWindowPasswordField.setStringValue(password);
		c.passwordWindowDefaultButton.performClick(null);
		return c;
	}

	/** Chooses the file in the save or open panel attached to the window and clicks OK. */
	protected static void chooseFile(NSWindow window, String path) {
		((NSSavePanel)window.attachedSheet()).setFilename(path);
		NSApplication.sharedApplication().endSheet(window.attachedSheet(), 1);
	}

	/** Ends the sheet attached to the window with the button the user chose. */
	protected static void answerSheet(NSWindow window, int returnCode) {
		NSApplication.sharedApplication().endSheet(window.attachedSheet(), returnCode);
	}
}
