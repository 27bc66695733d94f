package com.dorsatix.info.db.Version_1_0;

/**
 * Indicates that some kind of exceptional condition occured.
 *
 */
public class DatabaseException extends Exception {

	/**
	 * Constructs a DatabaseException with the given detail message.
	 * @param message the detail message.
	 */
	public DatabaseException(String message) {
		super(message);
	}


	/**
	 * Constructs a DatabaseException with the given detail message
	 * and cause as specified.
	 * @param message the detail message.
	 * @param cause original exception that caused this exception
	 */
	public DatabaseException(String message, Throwable cause) {
		super(message, cause);
	}

}
