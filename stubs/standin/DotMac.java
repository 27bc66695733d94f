/*
 * Stand-in for the .Mac service and its iDisk, which cannot be had here: the iDisk is a folder
 * named by the user default "DotMaciDiskFolder". With no setting it answers
 * dotMacCredentialsMissing; with a setting that names no folder, dotMacCredentialsInvalid.
 */
package standin;

import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSNotification;
import com.apple.cocoa.foundation.NSNotificationCenter;
import com.apple.cocoa.foundation.NSSelector;
import com.apple.cocoa.foundation.NSUserDefaults;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class DotMac {

	static final String PREFIX = "info.xhead.";
	public static final String IDISK_FOLDER_KEY = "DotMaciDiskFolder";

	NSNotificationCenter center = NSNotificationCenter.defaultCenter();

	public static void start() {
		DotMac dotMac = new DotMac();
		for (String name : new String[] {"backupDatabaseToDotMac", "revertToDatabaseBackupFromDotMac"})
			dotMac.center.addObserver(dotMac, new NSSelector(name, new Class[] {NSNotification.class}), PREFIX + name, null);
	}

	/** The iDisk folder, or null after posting why there is none. */
	File iDisk() {
		String folder = NSUserDefaults.standardUserDefaults().stringForKey(IDISK_FOLDER_KEY);
		if (folder == null || folder.length() == 0) {
			center.postNotification(PREFIX + "dotMacCredentialsMissing", null);
			return null;
		}
		if (!new File(folder).isDirectory()) {
			center.postNotification(PREFIX + "dotMacCredentialsInvalid", null);
			return null;
		}
		return new File(folder);
	}

	/** The object holds the local file, the remote folder and the remote file. */
	public void backupDatabaseToDotMac(NSNotification notification) {
		File iDisk = iDisk();
		if (iDisk == null)
			return;
		NSArray paths = (NSArray)notification.object();
		center.postNotification(PREFIX + "dotMacBackupStart", null);
		String status = "SUCCESS";
		try {
			new File(iDisk, (String)paths.objectAtIndex(1)).mkdirs();
			Files.copy(new File((String)paths.objectAtIndex(0)).toPath(),
					new File(iDisk, (String)paths.objectAtIndex(2)).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			status = "FAILED";
		}
		center.postNotification(PREFIX + "dotMacBackupComplete", status);
	}

	/** The object holds the remote file and the local file. */
	public void revertToDatabaseBackupFromDotMac(NSNotification notification) {
		File iDisk = iDisk();
		if (iDisk == null)
			return;
		NSArray paths = (NSArray)notification.object();
		center.postNotification(PREFIX + "dotMacRevertToBackupStart", null);
		File backup = new File(iDisk, (String)paths.objectAtIndex(0));
		String status = "SUCCESS";
		if (!backup.isFile()) {
			status = "FAILED_NO_BACKUP";
		} else {
			try {
				Files.copy(backup.toPath(), new File((String)paths.objectAtIndex(1)).toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				status = "FAILED";
			}
		}
		center.postNotification(PREFIX + "dotMacRevertToBackupComplete", status);
	}
}
