package com.dorsatix.info.db.Version_1_0;

import com.dorsatix.db.EntityList;

import java.io.Serializable;
import java.util.List;

/**
 * A list of <Category> objects.
 * This is a wrapper around an EntityList.
 *
 */
public class CategoryList implements Serializable {

	static final long serialVersionUID = 1583468977401712331L;

	protected EntityList list;


	/**
	 * Creates a new category list with no entries.
	 */
	public CategoryList() {
		this.list = new EntityList();
	}


	/**
	 * Creates a new category list using the indicated <EntityList>.
	 * No copy is made of the original list.
	 */
	public CategoryList(EntityList list) {
		this.list = list;
	}


	/**
	 * Adds a category to this list.
	 */
	public void add(Category category) {
		list.add(category);
	}


	/**
	 * Gets the indicated category.
	 */
	public Category get(int index) {
		return (Category)list.get(index);
	}


	/**
	 * Sets the indicated category.
	 */
	public void set(int index, Category category) {
		list.set(index, category);
	}


	/**
	 * Removes the indicated category.
	 * This returns the removed category.
	 */
	public Category remove(int index) {
		return (Category)list.remove(index);
	}


	/**
	 * Returns the internal <EntityList>.
	 * This provides the list of <Category> objects.
	 */
	public EntityList getEntityList() {
		return list;
	}


	/**
	 * Returns a <List> containing the category objects.
	 * This returns the internally-managed <List> collection.
	 */
	public List getList() {
		return list.getList();
	}


	/**
	 * Returns the number of categories in the list.
	 */
	public int size() {
		return list.getNumberOfEntities();
	}

}
