package com.dorsatix.info;

import BlowfishJ.BlowfishInputStream;
import BlowfishJ.BlowfishOutputStream;

import com.apple.cocoa.foundation.NSData;
import com.apple.cocoa.foundation.NSDictionary;
import com.apple.cocoa.foundation.NSNotification;
import com.apple.cocoa.foundation.NSNotificationCenter;
import com.apple.cocoa.foundation.NSPropertyListSerialization;
import com.apple.cocoa.foundation.NSSelector;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * The program's other half: answers the Controller's notifications to open and save the database
 * file, to save and validate the registration file and to find an iPod. The database file is an
 * XML property list encrypted with the password through the Blowfish streams.
 */
public class DatabaseService {

	static final String PREFIX = "info.xhead.";

	NSNotificationCenter center = NSNotificationCenter.defaultCenter();

	public static void start() {
		DatabaseService service = new DatabaseService();
		String[] names = {"openDatabase", "saveDatabase", "saveRegistrationFile", "validateRegistrationFile", "findiPod"};
		for (int i = 0; i < names.length; i++) {
			service.center.addObserver(service, new NSSelector(names[i], new Class[] {NSNotification.class}),
					PREFIX + names[i], null);
		}
	}

	public void openDatabase(NSNotification notification) {
		NSDictionary userInfo = (NSDictionary)notification.object();
		String password = (String)userInfo.objectForKey("Password");
		Object database = read(new File((String)userInfo.objectForKey("Filename")), password);
		if (database instanceof NSDictionary)
			center.postNotification(PREFIX + "databaseOpened", database);
		else
			center.postNotification(PREFIX + "databaseOpenFailed", password);
	}

	/** Reads a property list encrypted with the password; null when it cannot be read. */
	static Object read(File file, String password) {
		try {
			FileInputStream fis = new FileInputStream(file);
			BlowfishInputStream bfis = new BlowfishInputStream(password, fis);
			byte[] bytes = bfis.readAllBytes();
			bfis.close();
			fis.close();
			return NSPropertyListSerialization.propertyListFromData(new NSData(bytes), 0, null, null);
		} catch (Exception e) {
			return null;
		}
	}

	/** Writes a property list encrypted with the password, making the file's folder. */
	static void write(File file, String password, Object plist) throws java.io.IOException {
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		NSData data = NSPropertyListSerialization.dataFromPropertyList(plist,
				NSPropertyListSerialization.PropertyListXMLFormat, null);
		FileOutputStream fos = new FileOutputStream(file);
		BlowfishOutputStream bfos = new BlowfishOutputStream(password, fos);
		bfos.write(data.bytes(0, data.length()));
		bfos.close();
		fos.close();
	}

	public void saveDatabase(NSNotification notification) {
		NSDictionary userInfo = (NSDictionary)notification.object();
		boolean reportProgress = Integer.valueOf(1).equals(userInfo.objectForKey("ReportProgress"));
		try {
			if (reportProgress)
				center.postNotification(PREFIX + "incrementProgress", null);
			write(new File((String)userInfo.objectForKey("Filename")), (String)userInfo.objectForKey("Password"),
					userInfo.objectForKey("Database"));
			if (reportProgress)
				center.postNotification(PREFIX + "incrementProgress", null);
		} catch (Exception e) {
			center.postNotification(PREFIX + "databaseSaveFailed", null);
			return;
		}
		center.postNotification(PREFIX + "databaseSaved", null);
	}

	/**
	 * The registration file is the RegistrationInfo dictionary (Name, Email, Key) as a property
	 * list, encrypted like RegistrationHelper's files with the user's home folder as the key.
	 */
	public void saveRegistrationFile(NSNotification notification) {
		NSDictionary userInfo = (NSDictionary)notification.object();
		try {
			write(new File((String)userInfo.objectForKey("Filename")), System.getProperty("user.home"),
					userInfo.objectForKey("RegistrationInfo"));
		} catch (java.io.IOException e) {
			return;
		}
		center.postNotification(PREFIX + "registrationFileSaved", null);
	}

	public void validateRegistrationFile(NSNotification notification) {
		Object info = read(new File((String)notification.object()), System.getProperty("user.home"));
		if (info instanceof NSDictionary && RegistrationHelper.isRegistrationInfoValid(new RegistrationInfo(
				(String)((NSDictionary)info).objectForKey("Name"), (String)((NSDictionary)info).objectForKey("Email"),
				(String)((NSDictionary)info).objectForKey("Key"))))
			center.postNotification(PREFIX + "registrationFileIsValid", null);
		else
			center.postNotification(PREFIX + "registrationFileIsInvalid", null);
	}

	public void findiPod(NSNotification notification) {
		String volume = Controller.getiPodVolume();
		if (volume != null)
			center.postNotification(PREFIX + "foundiPod", volume);
		else
			center.postNotification(PREFIX + "noiPodFound", null);
	}
}
