/* Stand-in for the Cocoa-Java Foundation class of this name, which cannot be had here: plain state only. */
package com.apple.cocoa.foundation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NSArray {

	protected List<Object> list = new ArrayList<Object>();

	public NSArray() {
	}

	public NSArray(Object object) {
		list.add(object);
	}

	public NSArray(NSArray other) {
		list.addAll(other.list);
	}

	public NSArray(Object[] objects) {
		list.addAll(Arrays.asList(objects));
	}

	public java.util.Enumeration<Object> objectEnumerator() {
		return java.util.Collections.enumeration(new ArrayList<Object>(list));
	}

	public int count() {
		return list.size();
	}

	public Object objectAtIndex(int index) {
		return list.get(index);
	}
}
