/*
 * Stores one bank account record whose type the constructor fixes to BANK through Entry.
 */
package Data.Version_1_0;

import java.io.Serializable;

public class BankEntry extends Entry implements Serializable {

	public String accountNumber;
	public String pin;
	public String routingNumber;
	public String url;
	public String username;
	public String password;
	public String other;

	public BankEntry(String name, String accountNumber, String pin, String routingNumber, String url, String username, String password, String other) {
		super(name, BANK);
		this.accountNumber = accountNumber;
		this.pin = pin;
		this.routingNumber = routingNumber;
		this.url = url;
		this.username = username;
		this.password = password;
		this.other = other;
	}

	/**
	 * Builds a new BankEntry from the current field values; the two objects share the same
	 * immutable String references.
	 */
	public Object clone(){
		return new BankEntry(name, accountNumber, pin, routingNumber, url, username, password, other);
	}

}
