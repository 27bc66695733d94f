/*
 * Declares one callback that receives a new name as a string.
 */
package com.dorsatix.info.appkit;

public interface RecordViewDelegate {
	public void recordViewNameChangedTo(String name);
}
