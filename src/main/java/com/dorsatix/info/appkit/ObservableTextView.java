package com.dorsatix.info.appkit;

/**
 * Marker interface identifying classes that provide observable text views.
 */
public interface ObservableTextView {
}
