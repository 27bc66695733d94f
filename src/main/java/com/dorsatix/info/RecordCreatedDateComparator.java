/*
 * Orders Record objects by created date, ascending by default. Descending order swaps the operands
 * instead of negating the result.
 */
package com.dorsatix.info;

import com.dorsatix.info.db.Version_1_0.Record;

public class RecordCreatedDateComparator implements RecordComparator{
	protected boolean ascending = true;
	public int compare(Object o1, Object o2){
		Record r1 = (Record)o1;
		Record r2 = (Record)o2;
		// Throws ClassCastException if either argument is not a Record.
		return ascending ? r1.getCreatedDate().compareTo(r2.getCreatedDate()) : r2.getCreatedDate().compareTo(r1.getCreatedDate());
	}
    public void setAscending(boolean ascending){
        this.ascending = ascending;
    }
}
