package com.dorsatix.info;

import java.io.File;
import java.io.FilenameFilter;

/**
 * File name filter that accepts directories only.
 */
public class DirectoryFilter implements FilenameFilter {
	/**
	 * Accept if name denotes a directory inside dir
	 */
	public boolean accept(File dir,String name) {
		File file = new File(dir,name);
		if (file.isDirectory()) {	return true; }
		return false;
	}
}
