/* Stand-in for the Cocoa-Java Foundation class of this name, which cannot be had here: a byte buffer read from and written to files. */
package com.apple.cocoa.foundation;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

public class NSData {

	byte[] bytes;

	public NSData(byte[] bytes) {
		this.bytes = bytes;
	}

	public NSData(File file) {
		try {
			bytes = Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			bytes = new byte[0];
		}
	}

	public byte[] bytes(int offset, int length) {
		byte[] part = new byte[length];
		System.arraycopy(bytes, offset, part, 0, length);
		return part;
	}

	public int length() {
		return bytes.length;
	}

	public boolean writeToURL(URL url, boolean atomically) {
		try {
			Files.write(Paths.get(url.toURI()), bytes);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
