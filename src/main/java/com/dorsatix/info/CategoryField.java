/*
 * Pairs a Field with an integer index; both are public and set once in the constructor.
 */
package com.dorsatix.info;

import com.dorsatix.info.db.Version_1_0.Field;

public class CategoryField {
	public int index;
	public Field field;
	
	public CategoryField (int index, Field field) {
		this.index = index;
		this.field = field;
	}
}
