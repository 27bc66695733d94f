/* Stand-in for the Cocoa-Java Foundation class of this name: HFS type and creator codes have no meaning here, so setFileAttributes accepts them. */
package com.apple.cocoa.foundation;

import java.io.File;

public class NSPathUtilities {

	public static boolean setFileAttributes(String path, NSDictionary attributes) {
		return new File(path).exists();
	}
}
