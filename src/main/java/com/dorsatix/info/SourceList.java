/*
 * An ArrayList of Source entries looked up by type and id, where the Category overloads wrap a
 * category as a CATEGORY source. Lookups and removals scan from the front and act on the first
 * match, and sort orders the entries by Source.compareTo.
 */
package com.dorsatix.info;

import com.dorsatix.info.db.Version_1_0.Category;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Class to hold a list of Source objects.
 */
public class SourceList extends ArrayList {
	public void add(Source source) {
		super.add(source);
	}
	public void add(Category cat) {
		super.add(new Source(cat.getName(), cat.getId(), Source.CATEGORY));
	}
	public Source get(Category cat) {
		return get(Source.CATEGORY, cat.getId());
	}
	/**
	 * Returns null when no entry matches; when two entries share a type and id, only the first is
	 * found.
	 */
	public Source get(int type, int id) {
		for (int i=0; i < size(); i++) {
			Source src = (Source)get(i);
			if (src.type == type && src.id == id) {
				return src;
			}
		}
		return null;
	}
	public int getIndex(Category cat) {
		return getIndex(Source.CATEGORY, cat.getId());
	}
	public int getIndex(int type, int id) {
		for (int i = 0; i < size(); i++) {
			Source src = (Source)get(i);
			if (src.type == type && src.id == id) {
				return i;
			}
		}
		return -1;
	}
	public void remove(Category cat) {
		remove(Source.CATEGORY, cat.getId());
	}
	public void removeSmartGroup(int smid) {
		remove(Source.SMARTGROUP, smid);
	}
	/**
	 * Removes at most one entry, the first match, and removes it through the iterator, which is
	 * the only way to remove inside this loop without a ConcurrentModificationException.
	 */
	public void remove(int type, int id) {
		Iterator it = iterator();
		while (it.hasNext()) {
			Source src = (Source)it.next();
			if (src.type == type && src.id == id) {
				it.remove();
				break;
			}
		}
	} 
    /**
     * Every element must be a Source, because compareTo casts its argument to Source.
     */
    public void sort() {
        Collections.sort(this);
    }
}
