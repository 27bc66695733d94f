/* Stand-in for the Cocoa-Java Foundation class of this name, which cannot be had here: plain state only. */
package com.apple.cocoa.foundation;

import java.util.LinkedHashMap;
import java.util.Map;

public class NSDictionary {

	protected Map<Object, Object> map = new LinkedHashMap<Object, Object>();

	public NSDictionary() {
	}

	public NSDictionary(Object object, Object key) {
		map.put(key, object);
	}

	public NSDictionary(NSDictionary other) {
		map.putAll(other.map);
	}

	public int count() {
		return map.size();
	}

	public Object objectForKey(Object key) {
		return map.get(key);
	}
}
