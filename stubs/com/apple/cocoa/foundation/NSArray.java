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

	public boolean containsObject(Object object) {
		return list.contains(object);
	}

	public int indexOfObject(Object object) {
		int index = list.indexOf(object);
		return index < 0 ? NSArray.NotFound : index;
	}

	public static final int NotFound = Integer.MAX_VALUE;

	public boolean equals(Object other) {
		return other instanceof NSArray && list.equals(((NSArray)other).list);
	}

	public int hashCode() {
		return list.hashCode();
	}
}
