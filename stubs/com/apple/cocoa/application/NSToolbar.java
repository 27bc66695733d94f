/* Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: builds its items by asking its delegate. */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.*;

import java.util.ArrayList;
import java.util.List;

public class NSToolbar {

	String identifier;
	Object delegate;
	List<NSToolbarItem> items = new ArrayList<NSToolbarItem>();

	public NSToolbar(String identifier) {
		this.identifier = identifier;
	}

	public void setDelegate(Object delegate) {
		this.delegate = delegate;
	}

	/**
	 * Ignores the flag, like the two setters below it, whereas AppKit's NSToolbar records
	 * customization, display mode and the selected item.
	 */
	public void setAllowsUserCustomization(boolean flag) {
	}

	public void setDisplayMode(int mode) {
	}

	public void setSelectedItemIdentifier(String identifier) {
	}

	void buildItems() {
		items.clear();
		if (delegate == null)
			return;
		try {
			NSArray identifiers = (NSArray)new NSSelector("toolbarDefaultItemIdentifiers", new Class[] {NSToolbar.class})
					.invoke(delegate, this);
			NSSelector itemFor = new NSSelector("toolbarItemForItemIdentifier",
					new Class[] {NSToolbar.class, String.class, boolean.class});
			for (int i = 0; i < identifiers.count(); i++)
				items.add((NSToolbarItem)itemFor.invoke(delegate,
						new Object[] {this, identifiers.objectAtIndex(i), Boolean.TRUE}));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

}
