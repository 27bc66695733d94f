/*
 * Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: rows come
 * from the data source, a click on a row asks the delegate's tableViewShouldSelectRow, and a
 * change of selection tells the delegate's tableViewSelectionDidChange.
 */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.*;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class NSTableView extends NSControl {

	Object dataSource;
	Object delegate;
	List<NSTableColumn> tableColumns = new ArrayList<NSTableColumn>();
	TreeSet<Integer> selection = new TreeSet<Integer>();
	int lastSelectedRow = -1;
	int editedRow = -1;
	int editedColumn = -1;
	float rowHeight = 17;
	boolean allowsEmptySelection = true;
	boolean allowsMultipleSelection;

	public NSTableView() {
	}

	public NSTableView(NSRect frame) {
		super(frame);
	}

	public NSTableView(NSCoder decoder, long value) {
	}

	public void encodeWithCoder(NSCoder encoder) {
	}

	public void setDataSource(Object dataSource) {
		this.dataSource = dataSource;
	}

	public Object delegate() {
		return delegate;
	}

	public void setDelegate(Object delegate) {
		this.delegate = delegate;
	}

	public int numberOfRows() {
		if (dataSource == null)
			return 0;
		try {
			Object rows = new NSSelector("numberOfRowsInTableView", new Class[] {NSTableView.class}).invoke(dataSource, this);
			return ((Integer)rows).intValue();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public void addTableColumn(NSTableColumn column) {
		tableColumns.add(column);
		column.tableView = this;
	}

	public NSArray tableColumns() {
		return new NSArray(tableColumns.toArray());
	}

	public NSTableColumn tableColumnWithIdentifier(Object identifier) {
		for (NSTableColumn column : tableColumns)
			if (identifier.equals(column.identifier()))
				return column;
		return null;
	}

	/**
	 * Keeps the selection within the rows that the data source now has; a table that allows no
	 * empty selection selects its first row.
	 */
	public void reloadData() {
		int rows = numberOfRows();
		TreeSet<Integer> kept = new TreeSet<Integer>(selection.headSet(rows));
		if (kept.isEmpty() && !allowsEmptySelection && rows > 0)
			kept.add(0);
		if (!kept.equals(selection))
			setSelection(kept, kept.isEmpty() ? -1 : kept.last());
	}

	public void selectRowIndexes(NSIndexSet indexes, boolean extend) {
		TreeSet<Integer> rows = new TreeSet<Integer>(extend ? selection : new TreeSet<Integer>());
		int last = lastSelectedRow;
		for (int i = indexes.firstIndex(); i != NSIndexSet.NotFound; i = indexes.indexGreaterThanIndex(i)) {
			rows.add(i);
			last = i;
		}
		setSelection(rows, last);
	}

	/**
	 * A click on a row: the delegate's tableViewShouldSelectRow may refuse it; else the row is
	 * selected (the command key adds it to the selection), and the table becomes its window's
	 * first responder.
	 */
	public void mouseDown(NSEvent event) {
		int row = rowAtPoint(convertPointFromView(event.locationInWindow(), null));
		if (row == -1 || Boolean.FALSE.equals(NSApplication.tell(delegate, "tableViewShouldSelectRow",
				new Class[] {NSTableView.class, int.class}, this, Integer.valueOf(row))))
			return;
		boolean extend = allowsMultipleSelection && (event.modifierFlags() & NSEvent.CommandKeyMask) != 0;
		selectRowIndexes(new NSIndexSet(row), extend);
		if (window() != null)
			window().makeFirstResponder(this);
	}

	public void deselectAll(Object sender) {
		setSelection(new TreeSet<Integer>(), -1);
	}

	void setSelection(TreeSet<Integer> rows, int last) {
		boolean changed = !rows.equals(selection);
		selection = rows;
		lastSelectedRow = rows.isEmpty() ? -1 : last;
		if (changed)
			NSApplication.tell(delegate, "tableViewSelectionDidChange", new Class[] {NSNotification.class},
					new NSNotification("NSTableViewSelectionDidChangeNotification", this));
	}

	public int selectedRow() {
		return lastSelectedRow;
	}

	public NSIndexSet selectedRowIndexes() {
		return new NSIndexSet(selection);
	}

	public int numberOfSelectedRows() {
		return selection.size();
	}

	public int editedRow() {
		return editedRow;
	}

	public void editLocation(int column, int row, NSEvent event, boolean select) {
		editedColumn = column;
		editedRow = row;
	}

	/** Ends the editing of a cell: the field editor's text goes to the data source. */
	public void textDidEndEditing(NSNotification notification) {
		endEditingWithText(((NSText)notification.object()).string());
	}

	/**
	 * The text typed into the edited cell is committed, as Return does: the delegate's
	 * controlTextShouldEndEditing may refuse it and keep the cell editing; else the data source
	 * takes it.
	 */
	public boolean endEditingWithText(String text) {
		if (editedRow < 0)
			return false;
		setStringValue(text);
		if (Boolean.FALSE.equals(NSApplication.tell(delegate, "controlTextShouldEndEditing",
				new Class[] {NSControl.class, NSText.class}, this, null)))
			return false;
		int row = editedRow;
		NSTableColumn column = tableColumns.get(editedColumn);
		editedRow = editedColumn = -1;
		try {
			new NSSelector("tableViewSetObjectValueForLocation",
					new Class[] {NSTableView.class, Object.class, NSTableColumn.class, int.class}).invoke(dataSource,
					new Object[] {this, text, column, Integer.valueOf(row)});
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return true;
	}

	public void setRowHeight(float height) {
		rowHeight = height;
	}

	public NSRect frameOfCellAtLocation(int column, int row) {
		return new NSRect(0, row * rowHeight, frame().width(), rowHeight);
	}

	public int rowAtPoint(NSPoint point) {
		int row = (int)(point.y() / rowHeight);
		return point.y() >= 0 && row < numberOfRows() ? row : -1;
	}

	public void setHeaderView(NSView view) {
	}

	public void setFocusRingType(int type) {
	}

	public void sizeLastColumnToFit() {
	}

	public void setAllowsEmptySelection(boolean flag) {
		allowsEmptySelection = flag;
	}

	public void setAllowsMultipleSelection(boolean flag) {
		allowsMultipleSelection = flag;
	}

	public void scrollRowToVisible(int row) {
	}
}
