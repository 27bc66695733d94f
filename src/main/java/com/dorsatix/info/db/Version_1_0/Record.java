package com.dorsatix.info.db.Version_1_0;

import com.dorsatix.db.Entity;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * Contains information about a record.
 * A record has arbitrary field values defined by the category
 * that the record belongs to.
 * No validation checking of field values occurs.
 *
 */
public class Record implements Entity, Cloneable, Comparable, Serializable {

	static final long serialVersionUID = -4780831052518106729L;

	/** Database-assigned ID number. */
	protected int id;

	/** Database-assigned ID number of category. */
	protected int categoryId;

	/** Record name. */
	protected String name;

	/** Contents of each field. */
	protected String[] fieldValues;

	/** Additional notes. */
	protected String notes;

	/** Date record was created. */
	protected Date createdDate;

	/** Date record was last modified. */
	protected Date modifiedDate;


	/**
	 * Constructor to create a named record.
	 */
	public Record(String name, int numFields) {
		this.name = name;
		fieldValues = new String[numFields];
	}


	/**
	 * Constructor to create a record in the indicated category.
	 */
	public Record(int categoryId, int numFields) {
		this.categoryId = categoryId;
		fieldValues = new String[numFields];
	}


	/**
	 * Constructor to create a record in the indicated category
	 * with an initial name.
	 */
	public Record(int categoryId, String name, int numFields) {
		this.categoryId = categoryId;
		this.name = name;
		fieldValues = new String[numFields];
	}


	// --------------- Accessor/Mutator Methods ------------


	/**
	 * Returns the ID of the object.
	 * @return unique ID
	 */
	public int getId() {
		return this.id;
	}


	/**
	 * Sets the ID of the object.
	 */
	public void setId(int id) {
		this.id = id;
	}


	/**
	 * Returns the category ID.
	 * This identifies the category that contains this record.
	 */
	public int getCategoryId() {
		return this.categoryId;
	}


	/**
	 * Sets the category ID.
	 * This identifies the category that contains this record.
	 */
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}


	/**
	 * Returns the name of the record.
	 */
	public String getName() {
		return this.name;
	}


	/**
	 * Sets the name of the record.
	 * The name is expected not to be null.
	 */
	public void setName(String name) {
		this.name = name;
	}


	/**
	 * Returns any notes for the record.
	 */
	public String getNotes() {
		return notes;
	}


	/**
	 * Sets the notes for the record.
	 */
	public void setNotes(String notes) {
		this.notes = notes;
	}


	/**
	 * Gets the value of the indicated field.
	 * @param fieldIndex index of field to obtain
	 */
	public String getValue(int fieldIndex) {
		return this.fieldValues[fieldIndex];
	}


	/**
	 * Sets the value of the indicated field.
	 * @param fieldIndex index of field to set
	 */
	public void setValue(int fieldIndex, String value) {
		this.fieldValues[fieldIndex] = value;
	}


	/**
	 * Gets the values of all fields.
	 */
	public String[] getValues() {
		return (String[])fieldValues.clone();
	}


	/**
	 * Returns the date this record was created.
	 */
	public Date getCreatedDate() {
		return createdDate;
	}


	/**
	 * Sets the date this record was created.
	 */
	public void setCreatedDate(java.util.Date createdDate) {
		this.createdDate = createdDate;
	}


	/**
	 * Returns the date this record was last modified.
	 */
	public Date getModifiedDate() {
		return modifiedDate;
	}


	/**
	 * Sets the date this record was last modified.
	 */
	public void setModifiedDate(java.util.Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}


	/**
	 * Returns the number of fields in this record.
	 */
	public int getNumberOfFields() {
		return fieldValues.length;
	}


	// -------------- Other Methods ---------------


	/**
	 * Initializes the object to an empty state.
	 * All String objects are reset to an empty string.
	 * Dates are set to the current date/time.
	 * Objects will not be null unless done so externally.
	 */
	public void init() {
		name = "";
		for (int i = 0; i < fieldValues.length; i++) {
			fieldValues[i] = "";
		}
		notes = "";
		createdDate = Calendar.getInstance().getTime();
		modifiedDate = (Date)createdDate.clone();
	}


	/**
	 * Checks if there is any information in this record.
	 * This returns <code>true</code> if the name, all fields and notes
	 * are empty strings (""), else <code>false</code> is returned.
	 *
	 * @see #init
	 */
	public boolean isEmpty() {
		if (name.length() != 0) {
			return false;
		}
		for (int i = 0; i < fieldValues.length; i++) {
			if (fieldValues[i].length() != 0) {
				return false;
			}
		}
		if (notes.length() != 0) {
			return false;
		}
		return true;
	}


	/**
	 * Returns <code>true</code> if the indicated record contains the
	 * specified pattern.  The record text is lower-cased before
	 * searching, so the pattern is expected in lower case.  This
	 * checks the name, the values of each field plus the notes.
	 *
	 * @param pattern character sequence to find
	 */
	public boolean containsText(String pattern) {
		// search name
		if (name.toLowerCase().indexOf(pattern) != -1) { return true; }
		// search field values
		for (int i = 0; i < fieldValues.length; i++) {
			if (fieldValues[i].toLowerCase().indexOf(pattern) != -1) {
				return true;
			}
		}
		// search notes
		if (notes.toLowerCase().indexOf(pattern) != -1) { return true; }
		return false;
	}


	/**
	 * Compares the contents of this record with another.
	 * Only the content (not the ID or dates) are compared.
	 *
	 * @param other another <Record> object
	 * @return <code>true</code> if contents are the same
	 */
	public boolean compareContentTo(Record other) {
		if (other == null) { return false; }
		if (categoryId != other.categoryId) { return false; }
		if (!name.equals(other.name)) { return false; }
		if (fieldValues.length != other.fieldValues.length) { return false; }
		for (int i = 0; i < fieldValues.length; i++) {
			if (!fieldValues[i].equals(other.fieldValues[i])) { return false; }
		}
		if (!notes.equals(other.notes)) { return false; }
		return true;
	}


	/**
	 * Updates this object to use the values specified
	 * by the index.  Each index specified causes the
	 * value at that index to be put into the index of
	 * this object.  An index of -1 yields an empty value.<br>
	 * Example: update(new int[] {1, 2, 0}) would cause
	 * the second field to become the first, the third
	 * field to become the second, and the first field
	 * to become the third.
	 *
	 * @param indexArray field index translation
	 */
	public void update(int[] indexArray) {
		String[] newValues = new String[indexArray.length];
		for (int i = 0; i < newValues.length; i++) {
			switch (indexArray[i]) {
				case -1:
					newValues[i] = "";
					break;
				default:
					newValues[i] = fieldValues[indexArray[i]];
			}
		}
		fieldValues = newValues;
	}


	// ---------------- Other Methods --------------------


	/**
	 * Provides a clone copy of the object.
	 * Dates are also duplicated.
	 */
	public Object clone() {
		// create new object
		Record newRecord = new Record(this.categoryId, this.name, fieldValues.length);
		newRecord.id = this.id;

		// copy field values
		for (int i = 0; i < fieldValues.length; i++) {
			newRecord.fieldValues[i] = fieldValues[i];
		}

		// clone dates, not just copy
		newRecord.notes = this.notes;
		newRecord.createdDate = (Date)this.createdDate.clone();
		newRecord.modifiedDate = (Date)this.modifiedDate.clone();
		return newRecord;
	}


	/**
	 * Compares this object with the specified object for order.
	 * For <Record>, the comparison is based on the record name.
	 * This ignores upper and lower case.
	 *
	 * @param obj object to compare against
	 * @see java.lang.String#compareToIgnoreCase
	 */
	public int compareTo(Object obj) {
		Record otherRecord = (Record)obj;
		return this.name.compareToIgnoreCase(otherRecord.name);
	}


	/**
	 * Compares if another object is equal to this one.
	 * For <Record>, other is equal if its ID matches.
	 */
	public boolean equals(Object other) {
		// must be Record object
		if (!(other instanceof Record)) { return false; }

		// ID must match
		Record otherRecord = (Record)other;
		return (this.id == otherRecord.id);
	}


	/**
	 * Returns a hash code for this object.
	 */
	public int hashCode() {
		return this.id;
	}


	/**
	 * Returns a textual description of the object.
	 * This is useful for debugging because the object
	 * is formatted into a multi-line string for easy
	 * readability.  Typically, this shouldn't be used
	 * for any other purpose.
	 */
	public String toString() {
		StringBuffer s = new StringBuffer("\nRecord ID: "+getId());
		s.append("\nCategory ID: "+getCategoryId());
		s.append("\nCreated Date: "+getCreatedDate());
		s.append("\nModified Date: "+getModifiedDate());
		s.append("\nRecord Name: "+this.name);
		for (int i = 0; i < getNumberOfFields(); i++) {
			s.append("\nField "+i+": ");
			s.append(this.getValue(i));
		}
		s.append("\nNotes: "+this.notes);
		return s.toString();
	}


	/**
	 * Protected constructor.
	 */
	protected Record() {
		// no action
	}

}
