/*
 * Stand-in for the Mac OS keychain, which cannot be had here. It answers the program's keychain
 * notifications: storePassword keeps the password, retrievePassword answers with the password
 * notification carrying it ("" when none is kept), removePassword forgets it. The password is kept
 * encrypted in a file under the user's home, so a later start finds it.
 */
package standin;

import BlowfishJ.BlowfishInputStream;
import BlowfishJ.BlowfishOutputStream;

import com.apple.cocoa.foundation.NSNotification;
import com.apple.cocoa.foundation.NSNotificationCenter;
import com.apple.cocoa.foundation.NSSelector;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class Keychain {

	static final String PREFIX = "info.xhead.";

	File file = new File(System.getProperty("user.home"), "Library/Keychains/info.xhead.keychain");

	public static void start() {
		Keychain keychain = new Keychain();
		for (String name : new String[] {"storePassword", "retrievePassword", "removePassword"})
			NSNotificationCenter.defaultCenter().addObserver(keychain,
					new NSSelector(name, new Class[] {NSNotification.class}), PREFIX + name, null);
	}

	public void storePassword(NSNotification notification) {
		file.getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(file);
				BlowfishOutputStream out = new BlowfishOutputStream(System.getProperty("user.home"), fos)) {
			out.write(((String)notification.object()).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			file.delete();
		}
	}

	public void retrievePassword(NSNotification notification) {
		String password = "";
		try (FileInputStream fis = new FileInputStream(file);
				BlowfishInputStream in = new BlowfishInputStream(System.getProperty("user.home"), fis)) {
			password = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			password = "";
		}
		NSNotificationCenter.defaultCenter().postNotification(PREFIX + "password", password);
	}

	public void removePassword(NSNotification notification) {
		file.delete();
	}
}
