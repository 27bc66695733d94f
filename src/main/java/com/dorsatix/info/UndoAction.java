package com.dorsatix.info;

import com.apple.cocoa.foundation.NSBundle;

/**
 * A class to remember an action that can be undone/redone.
 */
public class UndoAction {
	/** to add a new entry to a category */
	static final int NEW_RECORD = 0;
	/** to remember entry changes */
	static final int EDIT_RECORD = 1;
	/** to cancel a new entry */
	static final int CANCEL_NEW_RECORD = 2;
	/** to cancel an entry change */
	static final int CANCEL_EDIT_RECORD =3;
	/** to delete an entry */
	static final int DELETE_RECORD = 4;
	/** to delete a range of entries */
	static final int DELETE_RECORDS = 5;
	/** to move an entry to another category */
	static final int MOVE_RECORD = 6;
	/** to move a range of entries to another category */
	static final int MOVE_RECORDS = 7;
	/** to duplicate an entry */
	static final int DUPLICATE_RECORD = 8;
	/** to duplicate a category */
	static final int DUPLICATE_CATEGORY = 9;
	/** to add a new category */
	static final int NEW_CATEGORY = 10;
	/** to remember category changes */
	static final int EDIT_CATEGORY = 11;
	/** to delete a category */
	static final int DELETE_CATEGORY = 12;
	/** to rename a category */
	static final int RENAME_SOURCE = 13;
	/** to import entries */
	static final int IMPORT_RECORDS = 14;
	/** to import a category */
	static final int IMPORT_CATEGORY = 15;

	static final String[] actionNames = new String[] {
			NSBundle.localizedString("TXT_NEW_ENTRY"),
			NSBundle.localizedString("TXT_EDIT_ENTRY"),
			NSBundle.localizedString("TXT_NEW_ENTRY"),
			NSBundle.localizedString("TXT_EDIT_ENTRY"),
			NSBundle.localizedString("TXT_DELETE_ENTRY"),
			NSBundle.localizedString("TXT_DELETE_ENTRIES"),
			NSBundle.localizedString("TXT_MOVE_ENTRY"),
			NSBundle.localizedString("TXT_MOVE_ENTRIES"),
			NSBundle.localizedString("TXT_DUPLICATE_ENTRY"),
			NSBundle.localizedString("TXT_DUPLICATE_CATEGORY"),
			NSBundle.localizedString("TXT_NEW_CATEGORY"),
			NSBundle.localizedString("TXT_EDIT_CATEGORY"),
			NSBundle.localizedString("TXT_DELETE_CATEGORY"),
			NSBundle.localizedString("TXT_RENAME_CATEGORY"),
			NSBundle.localizedString("TXT_IMPORT_ENTRIES"),
			NSBundle.localizedString("TXT_IMPORT_CATEGORY_TMPL")
					  };
	/** identifier of the action type */
	int action;
	/** data belonging to this action */
	Object data;

	public UndoAction(int action, Object data) {
		this.action = action;
		this.data = data;
	}
	public String getActionName() {
		return actionNames[action];
	}
}
