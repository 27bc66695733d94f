/*
 * Bundles a category with a list of its records for an action. The list is untyped, so get casts
 * each element to Record and throws ClassCastException on anything else.
 */
package com.dorsatix.info;

import com.dorsatix.info.db.Version_1_0.Category;
import com.dorsatix.info.db.Version_1_0.Record;

import java.util.ArrayList;
import java.util.List;

public class CategoryActionData {
	Category category;
	List recordList;
	
	public CategoryActionData(Category category) {
		this.category = category;
		this.recordList = new ArrayList();
	}
	/**
	 * Keeps the caller's list itself, so addRecord also changes that list.
	 */
	public CategoryActionData(Category category, List recordList) {
		this.category = category;
		this.recordList = recordList;
	}
	public void addRecord(Record record) {
		recordList.add(record);
	}
	public Record get(int index) {
		return (Record)recordList.get(index);
	}
}
