/*
 * Stores one software license record with the type fixed to SOFTWARE through Entry; purchaseDate
 * is kept as a String with no format check.
 */
package Data.Version_1_0;

import java.io.Serializable;

public class SoftwareEntry extends Entry implements Serializable {

	public String registeredTo;
	public String organization;
	public String key;
	public String purchaseDate;
	public String url;
	public String other;

	public SoftwareEntry(String name, String registeredTo, String organization, String key, String purchaseDate, String url, String other) {
		super(name, SOFTWARE);
		this.registeredTo = registeredTo;
		this.organization = organization;
		this.key = key;
		this.purchaseDate = purchaseDate;
		this.url = url;
		this.other = other;
	}

	/**
	 * Returns a new SoftwareEntry from the current fields, sharing their String references.
	 */
	public Object clone() {
		return new SoftwareEntry(name, registeredTo, organization, key, purchaseDate, url, other);
	}

}
