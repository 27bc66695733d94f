/*
 * Stores one server login record with the type fixed to SERVER through Entry.
 */
package Data.Version_1_0;

import java.io.Serializable;

public class ServerEntry extends Entry implements Serializable {

	public String address;
	public String username;
	public String password;
	public String other;

	public ServerEntry(String name, String address, String username, String password, String other) {
		super(name, SERVER);
		this.address = address;
		this.username = username;
		this.password = password;
		this.other = other;
	}

	/**
	 * Returns a new ServerEntry built from the current field values.
	 */
	public Object clone() {
		return new ServerEntry(name, address, username, password, other);
	}

}
