package com.dorsatix.info.db.Version_1_0;

import java.io.Serializable;

/**
 * A field (column) of a category: its label and whether its values are hidden.
 */
public class Field implements Cloneable, Serializable {

	/** Label shown for this field. */
	protected String label;

	/** True when the field's values are shown hidden. */
	protected boolean hidden;

	public Field(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	/**
	 * Provides a clone copy of the object.
	 */
	public Object clone() {
		Field field = new Field(label);
		field.hidden = hidden;
		return field;
	}

	public String toString() {
		return "\n  " + label + (hidden ? " (hidden)" : "");
	}
}
