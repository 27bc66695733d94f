/*
 * Stand-in for the Cocoa-Java Foundation class of this name, which cannot be had here: the
 * program's preferences, kept as an XML property list under the user's home so that they last
 * across runs.
 */
package com.apple.cocoa.foundation;

import java.io.File;

public class NSUserDefaults {

	static NSUserDefaults standardUserDefaults;

	File file = new File(System.getProperty("user.home"), "Library/Preferences/com.dorsatix.info.plist");
	NSMutableDictionary values = new NSMutableDictionary();
	NSMutableDictionary registered = new NSMutableDictionary();

	public static NSUserDefaults standardUserDefaults() {
		if (standardUserDefaults == null) {
			standardUserDefaults = new NSUserDefaults();
			if (standardUserDefaults.file.exists()) {
				Object stored = NSPropertyListSerialization.propertyListFromData(
						new NSData(standardUserDefaults.file), 0, null, null);
				if (stored instanceof NSDictionary)
					standardUserDefaults.values = new NSMutableDictionary((NSDictionary)stored);
			}
		}
		return standardUserDefaults;
	}

	/**
	 * Replaces the registered defaults, where Foundation merges each call into them.
	 */
	public void registerDefaults(NSDictionary defaults) {
		registered = new NSMutableDictionary(defaults);
	}

	/**
	 * Searches only saved and registered values, not Foundation's argument and global domains.
	 */
	public Object objectForKey(String key) {
		Object value = values.objectForKey(key);
		return value != null ? value : registered.objectForKey(key);
	}

	public String stringForKey(String key) {
		Object value = objectForKey(key);
		return value == null ? null : value.toString();
	}

	public int integerForKey(String key) {
		Object value = objectForKey(key);
		if (value instanceof Boolean)
			return ((Boolean)value).booleanValue() ? 1 : 0;
		try {
			return value == null ? 0 : (int)Double.parseDouble(value.toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public boolean booleanForKey(String key) {
		Object value = objectForKey(key);
		if (value instanceof Boolean)
			return ((Boolean)value).booleanValue();
		return "YES".equalsIgnoreCase(String.valueOf(value)) || integerForKey(key) != 0;
	}

	/**
	 * Each change rewrites the whole file at once; Foundation saves later.
	 */
	public void setObjectForKey(Object value, String key) {
		values.setObjectForKey(value, key);
		synchronize();
	}

	public void setIntegerForKey(int value, String key) {
		setObjectForKey(Integer.valueOf(value), key);
	}

	public void setBooleanForKey(boolean value, String key) {
		setObjectForKey(Boolean.valueOf(value), key);
	}

	public void removeObjectForKey(String key) {
		values.removeObjectForKey(key);
		synchronize();
	}

	public boolean synchronize() {
		file.getParentFile().mkdirs();
		try {
			return NSPropertyListSerialization.dataFromPropertyList(values, NSPropertyListSerialization.PropertyListXMLFormat, null)
					.writeToURL(file.toURI().toURL(), true);
		} catch (java.net.MalformedURLException e) {
			return false;
		}
	}
}
