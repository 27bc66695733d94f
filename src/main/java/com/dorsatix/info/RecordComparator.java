/*
 * Comparator over records whose sort direction can be switched with setAscending.
 */
package com.dorsatix.info;

import java.util.Comparator;

public interface RecordComparator extends Comparator{
    public void setAscending(boolean ascending);
}
