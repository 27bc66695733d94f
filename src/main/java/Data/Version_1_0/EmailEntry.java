/*
 * Stores one email account record with incoming and outgoing server fields; the constructor fixes
 * the type to EMAIL through Entry.
 */
package Data.Version_1_0;

import java.io.Serializable;

public class EmailEntry extends Entry implements Serializable {

	public String inServer;
	public String outServer;
	public String username;
	public String password;
	public String other;

	public EmailEntry(String name, String inServer, String outServer, String username, String password, String other) {
		super(name, EMAIL);
		this.inServer = inServer;
		this.outServer = outServer;
		this.username = username;
		this.password = password;
		this.other = other;
	}

	/**
	 * Returns a new EmailEntry built from the current field values.
	 */
	public Object clone() {
		return new EmailEntry(name, inServer, outServer, username, password, other);
	}

}
