/*
 * Orders Record objects by modified date, ascending by default. Descending order swaps the
 * operands instead of negating the result.
 */
package com.dorsatix.info;

import com.dorsatix.info.db.Version_1_0.Record;

public class RecordModifiedDateComparator implements RecordComparator{
	protected boolean ascending = true;
	public int compare(Object o1, Object o2){
		Record r1 = (Record)o1;
		Record r2 = (Record)o2;
		// Throws ClassCastException if either argument is not a Record.
		return ascending ? r1.getModifiedDate().compareTo(r2.getModifiedDate()) : r2.getModifiedDate().compareTo(r1.getModifiedDate());
	}
    public void setAscending(boolean ascending){
        this.ascending = ascending;
    }
}
