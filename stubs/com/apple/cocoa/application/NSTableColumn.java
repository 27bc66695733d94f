/* Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: a column's identifier, cell and editability. */
package com.apple.cocoa.application;

public class NSTableColumn {

	Object identifier;
	boolean editable = true;
	NSCell dataCell = new NSTextFieldCell();
	NSTableView tableView;

	public NSTableColumn(Object identifier) {
		this.identifier = identifier;
	}

	public Object identifier() {
		return identifier;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean flag) {
		editable = flag;
	}

	public NSCell dataCell() {
		return dataCell;
	}

	public void setDataCell(NSCell cell) {
		dataCell = cell;
	}

}
