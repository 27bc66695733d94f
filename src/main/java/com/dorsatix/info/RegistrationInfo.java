package com.dorsatix.info;

import java.io.Serializable;

/**
 * The name, e-mail address and key that a user registers with.
 */
public class RegistrationInfo implements Serializable {

	public String name;
	public String email;
	public String key;

	public RegistrationInfo(String name, String email, String key) {
		this.name = name;
		this.email = email;
		this.key = key;
	}
}
