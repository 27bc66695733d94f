/*
 * Writes the database as plain text into an info.xhead folder under a chosen directory, and can
 * remove that folder again. exportDatabase clears or creates the folder, makes one subfolder per
 * category and one text file per record, and advances the progress indicator once per category.
 * removeDatabase advances the indicator three times, or fills it at once when there is nothing to
 * remove. deleteFiles clears two levels: the entries directly inside a folder and the files inside
 * each subfolder.
 */
package com.dorsatix.info;

import com.apple.cocoa.application.NSProgressIndicator;
import com.apple.cocoa.foundation.NSBundle;
import com.dorsatix.info.db.Version_1_0.Category;
import com.dorsatix.info.db.Version_1_0.Database;
import com.dorsatix.info.db.Version_1_0.Record;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.List;

/**
 * This is a helper utility to export the info.xhead database
 * as text files into an "info.xhead" directory on an iPod.
 */
public class iPodHelper {
	public static void exportDatabase(File targetDir, Database infoDB, NSProgressIndicator progInd) throws Exception {
		if(!targetDir.isDirectory()) {
			throw new Exception("Target directory is not a directory: " + targetDir);
		}
		File iPodBaseDir = new File(targetDir, "info.xhead");
		if(!iPodBaseDir.exists()) {
			if(!iPodBaseDir.mkdir()) {
				throw new Exception("Could not create directory");
			}
		} else {
			//delete all files in directory
			deleteFiles(iPodBaseDir);
		}		
		List catList = infoDB.getCategoryList();
		int catLen = catList.size();
		for(int i = 0; i < catLen; ++i) {
			// iterate over all Categories
			Category category = (Category)catList.get(i);
			// Slashes would be read as path separators, so they become spaces. Two categories with
			// the same resulting name make the second mkdir fail, which aborts the export.
			String dirName = category.getName().replace('/', ' ');
			File catDir = new File(iPodBaseDir, dirName);
			if(!catDir.mkdir()) {
				throw new Exception("Could not create category directory.");
			}
			List recList = infoDB.getRecordListForCategory(category.getId());
			int recLen = recList.size();
			for(int j = 0; j < recLen; ++j) {
				// iterate over all records
				Record rec = (Record)recList.get(j);
				// Each record file lists the name, then every non-empty field as label: value,
				// then the notes if there are any.
				File recFile = createRecordFile(catDir, rec.getName());
				FileOutputStream fos = new FileOutputStream(recFile);
				PrintWriter pw = new PrintWriter(fos);
				pw.println(NSBundle.localizedString("TXT_NAME") + ": " + rec.getName());				
				int numOfField = rec.getNumberOfFields();
				for(int k = 0; k < numOfField; ++k) {
					String value = rec.getValue(k);
					if(value.length() != 0) {
						// The label comes from the category field at the same index k as the
						// record value.
						String label = category.getField(k).getLabel();
						pw.println(label + ": " + value);
					}
				}
				String annotation = rec.getNotes();
				if(annotation.length() != 0) {
					pw.println(NSBundle.localizedString("TXT_NOTES") + ":\n" + annotation);
				}
				pw.close();
				fos.close();
			}
			// Advances one step per category, whatever its record count.
			progInd.incrementBy(1.0);
			progInd.setNeedsDisplay(true);
			progInd.displayIfNeeded();
		}
	}
	/**
	 * Returns a free file name in catDir; if Note already exists, it tries Note-1, Note-2 and so
	 * on.
	 */
	protected static File createRecordFile(File catDir, String name) throws Exception {
		name = name.replace('/', ' ');
		File recFile = new File(catDir, name);
		if(!recFile.exists()) {
			return recFile;
		}
		// append "-1", "-2", ... to the base name until the file name is free
		int z = 1;
		do {
			recFile = new File(catDir, name + "-" + z++);
		} while(recFile.exists());
		return recFile;
	}
	/**
	 * Advances three steps when the folder exists; otherwise the indicator jumps straight to its
	 * maximum.
	 */
	public static void removeDatabase(File targetDir, NSProgressIndicator progInd) throws Exception {
		if(!targetDir.isDirectory()) {
			throw new Exception("Target directory is not a directory: " + targetDir);
		}
		File iPodBaseDir = new File(targetDir, "info.xhead");
		if(!iPodBaseDir.exists()) {
			progInd.setDoubleValue(progInd.maxValue());
			progInd.setNeedsDisplay(true);
			progInd.displayIfNeeded();
			return;
		}
		progInd.incrementBy(1.0);
		progInd.setNeedsDisplay(true);
		progInd.displayIfNeeded();
		deleteFiles(iPodBaseDir);
		progInd.incrementBy(1.0);
		progInd.setNeedsDisplay(true);
		progInd.displayIfNeeded();
		// File.delete removes a directory only when it is empty, which deleteFiles arranges for
		// the two levels it handles.
		iPodBaseDir.delete();
		progInd.incrementBy(1.0);
		progInd.setNeedsDisplay(true);
		progInd.displayIfNeeded();
	}
	/**
	 * Deletes each subfolder's files before the subfolder itself, because File.delete does not
	 * remove a non-empty directory. Folders nested deeper are not descended into.
	 */
	protected static void deleteFiles(File dir) throws Exception {
		File[] categoryDirs = dir.listFiles();
		for(int i = 0; i < categoryDirs.length; ++i) {
			if(categoryDirs[i].isDirectory()) {
				// remove all files
				File[] files = categoryDirs[i].listFiles();
				for(int j = 0; j < files.length; ++j) {
					files[j].delete();
				}
				categoryDirs[i].delete();
			} else {
				categoryDirs[i].delete();
			}
		}
	}
}
