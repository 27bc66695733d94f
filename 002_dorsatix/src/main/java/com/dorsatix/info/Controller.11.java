package com.dorsatix.info;

import com.apple.cocoa.application.NSAlertPanel;
import com.apple.cocoa.application.NSApplication;
import com.apple.cocoa.application.NSButton;
import com.apple.cocoa.application.NSCell;
import com.apple.cocoa.application.NSControl;
import com.apple.cocoa.application.NSDraggingInfo;
import com.apple.cocoa.application.NSImage;
import com.apple.cocoa.application.NSPageLayout;
import com.apple.cocoa.application.NSPasteboard;
import com.apple.cocoa.application.NSSavePanel;
import com.apple.cocoa.application.NSSearchField;
import com.apple.cocoa.application.NSTableColumn;
import com.apple.cocoa.application.NSTableView;
import com.apple.cocoa.application.NSText;
import com.apple.cocoa.application.NSTextView;
import com.apple.cocoa.application.NSToolbar;
import com.apple.cocoa.application.NSToolbarItem;
import com.apple.cocoa.application.NSWindow;
import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSBundle;
import com.apple.cocoa.foundation.NSNotification;
import com.apple.cocoa.foundation.NSNotificationCenter;
import com.apple.cocoa.foundation.NSSelector;
import com.apple.cocoa.foundation.NSUserDefaults;
import com.dorsatix.info.appkit.CustomTableView;
import com.dorsatix.info.appkit.ImageTextCell;
import com.dorsatix.info.appkit.RecordViewDelegate;
import com.dorsatix.info.appkit.TextHelper;
import com.dorsatix.info.db.Version_1_0.Record;
import com.dorsatix.util.ProgressCallbackHandler;

import java.io.File;
import java.util.List;

public class Controller implements RecordViewDelegate, ProgressCallbackHandler {

	static final NSArray PRIVATE_TYPES_ARRAY = new NSArray(Controller.PRIVATE_TYPES);

	/**
	 * Localized names double as toolbar identifiers and labels, so they change with the
	 * localization.
	 */
	static final String[] prefsPanelToolbarItemNames = { NSBundle.localizedString("TXT_GENERAL"), NSBundle.localizedString("TXT_DISPLAY"), NSBundle.localizedString("TXT_SECURITY") };

	static final File registrationFile = new File(Controller.registrationDir, "info.registered");

	SourceList sourceList;
	List recordList;
	List filteredRecordList;
	List newCategoryFieldList;

	Source currentSource;

	CustomTableView sourceTableView;
	CustomTableView recordTableView;

	NSNotificationCenter notificationCenter;
	NSSelector didSaveDatabaseToLockSelector;
	NSSelector didSaveDatabaseToTerminateSelector;
	NSSelector databaseSaveFailedToLockSelector;
	NSSelector databaseSaveFailedToTerminateSelector;

	/**
	 * exitMode and savePanelMode use -1 for "not set".
	 */
	int exitMode = -1;
	int savePanelMode = -1;

	boolean applicationInitialized = false;
	boolean applicationLocked = false;
	boolean modalSheetOpen = false;
	boolean filterMode = false;
	boolean categoryPanelCancelButtonClicked = false;
	boolean categoryPanelDeleteButtonClicked = false;

	String openApplicationFilename;
	boolean openDatabaseBackupFile = false;
	boolean openCategoryTemplateFile = false;
	boolean openRecordMetadataFile = false;

	NSArray draggedItems;

	NSWindow passwordWindow;
	NSToolbar prefsPanelToolbar;
	NSToolbarItem prefsPanelGeneralToolbarItem;
	NSToolbarItem prefsPanelSecurityToolbarItem;
	NSToolbarItem prefsPanelDisplayToolbarItem;

	NSButton editRecordButton;
	NSSearchField searchField;
	CustomTableView categoryPanelFieldTableView;

	public void pageSetupDidEnd(NSPageLayout sheet, int returnCode, Object contextInfo) {
	}

	// Sheet dismissal callbacks

	public void passwordAlertSheetDismiss(NSWindow sheet, int returnCode, Integer contextInfo) {
		modalSheetOpen = false;
		if (returnCode == 1) {
			// Button 1 opens the preferences on the security pane.
			showPrefsView(prefsPanelSecurityToolbarItem);
			prefsPanelToolbar.setSelectedItemIdentifier(prefsPanelSecurityToolbarItem.itemIdentifier());
			showPreferencesPanel(this);
		}
	}

	public void saveChangesAndExitAlertSheetDismiss(NSWindow sheet, int returnCode, Object contextInfo) {
		modalSheetOpen = false;
		if (returnCode == -1)
			return;

		// Any answer other than save or cancel discards changes. exitMode 0 lets
		// applicationShouldTerminate quit without asking again.
		if (returnCode != 1) {
			exitMode = 0;
			NSApplication.sharedApplication().terminate(this);
		} else {
			// Without a password nothing is saved and the application keeps running.
			if (!passwordCreated()) {
				return;
			}

			// Toggling the edit button off ends any edit in progress, so the record holds the
			// latest values before the save.
			if (editRecordButton.state() == 1) {
				editRecordButton.performClick(null);
			}
			// The selector pair decides what happens after the save succeeds or fails.
			saveDatabase(didSaveDatabaseToTerminateSelector, databaseSaveFailedToTerminateSelector);
		}
	}

	public void saveChangesAndLockAlertSheetDismiss(NSWindow sheet, int returnCode, Object contextInfo) {
		modalSheetOpen = false;
		if (returnCode == -1)
			return;

		// Ends editing first so unsaved field values reach the database before it is locked.
		if (editRecordButton.state() == 1) {
			editRecordButton.performClick(null);
		}
		saveDatabase(didSaveDatabaseToLockSelector, databaseSaveFailedToLockSelector);
	}

	public void savePanelDidEnd(NSSavePanel sheet, int returnCode, Object contextInfo) {
		modalSheetOpen = false;
		// The sheet is closed before its filename is used.
		sheet.close();

		// Return code 0 means the panel was cancelled. The mode is reset so a later panel does not
		// reuse it.
		if (returnCode == 0) {
			savePanelMode = -1;
			return;
		}

		// Modes: 0 backs up the database, 1 exports records, 2 exports the current source's
		// category template.
		switch (savePanelMode) {
			case 0 :
				backupDatabase(sheet.filename());
				break;
			case 1 :
				exportRecords(sheet.filename());
				break;
			case 2 :
				// Uses the source that is current when the panel is dismissed.
				exportCategoryTemplate(currentSource.id, sheet.filename());
		}

		savePanelMode = -1;
	}

	// NSApplication delegate callbacks

	public void applicationDidFinishLaunching(NSNotification n) {
		// If the registration file exists it is validated through a notification instead of
		// initializing directly.
		if (registrationFile.exists()) {
			notificationCenter.postNotification("info.xhead.validateRegistrationFile", registrationFile.getPath());
		} else {
			initializeApplication();
		}
	}

	public boolean applicationOpenFile(NSApplication sender, String filename) {
		// Files arriving before initialization are remembered and opened later. After
		// initialization they are opened at once.
		if (filename.endsWith("ixbu")) {
			if (!applicationInitialized) {
				openDatabaseBackupFile = true;
				openApplicationFilename = filename;
			} else {
				revertToDatabaseBackup(filename, false);
			}
			return true;
		} else if (filename.endsWith("ctm")) {
			if (!applicationInitialized) {
				openCategoryTemplateFile = true;
				openApplicationFilename = filename;
			} else {
				importCategoryTemplate(filename);
			}
			return true;
		} else if (filename.endsWith("xinf")) {
			if (!applicationInitialized) {
				openRecordMetadataFile = true;
				openApplicationFilename = filename;
			} else {
				showRecordFromMetadataFile(filename);
			}
			return true;
		}
		// Returning false reports the file as not opened.
		return false;
	}

	public boolean applicationShouldTerminate(NSApplication sender) {
		// exitMode 0 means the user has already agreed to quit.
		if (exitMode == 0)
			return true;
		else {
			return applicationShouldExit();
		}
	}

	public boolean applicationShouldTerminateAfterLastWindowClosed(Object sender) {
		// While locked, closing the last window does not quit the application.
		if (applicationLocked)
			return false;
		else
			return true;
	}

	public void applicationWillTerminate(NSNotification n) {
		if (NSUserDefaults.standardUserDefaults().booleanForKey("ClearClipboard"))
			clearClipboard();
		saveSplitViewDefaults();
	}

	public void applicationDidUnhide(NSNotification n) {
		// Brings the password window back to the front when the application is unhidden.
		if (passwordWindow.isVisible())
			passwordWindow.makeKeyAndOrderFront(this);
	}

	// NSTableView data source callbacks

	public int numberOfRowsInTableView(NSTableView aTableView) {
		// Tags pick the table: 0 sources, 1 records, anything else the category field table.
		switch (aTableView.tag()) {
			case 0 :
				return sourceList.size();
			case 1 :
				// Record rows come from the filtered list while filterMode is on. Every
				// record-table callback must pick the same list.
				return (filterMode) ? filteredRecordList.size() : recordList.size();
			default :
				return newCategoryFieldList.size();
		}
	}

	//delegate method for optional dragging support
	public boolean tableViewAcceptDrop(NSTableView tableView, NSDraggingInfo info, int row, int dropOperation) {
		switch (tableView.tag()) {
			case 0 :
				Source newSource = (Source) sourceList.get(row);
				// Nothing is moved when the current source has type 0 or the record is dropped on
				// its own source.
				if ((currentSource.type != 0) && (currentSource.id != newSource.id)) {
					showMoveMappingEditor(newSource.id, currentSource.id);
				}
				break;
			case 2 :
				categoryFieldTableAcceptDrop(row);
				break;
			default :
				return false;
		}
		return true;
	}

	//	delegate method to return the value of the current cell
	public Object tableViewObjectValueForLocation(NSTableView aTableView, NSTableColumn aTableColumn, int rowIndex) {
		switch (aTableView.tag()) {
			case 0 :
				return ((Source) sourceList.get(rowIndex)).name;
			case 1 :
				String recordName = (filterMode) ? ((Record) filteredRecordList.get(rowIndex)).getName() : ((Record) recordList.get(rowIndex)).getName();
				// An empty name shows a placeholder text. tableViewWillDisplayCell gives the same
				// rows a separate font.
				if (recordName.length() == 0) {
					return NSBundle.localizedString("TXT_NO_NAME");
				} else {
					return recordName;
				}
			default :
				if ("name".equals(aTableColumn.identifier()))
					return ((CategoryField) newCategoryFieldList.get(rowIndex)).field.getLabel();
				else
					return (((CategoryField) newCategoryFieldList.get(rowIndex)).field.isHidden()) ? new Integer(1) : new Integer(0);
		}
	}

	//	delegate method to set the value of the current cell
	public void tableViewSetObjectValueForLocation(NSTableView aTableView, Object anObject, NSTableColumn aTableColumn, int rowIndex) {
		switch (aTableView.tag()) {
			case 0 :

				Source source = (Source) sourceList.get(rowIndex);
				renameSource(source, anObject.toString().trim());
				break;
			case 2 :
				// While the category panel is being cancelled or a field deleted, the edit that
				// ends is not written back.
				if (categoryPanelCancelButtonClicked || categoryPanelDeleteButtonClicked)
					return;
				CategoryField categoryField = (CategoryField) newCategoryFieldList.get(rowIndex);
				if ("name".equals(aTableColumn.identifier()))
					categoryField.field.setLabel(anObject.toString().trim());
				else {
					// The hidden column carries 1 or 0, as tableViewObjectValueForLocation returns
					// it.
					categoryField.field.setHidden(((Integer) anObject).intValue() == 1);
				}

				updatePreviewView();
		}
	}

	//delegate method for optional dragging support
	// dropOperation: 0 drops on a row, 1 drops above a row
	public int tableViewValidateDrop(NSTableView tableView, NSDraggingInfo info, int row, int dropOperation) {
		switch (tableView.tag()) {
			case 0 :
				// Row 0 is never a drop target, and only records dragged from the record table may
				// be dropped onto a row. 8 is NSDragOperationPrivate and 0 is NSDragOperationNone.
				if ((row == 0) || (currentSource.type == 0) || (info.draggingSource() != recordTableView) || (dropOperation != 0))
					return 0;
				break;
			case 2 :
				// Fields can only be reordered within this table and only between rows. A drag
				// holding every field is refused because reordering all of them changes nothing.
				if ((info.draggingSource() != categoryPanelFieldTableView) || (draggedItems.count() == newCategoryFieldList.size()) || (dropOperation != 1))
					return 0;
				break;
			default :
				return 0;
		}
		return 8;
	}

	public void tableViewWillDisplayCell(NSTableView aTableView, Object aCell, NSTableColumn aTableColumn, int rowIndex) {
		switch (aTableView.tag()) {
			case 0 :
				int type = ((Source) sourceList.get(rowIndex)).type;
				if (type == 0) {
					((ImageTextCell) aCell).setImage(NSImage.imageNamed("orange_source_glare"));
				} else {
					((ImageTextCell) aCell).setImage(NSImage.imageNamed("blue_source_glare"));
				}
				break;
			case 1 :
				Record record = (filterMode) ? (Record) filteredRecordList.get(rowIndex) : (Record) recordList.get(rowIndex);
				if (record.getName().length() == 0)
					((NSCell) aCell).setFont(TextHelper.NO_NAME_FONT);
				else
					((NSCell) aCell).setFont(TextHelper.SYSTEM_FONT);
		}
	}

	//	optional method for dragging
	public boolean tableViewWriteRowsToPasteboard(NSTableView tableView, NSArray rows, NSPasteboard pasteboard) {
		switch (tableView.tag()) {
			case 1 :
			case 2 :
				// Record and field drags declare the same private types and a fixed marker string.
				// The dragged row indexes live in draggedItems, which the drop handlers read
				// later.
				pasteboard.declareTypes(PRIVATE_TYPES_ARRAY, this);
				pasteboard.setStringForType("FIELD_NAMES", "FIELD");
				draggedItems = new NSArray(rows);
				break;
			default :
				return false;
		}

		return true;
	}

	// Table view delegate callbacks

	public void tableViewDeleteKeyPressed(CustomTableView aTableView) {
		switch (aTableView.tag()) {
			case 0 :
				deleteCategoryButtonClick(null);
				break;
			case 1 :
				deleteRecordButtonClick(null);
				break;
			case 2 :
				categoryPanelDeleteFieldButtonClick(null);
				break;
		}
	}

	public void tableViewSelectionDidChange(NSNotification aNotification) {
		NSTableView aTableView = (NSTableView) aNotification.object();
		switch (aTableView.tag()) {
			case 0 :
				handleSourceTableSelection();
				break;
			case 1 :
				handleRecordTableSelection();
				break;
		}
	}

	public boolean tableViewShouldEditLocation(NSTableView aTableView, NSTableColumn aTableColumn, int rowIndex) {
		switch (aTableView.tag()) {
			case 0 :
				// The first source row cannot be renamed.
				if (rowIndex == 0)
					return false;
		}
		return true;
	}

	public boolean tableViewShouldSelectRow(NSTableView aTableView, int rowIndex) {
		switch (aTableView.tag()) {
			case 0 :
				// Switching sources while a record is being edited saves that record first.
				if (editRecordButton.state() == 1)
					saveRecord();
		}
		return true;
	}

	public boolean windowShouldClose(Object sender) {
		boolean retVal;
		if (applicationLocked)
			retVal = true;
		else {
			// A confirmed exit sets exitMode 0 so the termination that follows does not prompt a
			// second time.
			retVal = applicationShouldExit();
			if (retVal)
				exitMode = 0;
		}
		return retVal;
	}

	// Delegate for editing

	public boolean controlTextShouldEndEditing(NSControl control, NSText fieldEditor) {
		if (control == sourceTableView) {
			String newName = control.stringValue().trim();
			boolean valid = validateCategoryName(newName);

			if (!valid)
				return false;
			else
				return true;
		} else if (control == categoryPanelFieldTableView) {
			// An empty label is refused with an alert unless the panel is being cancelled or a
			// field deleted.
			if (control.stringValue().trim().length() == 0) {
				if (!categoryPanelCancelButtonClicked && !categoryPanelDeleteButtonClicked) {
					NSAlertPanel.runAlert(NSBundle.localizedString("ERR_EMPTY_FIELD"), NSBundle.localizedString("ERR_EMPTY_FIELD_SUB"), NSBundle.localizedString("BUTTON_OK"), null, null);
					return false;
				}
			}
		}
		return true;
	}

	public boolean controlTextViewDoCommandBySelector(NSControl control, NSTextView fieldEditor, NSSelector commandSelector) {
		// Return in the search field jumps to the next matching record, and the newline is
		// consumed.
		if ((control == searchField) && (commandSelector.name().equals("insertNewline:"))) {
			showNextRecordButtonClick(null);
			return true;
		}
		return false;
	}

	// NSToolbar delegate callbacks

	public NSArray toolbarAllowedItemIdentifiers(NSToolbar toolbar) {
		return new NSArray(prefsPanelToolbarItemNames);
	}

	public NSArray toolbarDefaultItemIdentifiers(NSToolbar toolbar) {
		return new NSArray(prefsPanelToolbarItemNames);
	}

	public NSArray toolbarSelectableItemIdentifiers(NSToolbar toolbar) {
		return new NSArray(prefsPanelToolbarItemNames);
	}

	public NSToolbarItem toolbarItemForItemIdentifier(NSToolbar toolbar, String itemIdentifier, boolean flag) {
		// Identifiers are compared by their localized text. Any identifier other than general or
		// display produces the security item.
		if (itemIdentifier.equals(NSBundle.localizedString("TXT_GENERAL"))) {
			prefsPanelGeneralToolbarItem = new NSToolbarItem(itemIdentifier);
			prefsPanelGeneralToolbarItem.setLabel(itemIdentifier);
			prefsPanelGeneralToolbarItem.setImage(NSImage.imageNamed("general"));
			prefsPanelGeneralToolbarItem.setTarget(this);
			prefsPanelGeneralToolbarItem.setAction(new NSSelector("showPrefsView", new Class[] { Object.class }));
			return prefsPanelGeneralToolbarItem;
		} else

			if (itemIdentifier.equals(NSBundle.localizedString("TXT_DISPLAY"))) {
				prefsPanelDisplayToolbarItem = new NSToolbarItem(itemIdentifier);
				prefsPanelDisplayToolbarItem.setLabel(itemIdentifier);
				prefsPanelDisplayToolbarItem.setImage(NSImage.imageNamed("display"));
				prefsPanelDisplayToolbarItem.setTarget(this);
				prefsPanelDisplayToolbarItem.setAction(new NSSelector("showPrefsView", new Class[] { Object.class }));
				return prefsPanelDisplayToolbarItem;
			} else {
				prefsPanelSecurityToolbarItem = new NSToolbarItem(itemIdentifier);
				prefsPanelSecurityToolbarItem.setLabel(itemIdentifier);
				prefsPanelSecurityToolbarItem.setImage(NSImage.imageNamed("security"));
				prefsPanelSecurityToolbarItem.setTarget(this);
				prefsPanelSecurityToolbarItem.setAction(new NSSelector("showPrefsView", new Class[] { Object.class }));
				return prefsPanelSecurityToolbarItem;
			}
	}

	public static void log(String message) {
		System.out.println(message);
		// Flushes so each message appears immediately.
		System.out.flush();
	}
}
