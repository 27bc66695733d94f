package com.dorsatix.info.appkit;

/**
 * The MovableView interface is adopted by views that can be shifted vertically.
 */
public interface MovableView {

    /** Identifies the view with a number. */
    public void setTag (int tag);

    /** Shifts a view a measure of number from its original place, vertically. */
    public void shift (float number);
}
