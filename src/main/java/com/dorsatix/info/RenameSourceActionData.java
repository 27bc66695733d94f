/*
 * Wraps a single Source as the data for an action.
 */
package com.dorsatix.info;

public class RenameSourceActionData {
	Source source;
	
	public RenameSourceActionData(Source source) {
		this.source = source;
	}
}
