package com.dorsatix.util;

import java.io.Serializable;

/**
 * A colour as red, green and blue components from 0 to 1.
 */
public class RGBColor implements Cloneable, Serializable {

	public float red;
	public float green;
	public float blue;

	public RGBColor(float red, float green, float blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	/**
	 * Provides a clone copy of the object.
	 */
	public Object clone() {
		return new RGBColor(red, green, blue);
	}
}
