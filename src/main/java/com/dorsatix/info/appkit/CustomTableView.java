package com.dorsatix.info.appkit;

import com.apple.cocoa.application.NSEvent;
import com.apple.cocoa.application.NSTableColumn;
import com.apple.cocoa.application.NSTableView;
import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSCoder;
import com.apple.cocoa.foundation.NSMutableDictionary;
import com.apple.cocoa.foundation.NSNotification;
import com.apple.cocoa.foundation.NSRect;
import com.apple.cocoa.foundation.NSSelector;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * CustomTableView streamlines editing table view.
 *
 */
public class CustomTableView extends NSTableView {
	
	/**
	 * Selector invoked on the delegate, with this table as the argument, by both delete and
	 * keyDown.
	 */
	protected static final String DELETE_KEY_PRESSED = "tableViewDeleteKeyPressed";
	
	protected boolean allowsDeselection = true;
	protected boolean enabled = true;
	protected List editableColumnList;

	/**
	 * Standard constructor.
	 */
	public CustomTableView() {
		super();
	}
	
	/**
	 * Standard constructor.
	 */
	public CustomTableView(NSRect frameRect) {
		super(frameRect);
	}

	/**
	 * Standard decoder.
	 */
	public CustomTableView(NSCoder decoder, long value) {
		super(decoder, value);
	}
	
	/**
	 * Returns whether the the table supports deselection of selected rows.
	 * <p>
	 * @return boolean
	 * True if the table supports deselection. True by default.
	 */
	public boolean allowsDeselection() {
		return allowsDeselection;
	}
	
	/**
	 * Pass delete call to delegate.
	 *
	 * @param sender
	 * The sender of the event.
	 */	
	public void delete(Object sender) {
		// Any exception is dropped, including one from a delegate that lacks the method. In that
		// case delete does nothing.
		try {
			NSSelector
					.invoke(DELETE_KEY_PRESSED, this.getClass(), delegate(), this);
		} catch (Exception e) {
		}
	}

	/**
	 * Override method to profess the coding needed.
	 */
	public void encodeWithCoder(NSCoder encoder) {
		super.encodeWithCoder(encoder);
	}

	/**
	 * Returns <b>true</b> if the table is user-interactive.
	 * 
	 * @return boolean If the table is enabled.
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Pass key down to delegate if a delete key.
	 * <p>
	 * 
	 * @param event
	 *            The key event.
	 * @see #delete(Object sender)
	 */
	public void keyDown(NSEvent event) {
		// The delete character or key code 117 goes to the delegate. Every other key gets normal
		// table handling.
		if (event.charactersIgnoringModifiers().startsWith("\u007f")
				|| event.keyCode() == 117) {
			try {
				NSSelector.invoke(DELETE_KEY_PRESSED, this.getClass(), delegate(),
						this);
			} catch (Exception e) {
			}
		} else {
			super.keyDown(event);
		}
	}

	/**
	 * Pass mouse down to table view, and only deselect if permitted.
	 * 
	 * @param event
	 *            The mouse click event.
	 * @see #setAllowsDeselection(boolean)
	 */
	public void mouseDown(NSEvent event) {
		// When deselection is off, a click below the last row (row -1) is ignored. A command-click
		// on the only selected row just takes focus. Either way the selection cannot be cleared.
		if (!allowsDeselection) {
			int row = rowAtPoint(convertPointFromView(event
					.locationInWindow(), null));
			
			if (row == -1)
				return;
			if ((event.modifierFlags() & NSEvent.CommandKeyMask) == 0)
				super.mouseDown(event);
			else if (numberOfSelectedRows() == 1 && row == selectedRow())
				window().makeFirstResponder(this);
			else
				super.mouseDown(event);
		} else {			
			super.mouseDown(event);
		}
	}

	/**
	 * Permits selected rows to be deselected in the table view.
	 * 
	 * @param allowsDeselection
	 *            If deselecting selected row is allowed.
	 */
	public void setAllowsDeselection(boolean allowsDeselection) {
		this.allowsDeselection = allowsDeselection;
	}

	/**
	 * Sets table to be user-interactive or read-only; also enables/disables editing on columns.
	 * 
	 * @param enabled
	 *            If the table is user-interactive.
	 */
	public void setEnabled(boolean enabled) {
		// Returns early when unchanged. Because enabled starts true, re-enabling can only run
		// after a disable has created editableColumnList.
		if (this.enabled == enabled)
			return;
		
		if (enabled == false) {
			// The first disable records which columns were editable. Later disables reuse that
			// list, so columns made editable after it are not tracked.
			if (editableColumnList == null) {
				editableColumnList = new ArrayList();
				NSArray tablecolumns = tableColumns();
				for (int i = 0; i < tablecolumns.count(); i++) {
					NSTableColumn column = (NSTableColumn) tablecolumns
							.objectAtIndex(i);
					if (column.isEditable()) {
						column.setEditable(false);
						editableColumnList.add(column);
					}
				}
			} else {
				int count = editableColumnList.size();
				for (int i = 0; i < count; i++) {
					((NSTableColumn) editableColumnList.get(i))
							.setEditable(false);
				}
			}
		} else {
			// Only the recorded columns are made editable again.
			int count = editableColumnList.size();
			for (int i = 0; i < count; i++) {
				((NSTableColumn) editableColumnList.get(i)).setEditable(true);
			}
		}
		this.enabled = enabled;
	}

	/**
	 * Override to terminate editing of table for all key movements.
	 */
	public void textDidEndEditing(NSNotification notification) {

		// Expects userInfo to hold an Integer under NSTextMovement.
		int textMovement = ((Integer) notification.userInfo().objectForKey(
			"NSTextMovement")).intValue();
   
		// 18: backtab, 17: tab, 16: return
		if (textMovement == 18
				|| textMovement == 17 
				|| textMovement == 16) {
			// The movement is copied into a new dictionary so the incoming notification stays
			// untouched. Tab, backtab and return are replaced with 0, so editing ends without
			// moving to another cell. The table then takes focus.
			NSMutableDictionary userInfo = new NSMutableDictionary(notification
				.userInfo());
			userInfo.setObjectForKey(new Integer(0),
				"NSTextMovement");
			super.textDidEndEditing(new NSNotification(notification.name(),
				notification.object(), userInfo));
			window().makeFirstResponder(this);
		} else {
			super.textDidEndEditing(notification);
		}
	}
	
	
}
