package com.dorsatix.info.db.Version_1_0;

import com.dorsatix.db.Entity;
import com.dorsatix.util.RGBColor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Contains information about a category of information.
 *
 */
public class Category implements Entity, Cloneable, Serializable {

	static final long serialVersionUID = 7474178454392951217L;

	/** Default color used when a new category is created. */
	public static final RGBColor defaultColor =
		new RGBColor(115/255f, 200/255f, 72/255f);

	/** Database-assigned ID number for this category. */
	protected int id;

	/** Name of this category. */
	protected String name;

	/** Color used for display. */
	protected RGBColor color;

	/** List of fields (columns) in this category. */
	protected List fieldList;


	/**
	 * Creates a new entity category.
	 * @param name Name of category
	 * @param fields List of Field objects
	 */
	public Category(String name, List fields) {
		this.name = name;
		this.color = defaultColor;
		fieldList = new ArrayList(fields);
	}


	/**
	 * Creates a new entity category.
	 * @param name Name of category
	 * @param color Color used for display
	 * @param fields List of Field objects
	 */
	public Category(String name, RGBColor color, List fields) {
		this.name = name;
		this.color = color;
		fieldList = new ArrayList(fields);
	}


	/**
	 * Provides a clone copy of the object.
	 */
	public Object clone() {
		List new_fields = new ArrayList(fieldList.size());
		for (int i = 0; i < fieldList.size(); i++) {
			new_fields.add(((Field)fieldList.get(i)).clone());
		}
		Category category = new Category(name, (RGBColor)color.clone(),
			new_fields);
		category.id = this.id;
		return category;
	}


	/**
	 * Returns the ID of the object.
	 * @return unique ID
	 */
	public int getId() {
		return id;
	}


	/**
	 * Sets the ID of the object.
	 */
	public void setId(int id) {
		this.id = id;
	}


	/**
	 * Returns the name of the category.
	 */
	public String getName() {
		return name;
	}


	/**
	 * Sets the name of the category.
	 */
	public void setName(String name) {
		this.name = name;
	}


	/**
	 * Returns the color to use for display.
	 */
	public RGBColor getColor() {
		return color;
	}


	/**
	 * Sets the color to use for display.
	 */
	public void setColor(RGBColor color) {
		this.color = color;
	}


	/**
	 * Adds a new field to this category.
	 */
	public void addField(Field field) {
		fieldList.add(field);
	}


	/**
	 * Gets the indicated field in this category.
	 */
	public Field getField(int fieldIndex) {
		return (Field)fieldList.get(fieldIndex);
	}


	/**
	 * Sets the indicated field in this category.
	 */
	public void setField(int fieldIndex, Field field) {
		fieldList.set(fieldIndex, field);
	}


	/**
	 * Returns the number of fields in this category.
	 */
	public int getNumberOfFields() {
		return fieldList.size();
	}


	/**
	 * Returns a textual description of the object.
	 * This is useful for debugging because the object
	 * is formatted into a multi-line string for easy
	 * readability.  Typically, this shouldn't be used
	 * for any other purpose.
	 */
	public String toString() {
		StringBuffer out = new StringBuffer("\nCategory ID: "+getId());
		out.append("\nCategory Name: "+name);
		out.append("\nColor: R="+color.red+", G="+color.green+", B="+color.blue);
		out.append("\nFields: ");
		for (int i = 0; i < fieldList.size(); i++) {
			out.append(this.fieldList.get(i).toString());
		}
		return out.toString();
	}


	/**
	 * Protected constructor.
	 */
	protected Category() {
		// no action
	}

}
