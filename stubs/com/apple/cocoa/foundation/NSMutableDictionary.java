/* Stand-in for the Cocoa-Java Foundation class of this name, which cannot be had here: plain state only. */
package com.apple.cocoa.foundation;

public class NSMutableDictionary extends NSDictionary {

	public NSMutableDictionary() {
	}

	public NSMutableDictionary(NSDictionary other) {
		super(other);
	}

	public void setObjectForKey(Object object, Object key) {
		map.put(key, object);
	}

	public void removeObjectForKey(Object key) {
		map.remove(key);
	}
}
