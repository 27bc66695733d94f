/*
 * Stores one website login record with the type fixed to WEB through Entry.
 */
package Data.Version_1_0;

import java.io.Serializable;

public class WebEntry extends Entry implements Serializable {

	public String url;
	public String username;
	public String password;
	public String other;

	public WebEntry(String name, String url, String username, String password, String other) {
		super(name, WEB);
		this.url = url;
		this.username = username;
		this.password = password;
		this.other = other;
	}

	/**
	 * Returns a new WebEntry built from the current field values.
	 */
	public Object clone() {
		return new WebEntry(name, url, username, password, other);
	}

}
