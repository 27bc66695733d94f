package com.dorsatix.info.db.Version_1_0;

import com.dorsatix.db.EntityList;

import java.util.Date;
import java.util.List;

/**
 * Interface for a database.
 * @see Record, <Category>, DatabaseException
 *
 */
public interface Database {

	/**
	 * Returns the date the database was created.
	 */
	public Date getCreatedDate();


	/**
	 * Returns the version of the database.
	 * For example, "1.0".
	 */
	public String getVersion();


	/**
	 * Adds a record to this database.
	 */
	public void addRecord(Record record);


	/**
	 * Gets a record in this database.
	 */
	public Record getRecord(int index);


	/**
	 *  Returns the internal <EntityList>.
	 * This provides the list of <Record> objects.
	 */
	public EntityList getRecordEntityList();


	/**
	 * Returns a <List> containing all records.
	 * This returns the internally-managed <List> collection.
	 */
	public List getRecordList();


	/**
	 * Returns a list of records in the indicated category.
	 * This returns an empty list if there are no records.
	 */
	public List getRecordListForCategory(int categoryId);


	/**
	 * Returns the number of records in the database.
	 */
	public int getNumberOfRecords();


	/**
	 * Returns the number of records in the indicated category.
	 */
	public int getNumberOfRecordsInCategory(int categoryId);


	/**
	 * Removes the indicated record.
	 * This returns the record that was removed.
	 */
	public Record removeRecord(int index);


	/**
	 * Removes all records in the indicated list.
	 */
	public void removeAllRecords(List records);


	/**
	 * Sets the indicated record.
	 */
	public void setRecord(int index, Record record);


	/**
	 * Adds a category to the database.
	 */
	public void addCategory(Category category);


	/**
	 * Gets the indicated category.
	 */
	public Category getCategory(int index);


	/**
	 * Returns the internal <EntityList>.
	 * This provides the list of <Category> objects.
	 */
	public EntityList getCategoryEntityList();


	/**
	 * Returns a <List> containing the category objects.
	 * This returns the internally-managed <List> collection.
	 */
	public List getCategoryList();


	/**
	 * Returns the number of categories in the list.
	 */
	public int getNumberOfCategories();


	/**
	 * Removes the indicated category.
	 * This deletes all records that were in that category,
	 * returning a list of each deleted record.  If there
	 * were no records in the deleted category, then this
	 * method returns an empty list.
	 */
	public List removeCategory(int index);


	/**
	 * Sets the indicated category.
	 */
	public void setCategory(int index, Category category);

}
