/* Stand-in for the Cocoa-Java Foundation class of this name, which cannot be had here: plain state only. */
package com.apple.cocoa.foundation;

import java.util.TreeSet;

public class NSIndexSet {

	/** NSNotFound, answered where there is no index. */
	public static final int NotFound = Integer.MAX_VALUE;

	TreeSet<Integer> indexes = new TreeSet<Integer>();

	public NSIndexSet() {
	}

	public NSIndexSet(int index) {
		indexes.add(index);
	}

	public NSIndexSet(java.util.Collection<Integer> indexes) {
		this.indexes.addAll(indexes);
	}

	public int count() {
		return indexes.size();
	}

	public int firstIndex() {
		return indexes.isEmpty() ? NotFound : indexes.first();
	}

	public int indexGreaterThanIndex(int index) {
		Integer next = indexes.higher(index);
		return next == null ? NotFound : next;
	}

}
