package com.dorsatix.info.db.Version_1_0;

import com.dorsatix.db.EntityList;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * An in-memory database.
 * @see Record
 *
 */
public class InMemoryDatabase implements Database, Serializable {

	static final long serialVersionUID = 2338005655316543754L;

	/** Date when database was created. */
	protected Date createdDate;

	/** List of information records. */
	protected RecordList recordList;

	/** List of information categories. */
	protected CategoryList categoryList;


	/**
	 * Creates a blank in-memory database.
	 */
	public InMemoryDatabase() {
		super();
		createdDate = Calendar.getInstance().getTime();
		recordList = new RecordList();
		categoryList = new CategoryList();
	}


	/**
	 * Creates a filled in-memory database.
	 */
	public InMemoryDatabase(java.util.Date createdDate, EntityList recordList,
		EntityList categoryList)
	{
		this.createdDate = createdDate;
		this.recordList = new RecordList(recordList);
		this.categoryList = new CategoryList(categoryList);
	}


	/**
	 * Returns the date the database was created.
	 */
	public Date getCreatedDate() {
		return this.createdDate;
	}


	/**
	 * Returns the version of the database.
	 * For example, "1.1".
	 */
	public String getVersion() {
		return "1.1";
	}


	// -------------- Record methods ---------------------


	/**
	 * Adds a record to this database.
	 */
	public void addRecord(Record record) {
		recordList.add(record);
	}


	/**
	 * Gets a record in this database.
	 */
	public Record getRecord(int index) {
		return recordList.get(index);
	}


	/**
	 *  Returns the internal <EntityList>.
	 * This provides the list of <Record> objects.
	 */
	public EntityList getRecordEntityList() {
		return recordList.getEntityList();
	}


	/**
	 * Returns a <List> containing all records.
	 * This returns the internally-managed <List> collection.
	 */
	public List getRecordList() {
		return recordList.getList();
	}


	/**
	 * Returns a list of records in the indicated category.
	 * This returns an empty list if there are no records.
	 */
	public List getRecordListForCategory(int categoryId) {
		List matchedList = new ArrayList();
		List list = getRecordList();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			Record r = (Record)list.get(i);
			if (r.getCategoryId() == categoryId) {
				matchedList.add(r);
			}
		}
		return matchedList;
	}


	/**
	 * Returns the number of records in the database.
	 */
	public int getNumberOfRecords() {
		return recordList.size();
	}


	/**
	 * Returns the number of records in the indicated category.
	 */
	public int getNumberOfRecordsInCategory(int categoryId) {
		return getRecordListForCategory(categoryId).size();
	}


	/**
	 * Removes the indicated record.
	 * This returns the record that was removed.
	 */
	public Record removeRecord(int index) {
		return recordList.remove(index);
	}


	/**
	 * Removes all records in the indicated list.
	 */
	public void removeAllRecords(List recordsToRemove) {
		recordList.removeAll(recordsToRemove);
	}


	/**
	 * Sets the indicated record.
	 */
	public void setRecord(int index, Record record) {
		recordList.set(index, record);
	}


	// ---------------- Category methods ----------------


	/**
	 * Adds a category to the database.
	 */
	public void addCategory(Category category) {
		categoryList.add(category);
	}


	/**
	 * Gets the indicated category.
	 */
	public Category getCategory(int index) {
		return categoryList.get(index);
	}


	/**
	 * Returns the internal <EntityList>.
	 * This provides the list of <Category> objects.
	 */
	public EntityList getCategoryEntityList() {
		return categoryList.getEntityList();
	}


	/**
	 * Returns a <List> containing the category objects.
	 * This returns the internally-managed <List> collection.
	 */
	public List getCategoryList() {
		return categoryList.getList();
	}


	/**
	 * Returns the number of categories in the list.
	 */
	public int getNumberOfCategories() {
		return categoryList.size();
	}


	/**
	 * Removes the indicated category.
	 * This deletes all records that were in that category,
	 * returning a list of each deleted record.  If there
	 * were no records in the deleted category, then this
	 * method returns an empty list.
	 */
	public List removeCategory(int index) {
		categoryList.remove(index);
		return recordList.removeAll(index);
	}


	/**
	 * Sets the indicated category.
	 */
	public void setCategory(int index, Category category) {
		categoryList.set(index, category);
	}


	// --------------- Serial methods ---------------------


	/**
	 * Used to provide data for a newly-instantiated object
	 * from its serialized representation.  A missing creation
	 * date is replaced by a fixed default date.
	 */
	private void readObject(ObjectInputStream stream)
		throws IOException, ClassNotFoundException
	{
		stream.defaultReadObject();
		if (createdDate == null) {
			Calendar cal = Calendar.getInstance();
			cal.clear();
			cal.set(Calendar.YEAR, 2005);
			cal.set(Calendar.MONTH, Calendar.JULY);
			cal.set(Calendar.DAY_OF_MONTH, 1);
			createdDate = cal.getTime();
		}
	}

}
