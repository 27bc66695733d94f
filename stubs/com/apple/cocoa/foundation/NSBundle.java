/*
 * Stand-in for the Cocoa-Java Foundation class of this name, which cannot be had here: reads the
 * program's English strings table; a missing key answers the key itself.
 */
package com.apple.cocoa.foundation;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NSBundle {

	static Map<String, String> strings;

	public static String localizedString(String key) {
		if (strings == null) {
			strings = new HashMap<String, String>();
			try (InputStream in = NSBundle.class.getResourceAsStream("/English.lproj/Localizable.strings")) {
				String table = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				Matcher m = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*=\\s*\"((?:[^\"\\\\]|\\\\.)*)\"\\s*;").matcher(table);
				while (m.find())
					strings.put(m.group(1), m.group(2).replace("\\n", "\n").replace("\\\"", "\""));
			} catch (Exception e) {
				// no table: every key answers itself
			}
		}
		String value = strings.get(key);
		return value != null ? value : key;
	}
}
