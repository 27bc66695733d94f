/*
 * Stores one travel membership record with the type fixed to TRAVEL through Entry.
 */
package Data.Version_1_0;

import java.io.Serializable;

public class TravelEntry extends Entry implements Serializable {

	public String membershipNumber;
	public String url;
	public String username;
	public String password;
	public String other;

	public TravelEntry(String name, String membershipNumber, String url, String username, String password, String other) {
		super(name, TRAVEL);
		this.membershipNumber = membershipNumber;
		this.url = url;
		this.username = username;
		this.password = password;
		this.other = other;
	}

	/**
	 * Returns a new TravelEntry from the current fields, sharing their String references.
	 */
	public Object clone() {
		return new TravelEntry(name, membershipNumber, url, username, password, other);
	}

}
