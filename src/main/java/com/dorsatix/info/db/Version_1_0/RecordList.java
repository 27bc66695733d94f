package com.dorsatix.info.db.Version_1_0;

import com.dorsatix.db.EntityList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of <Record> objects.
 * This is a wrapper around an EntityList.
 *
 */
public class RecordList implements Serializable {

	static final long serialVersionUID = -6090144676947698664L;

	protected EntityList list;


	/**
	 * Creates a new record list with no entries.
	 */
	public RecordList() {
		this.list = new EntityList();
	}


	/**
	 * Creates a new record list using the indicated <EntityList>.
	 * No copy is made of the original list.
	 */
	public RecordList(EntityList list) {
		this.list = list;
	}


	/**
	 * Adds a record to this list.
	 */
	public void add(Record record) {
		list.add(record);
	}


	/**
	 * Gets the indicated record.
	 */
	public Record get(int index) {
		return (Record)list.get(index);
	}


	/**
	 * Sets the indicated record.
	 */
	public void set(int index, Record record) {
		list.set(index, record);
	}


	/**
	 * Returns the internal <EntityList>.
	 * This provides the list of <Record> objects.
	 */
	public EntityList getEntityList() {
		return list;
	}


	/**
	 * Returns a <List> containing the record objects.
	 * This returns the internally-managed <List> collection.
	 */
	public List getList() {
		return list.getList();
	}


	/**
	 * Removes the indicated record.
	 * This returns the removed record.
	 */
	public Record remove(int index) {
		return (Record)list.remove(index);
	}


	/**
	 * Removes all records in the indicated category.
	 * This returns a list of the records removed.
	 */
	public List removeAll(int categoryIndex) {
		List inputList = list.getList();
		List outputList = new ArrayList();
		int size = inputList.size();
		for (int i = 0; i < size; i++) {
			Record r = (Record)inputList.get(i);
			if (r.getCategoryId() == categoryIndex) {
				outputList.add(list.remove(r.getId()));	
			}
		}
		return outputList;
	}


	/**
	 * Removes all records in the indicated list.
	 */
	public void removeAll(List list) {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			Record r = (Record)list.get(i);
			this.list.remove(r.getId());
		}
	}


	/**
	 * Returns the number of records in the list.
	 */
	public int size() {
		return list.getNumberOfEntities();
	}

}
