/*
 * Stores one credit card record, with the type fixed to CREDIT_CARD through Entry; every field is
 * a free String, so dates and numbers carry no format checks.
 */
package Data.Version_1_0;

import java.io.Serializable;

public class CreditCardEntry extends Entry implements Serializable {
	
	public String number;
	public String url;
	public String username;
	public String password;
	public String expirationDate;
	public String pin;
	public String other;
	
	public CreditCardEntry(String name, String number, String url, String username, String password, String expirationDate, String pin, String other) {
		super(name, CREDIT_CARD);
		this.number = number;
		this.url = url;
		this.username = username;
		this.password = password;
		this.expirationDate = expirationDate;
		this.pin = pin;
		this.other = other;
	}

	/**
	 * Builds a new instance from the current fields, sharing their String references.
	 */
	public Object clone() {
		return new CreditCardEntry(name, number, url, username, password, expirationDate, pin, other);
	}

}
