/*
 * Holds a Source and a list of records for an action, and the list belongs to this object.
 */
package com.dorsatix.info;

import com.dorsatix.info.db.Version_1_0.Record;

import java.util.ArrayList;
import java.util.List;

public class RecordListActionData {
	protected Source selectedSource;
	protected List list;
	
	public RecordListActionData(Source source) {
		this.selectedSource = source;
		list = new ArrayList();
	}
	/**
	 * Copies the given list's elements into a new list rather than keeping the caller's list, so
	 * later changes to either list stay separate.
	 */
	public RecordListActionData(Source source, List list) {
		this(source);
		this.list.addAll(list);
	}
	public void add(Record record) {
		list.add(record);
	}
	public void addAll(List list) {
        this.list.addAll(list);
	}
}
