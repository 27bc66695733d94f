/*
 * Stores a record holding only a name and one free-text field, with the type fixed to OTHER.
 */
package Data.Version_1_0;

import java.io.Serializable;

public class OtherEntry extends Entry implements Serializable {

	public String other;

	public OtherEntry(String name, String other) {
		super(name, OTHER);
		this.other = other;
	}

	public Object clone() {
		return new OtherEntry(name, other);
	}

}
