/*
 * Holds a record together with a selected Source, as the data for an action.
 */
package com.dorsatix.info;

import com.dorsatix.info.db.Version_1_0.Record;

public class RecordActionData {
	Source selectedSource;
	Record record;
	
	public RecordActionData(Source selectedSource, Record record) {
		this.record = record;
		this.selectedSource = selectedSource;
	}
}
