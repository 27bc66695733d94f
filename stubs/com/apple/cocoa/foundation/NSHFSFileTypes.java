/* Stand-in for the Cocoa-Java Foundation class of this name: HFS codes have no meaning here, so it only packs the four characters into an int. */
package com.apple.cocoa.foundation;

public class NSHFSFileTypes {

	public static int hfsTypeCodeFromFileType(String fileType) {
		String code = fileType.replace("'", "");
		int value = 0;
		for (int i = 0; i < 4; i++) {
			value = (value << 8) | (i < code.length() ? code.charAt(i) & 0xff : ' ');
		}
		return value;
	}
}
