package com.dorsatix.info;

import com.apple.cocoa.application.NSAlertPanel;
import com.apple.cocoa.application.NSApplication;
import com.apple.cocoa.application.NSButton;
import com.apple.cocoa.application.NSCell;
import com.apple.cocoa.application.NSModalSession;
import com.apple.cocoa.application.NSPanel;
import com.apple.cocoa.application.NSSearchField;
import com.apple.cocoa.application.NSSplitView;
import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.application.NSToolbarItem;
import com.apple.cocoa.application.NSView;
import com.apple.cocoa.application.NSWindow;
import com.apple.cocoa.application.NSWorkspace;
import com.apple.cocoa.foundation.NSBundle;
import com.apple.cocoa.foundation.NSData;
import com.apple.cocoa.foundation.NSDictionary;
import com.apple.cocoa.foundation.NSIndexSet;
import com.apple.cocoa.foundation.NSPoint;
import com.apple.cocoa.foundation.NSPropertyListSerialization;
import com.apple.cocoa.foundation.NSRect;
import com.apple.cocoa.foundation.NSUserDefaults;
import com.dorsatix.info.appkit.CustomTableView;
import com.dorsatix.info.appkit.MappingEditorView;
import com.dorsatix.info.appkit.RecordView;
import com.dorsatix.info.appkit.RecordViewDelegate;
import com.dorsatix.info.db.Version_1_0.Category;
import com.dorsatix.info.db.Version_1_0.Database;
import com.dorsatix.info.db.Version_1_0.Record;
import com.dorsatix.util.ExcelCSVParser;
import com.dorsatix.util.ProgressCallbackHandler;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Stack;

/**
 * Main window controller: keeps the record lists, the current source and record, the undo and redo
 * stacks, and the shared password, preferences, mapping and progress panels.
 */
public class Controller implements RecordViewDelegate, ProgressCallbackHandler {
	Database database;
	String password;
	SourceList sourceList;
	List recordList;
	List filteredRecordList;
	List selectedRecordList;
	Source currentSource;
	Record currentRecord;
	Stack undoStack;
	Stack redoStack;
	CustomTableView sourceTableView;
	CustomTableView recordTableView;
	MappingEditorView mappingEditorView;
	NSModalSession progressPanelModalSession;
	
	
	// Modes
	int passwordWindowMode = -1; // 0 - info unlock, 1 - revert unlock, 2 - convert password, 3 - application unlock
	int mappingPanelMode = -1; // 0 - move, 1 - import
	
	boolean applicationInitialized = false;
	boolean modalSheetOpen = false;
	boolean filterMode = false;
	boolean searchInProgress = false;
	boolean sortRefresh = false;
	boolean searchRefresh = false;
	boolean sourceRefresh = false;	
	boolean usePriorRecordSelection = false;
	boolean showSelectedRecords = true;
	
	String recordImportFilename;
	String openApplicationFilename;
	boolean openDatabaseBackupFile = false;
	boolean openCategoryTemplateFile = false;
	boolean openRecordMetadataFile = false;
	
	NSWindow passwordWindow;
	NSTextField passwordWindowTitleField;
	NSTextField passwordWindowMessageField;
	NSTextField passwordWindowPasswordField;
	NSButton passwordWindowAlternateButton;
	NSButton passwordWindowOtherButton;
	NSButton passwordWindowDefaultButton;
	NSWindow prefsPanel;
	NSToolbarItem prefsPanelGeneralToolbarItem;
	NSToolbarItem prefsPanelSecurityToolbarItem;
	NSView prefsPanelEmptyView;
	NSView prefsPanelCurrentView;
	NSView prefsPanelGeneralView;
	NSView prefsPanelPantherGeneralView;
	NSView prefsPanelSecurityView;
	NSButton prefsPanelUseKeychainCheckbox;
	NSView prefsPanelDisplayView;
	NSWindow mainWindow;
	NSSplitView splitView;
	RecordView recordView;
	NSButton editRecordButton;
	NSTextField numRecordsField;
	NSTextField numRecordsWhiteField;
	NSSearchField searchField;
	NSPanel progressPanel;
	NSPanel mappingPanel;
	NSTextField mappingPanelTitle;
	NSButton mappingPanelDefaultButton;
	NSButton importViewHasHeaderCheckbox;
	
	/**
	 * UseKC is written as an Integer 1 or 0 and read back with booleanForKey. The keychain is only
	 * touched when the checkbox differs from the stored flag; when both are on, the password is
	 * stored again only if savePassword is true.
	 */
	public void saveKeychainPreferences(boolean savePassword) {
		NSUserDefaults defaults = NSUserDefaults.standardUserDefaults();
		if(prefsPanelUseKeychainCheckbox.state() == NSCell.OnState) {
			if(!defaults.booleanForKey("UseKC")) {
				defaults.setObjectForKey(new Integer(1),"UseKC");
				storePasswordInKeychain();
			} else if(savePassword) {
				storePasswordInKeychain();
			}
		} else {
			if(defaults.booleanForKey("UseKC")) {
				defaults.setObjectForKey(new Integer(0),"UseKC");
				removePasswordFromKeychain();
			}
		}
	}

	/**
	 * Saves the current record
	 *
	 * @return true if the record was saved
	 */
	public boolean saveRecord() {
		Record record;
		
		if(editRecordButton.state() == NSCell.OffState) {
			removeCancelAction();
		}
		record = recordView.getRecord();
		// Mode 1 is a newly added record. An empty new record is deleted instead of saved, with no
		// undo entry.
		if(recordView.getMode() == 1) {
			// Handle add case
			// check new record for empty fields
			if(record.isEmpty()) {
				// delete new record;
				deleteRecord(currentRecord);
				return false;
			} else {
				// new record saved
				RecordActionData rad = new RecordActionData(currentSource,record);
				addUndoAction(new UndoAction(0,rad));
				Calendar cal = Calendar.getInstance();
				record.setCreatedDate(cal.getTime());
				// The modified date is a separate Date object, so changing one date later does not
				// change the other.
				record.setModifiedDate((Date) record.getCreatedDate().clone());
 			}
		} else {
			// Handle edit case
			// get current record before save
			Record oldRecord = database.getRecord(currentRecord.getId());			
			if(oldRecord == null) {
				return false;
			}
			// check if content is unchanged
			boolean unchanged = record.compareContentTo(oldRecord);
			// Unchanged content returns false without an undo entry and without marking the
			// document edited.
			if(unchanged) {
				return false;
			} else {
				// save record data needed for undo
				RecordActionData rad = new RecordActionData(currentSource,(Record)oldRecord.clone());
				addUndoAction(new UndoAction(1,rad));
				record.setCreatedDate(currentRecord.getCreatedDate());
				record.setModifiedDate(Calendar.getInstance().getTime());
			}
						
		}
		database.setRecord(currentRecord.getId(),record);
		// The selection is captured before the list changes so it can be restored after the
		// re-sort, because an edit may move the record.
		saveRecordSelection();
		recordList.remove(currentRecord);
		recordList.add(record);
		sortRecordsByPreference(recordList);
		currentRecord = record;
		mainWindow.setDocumentEdited(true);
		usePriorRecordSelection = true;
		return true;
	}
	
	public void saveRecordSelection() {
		selectedRecordList = getSelectedRecordList();
	}
	
	public void saveSplitViewDefaults() {
		// Exactly three subviews are assumed. The stored string holds 12 comma-separated values,
		// x, y, width and height for each subview in order, e.g. "0.0,0.0,150.0,400.0,151.0,...".
		NSView subviewA = (NSView)splitView.subviews().objectAtIndex(0);
		NSView subviewB = (NSView)splitView.subviews().objectAtIndex(1);
		NSView subviewC = (NSView)splitView.subviews().objectAtIndex(2);		
		NSRect rectA = subviewA.frame();
		NSRect rectB = subviewB.frame();
		NSRect rectC = subviewC.frame();
		StringBuffer buffer = new StringBuffer(""+rectA.x());
		buffer.append((","+rectA.y()));
		buffer.append((","+rectA.width()));
		buffer.append((","+rectA.height()));
		buffer.append((","+rectB.x()));
		buffer.append((","+rectB.y()));
		buffer.append((","+rectB.width()));
		buffer.append((","+rectB.height()));
		buffer.append((","+rectC.x()));
		buffer.append((","+rectC.y()));
		buffer.append((","+rectC.width()));
		buffer.append((","+rectC.height()));
		NSUserDefaults.standardUserDefaults().setObjectForKey(buffer.toString(),"SplitViewPositions");
	}
	
	public void selectSource(Source source) {
		int idx = sourceList.indexOf(source);
		if(sourceTableView.selectedRow() == idx) {
			// In this case the table view will not issue a selection change notification, so we
			// have to do the refresh manually
			currentSource = source;
			refreshRecordList();
			showSelectedRecords();
		} else {
			// Changing the source table view selection will trigger the refresh and will
			// automatically call showSelectedRecords as needed
			sourceTableView.selectRowIndexes(new NSIndexSet(idx), false);
			sourceTableView.scrollRowToVisible(idx);
		}
	}
	
	public void selectSourceAndFirstRecord(Source source) {
		int idx = sourceList.indexOf(source);
		if(sourceTableView.selectedRow() == idx) {
			// In this case the table view will not issue a selection change notification, so we
			// have to do the refresh manually
			currentSource = source;
			refreshRecordList();
		} else {
			// Changing the source table view selection will trigger the refresh
			// We don't want showSelectedRecords called in this case
			showSelectedRecords = false;
			sourceTableView.selectRowIndexes(new NSIndexSet(idx), false);
			sourceTableView.scrollRowToVisible(idx);
		}
		showFirstRecord();
	}
	
	public void selectSourceAndRecord(Source source, Record record) {
		int idx = sourceList.indexOf(source);
		if(sourceTableView.selectedRow() == idx) {
			// In this case the table view will not issue a selection change notification, so we
			// have to do the refresh manually
			currentSource = source;
			refreshRecordList();
		} else {
			// Changing the source table view selection will trigger the refresh
			// We don't want showSelectedRecords called in this case
			showSelectedRecords = false;
			sourceTableView.selectRowIndexes(new NSIndexSet(idx), false);
			sourceTableView.scrollRowToVisible(idx);
		}
		// The record is looked up in whichever list the table shows. If it is not found, the first
		// record is shown instead.
		idx = (filterMode) ? filteredRecordList.indexOf(record) : recordList.indexOf(record);		
		if(idx == -1) {
			showFirstRecord();
		} else {
			recordTableView.selectRowIndexes(new NSIndexSet(idx), false);
			recordTableView.scrollRowToVisible(idx);
		}
	}
	
	public void showApplicationWindow() {
		initializeViews();
		mainWindow.makeKeyAndOrderFront(this);
		applicationInitialized = true;
		// applicationInitialized is set first. A file opened before launch is then handled with
		// openApplicationFilename, in the order backup, category template, then record metadata.
		if(openDatabaseBackupFile) {
			revertToDatabaseBackup(openApplicationFilename,false);
		}
		if(openCategoryTemplateFile) {
			importCategoryTemplate(openApplicationFilename);
		}
		if(openRecordMetadataFile) {
			showRecordFromMetadataFile(openApplicationFilename);
		}
	}

	public void showConvertPasswordWindow() {
		// All password prompts share one window. passwordWindowMode tells the button handlers
		// which prompt is open, and runModalForWindow blocks until the modal loop is stopped.
		passwordWindowMode = 2;
		passwordWindowTitleField.setStringValue(NSBundle.localizedString("MSG_AUTH_REQUIRED"));
		passwordWindowMessageField.setStringValue(NSBundle.localizedString("MSG_CONVERT_LOCK_PASSWD_SUB"));
		passwordWindowPasswordField.setStringValue("");
		passwordWindowAlternateButton.setHidden(true);
		passwordWindowOtherButton.setTitle(NSBundle.localizedString("BUTTON_CANCEL"));
		passwordWindowDefaultButton.setTitle(NSBundle.localizedString("BUTTON_OK"));
		passwordWindow.center();
		NSApplication.sharedApplication().runModalForWindow(passwordWindow);
	}
	
	public void showDatabaseBackup() {
		// Clear temporary data
		filterMode = false;
		searchInProgress = false;
		// Undo and redo history refers to data the backup has replaced, so both stacks are
		// emptied.
		undoStack.clear();
		redoStack.clear();
		searchField.setStringValue("");
		recordTableView.deselectAll(null);
		initializeViews();
		currentRecord = null;
		selectSource(Source.all);
		mainWindow.setDocumentEdited(true);		
	}
	
	public void showRecord(int idx) {
		// -1 means no row is selected, and nothing is shown.
		if(idx == -1) {
			return;
		}
		
		Record record = (filterMode) ? 
			(Record)filteredRecordList.get(idx) : (Record)recordList.get(idx);
		
		// save current record before showing another one, unless a refresh is in progress
		if(editRecordButton.state() == NSCell.OnState && currentRecord != null && !sourceRefresh && !searchRefresh && !sortRefresh) {
			saveRecord();
		}
		Category category = database.getCategory(record.getCategoryId());
		editRecordButton.setEnabled(true);
		
		if(editRecordButton.state() == NSCell.OnState) {
			// In edit mode the list entry is replaced by a clone at the same index. The record
			// view then edits the copy, and saveRecord can remove that copy from recordList before
			// adding the saved record.
			currentRecord = (Record)record.clone();
			int idx1 = (filterMode) ? filteredRecordList.indexOf(record) : recordList.indexOf(record);

			if(filterMode) {
				filteredRecordList.set(idx1,currentRecord);
			} else {
				recordList.set(idx1,currentRecord);
			}
			
			addUndoAction(new UndoAction(3,null));
			recordView.showEditableRecord(category,currentRecord);
			if(!sourceRefresh && !searchRefresh && !sortRefresh) {
				refreshRecordList();
				showSelectedRecords();
			}
		} else {
			currentRecord = record;
			recordView.showReadonlyRecord(category,currentRecord);
		}
		recordView.scrollPoint(new NSPoint(0,0));
	}

	public void showFirstRecord() {
		int numRows = (filterMode) ? filteredRecordList.size() : recordList.size();
		if(numRows == 0) {
			showNoEntrySelected();
			return;
		}
		if(recordTableView.numberOfSelectedRows() == 0) {
			recordTableView.selectRowIndexes(new NSIndexSet(0), false);
			recordTableView.scrollRowToVisible(0);
		} else {
			int idx = recordTableView.selectedRowIndexes().firstIndex();
			// When row 0 is already selected, selecting it again sends no change notification, so
			// the record is shown directly unless it is already the current one.
			switch (idx) {
			case 0:
				Record record = (filterMode) ? 
					(Record)filteredRecordList.get(0) : (Record)recordList.get(0);
				if(!record.equals(currentRecord)) {
					showRecord(0);
				}
				break;
			default:
					recordTableView.selectRowIndexes(new NSIndexSet(0), false);
					recordTableView.scrollRowToVisible(0);
			}
		}
	}

	public void showSelectedRecords() {
		// This flag skips exactly one call and then resets itself. The select methods clear it
		// before changing the source row, so the refresh triggered by that change leaves the
		// record selection to them.
		if(!showSelectedRecords) {
			showSelectedRecords = true;
			return;
		}
		switch(selectedRecordList.size()) {
			case 0:
				showFirstRecord();
				break;
			default:
				int num = 0;
				int sz = selectedRecordList.size();
				for(int i=0;i<sz;++i) {
					Record record = (Record)selectedRecordList.get(i);
					int idx = (filterMode) ? filteredRecordList.indexOf(record) : recordList.indexOf(record);
					if(idx != -1 ) {						
						// Passing true extends the selection, so every saved record still in the
						// list ends up selected.
						recordTableView.selectRowIndexes(new NSIndexSet(idx), true);
						num += 1;
					}
				}
				if(num == 0) {
					// none of the selected records are in the current list
					showFirstRecord();						
				} else {
					recordTableView.scrollRowToVisible(recordTableView.selectedRowIndexes().firstIndex());			
				}
		}
	}
	
	public void showImportMappingEditor(int type, String filename) {
		int numFields = 0;
		
		try {
			recordImportFilename = filename;
			FileInputStream is = new FileInputStream(recordImportFilename);
			// The field count depends on the header checkbox. Any failure, a missing file
			// included, shows the format alert and no sheet, and mappingPanelMode is then left as
			// it was.
			numFields = ExcelCSVParser.getNumFields(is,importViewHasHeaderCheckbox.state() == NSCell.OnState);
			is.close();
			mappingPanelMode = 1;
			mappingPanelTitle.setStringValue(NSBundle.localizedString("MSG_MAP_IMPORT"));
			mappingPanelDefaultButton.setTitle(NSBundle.localizedString("BUTTON_IMPORT"));
			Category category = database.getCategory(type);
			mappingEditorView.showImportEditor(category,numFields);
		} catch (Exception e) {
			NSAlertPanel.runAlert(
				NSBundle.localizedString("ERR_INVALID_FILE_FORMAT"),
				NSBundle.localizedString("ERR_INVALID_FILE_FORMAT_SUB"),
				NSBundle.localizedString("BUTTON_OK"),
				null,
				null
			);
			return;
		}
		showModalSheet(mappingPanel,mainWindow);	
	}

	public void showInfoPasswordWindow() {
		passwordWindowMode = 0;
		passwordWindowTitleField.setStringValue(NSBundle.localizedString("MSG_AUTH_REQUIRED"));
		passwordWindowMessageField.setStringValue(NSBundle.localizedString("MSG_AUTH_REQUIRED_SUB"));
		passwordWindowPasswordField.setStringValue("");
		passwordWindowAlternateButton.setHidden(true);
		passwordWindowOtherButton.setTitle(NSBundle.localizedString("BUTTON_QUIT"));
		passwordWindowDefaultButton.setTitle(NSBundle.localizedString("BUTTON_OK"));
		passwordWindow.center();
		NSApplication.sharedApplication().runModalForWindow(passwordWindow);
	}
		
	public void showModalSheet(NSWindow sheet,NSWindow window) {
		NSApplication.sharedApplication().beginSheet(sheet,window,null,null,null);
		// modalSheetOpen is set after beginSheet, which returns at once and does not wait for the
		// sheet to end.
		modalSheetOpen = true;
	}
	
	public void showMoveMappingEditor(int origin, int dest) {
		mappingPanelMode = 0;
		mappingPanelTitle.setStringValue(NSBundle.localizedString("MSG_MAP_MOVE"));
		mappingPanelDefaultButton.setTitle(NSBundle.localizedString("BUTTON_MOVE"));
		Category oldCategory = database.getCategory(origin);
		Category newCategory = database.getCategory(dest);	
		mappingEditorView.showMoveEditor(oldCategory,newCategory);
		showModalSheet(mappingPanel,mainWindow);	
	}
		
	public void showNoEntrySelected() {
		editRecordButton.setEnabled(false);
		editRecordButton.setState(NSCell.OffState);
		currentRecord = null;
		recordView.showNoEntrySelected();
	}

	public void showNumRecords(int num) {
		// While searching, every count uses the "found" text, 1 and 0 included. Otherwise only 1
		// gets the singular text.
		if(searchInProgress) {
			numRecordsField.setStringValue(""+num+NSBundle.localizedString("SRCH_FOUND"));
			numRecordsWhiteField.setStringValue(""+num+NSBundle.localizedString("SRCH_FOUND"));
		} else {
			switch(num) {
			case 1:
				numRecordsField.setStringValue(NSBundle.localizedString("SRCH_ONE_ENTRY"));
				numRecordsWhiteField.setStringValue(NSBundle.localizedString("SRCH_ONE_ENTRY"));
				break;
			default:
				numRecordsField.setStringValue(""+num+NSBundle.localizedString("SRCH_ENTRIES"));
				numRecordsWhiteField.setStringValue(""+num+NSBundle.localizedString("SRCH_ENTRIES"));
			}
		}
	}
	
	public void showPrefsView(Object toolbarItem) {
		if(toolbarItem == prefsPanelGeneralToolbarItem) {
			if(prefsPanelCurrentView == prefsPanelGeneralView || prefsPanelCurrentView == prefsPanelPantherGeneralView) {
				// General options are already displayed
				return;
			} else {
				// Use the Panther layout on Mac OS X 10.3
				String osVer = System.getProperty("os.version");
				if(osVer.startsWith("10.3")) {
					prefsPanelCurrentView = prefsPanelPantherGeneralView;
				} else {
					prefsPanelCurrentView = prefsPanelGeneralView;
				}
			}
		} else if(toolbarItem == prefsPanelSecurityToolbarItem) {
			if(prefsPanelCurrentView == prefsPanelSecurityView) {
				// Security options are already displayed
				return;
			} else {
				// switch to security options view
				prefsPanelCurrentView = prefsPanelSecurityView;
			}
		} else {
			if(prefsPanelCurrentView == prefsPanelDisplayView) {
				// Display options are already displayed
				return;
			} else {
				// switch to display options view
				prefsPanelCurrentView = prefsPanelDisplayView;
			}
		}
		// The empty view is shown during the animated resize so the outgoing view is not stretched
		// with the frame.
		prefsPanel.setContentView(prefsPanelEmptyView);
		NSRect oldRect = prefsPanel.frame();
		NSRect newViewRect = prefsPanelCurrentView.bounds();
		float nonContentHeight = getNonContentHeightForWindow(prefsPanel);
		// Cocoa frames grow up from the bottom-left, so y is lowered by the height change to keep
		// the top edge still. Example: y 400, height 300, new view height 200, non-content 22
		// gives y 478 and height 222, and the top stays at 700.
		NSRect newWindowRect = new NSRect(oldRect.x(),oldRect.y() - (newViewRect.height() - oldRect.height() + nonContentHeight),newViewRect.width(),newViewRect.height()+nonContentHeight);
		prefsPanel.setFrame(newWindowRect,true,true);
		prefsPanel.setContentView(prefsPanelCurrentView);
		prefsPanel.display();
	}
	
	public void showProgressPanel() {
		// runModalSession runs the session once and returns, so work continues while the panel is
		// up. The session is kept in progressPanelModalSession.
		progressPanelModalSession = NSApplication.sharedApplication().beginModalSessionForWindow(progressPanel);	
		NSApplication.sharedApplication().runModalSession(progressPanelModalSession);
	}
	
	public void showPurchaseMessage(String title,String message) {
		// The buttons are Later (default), Purchase (alternate) and Register (other). A failed
		// attempt to open the purchase page is ignored.
		int answer = NSAlertPanel.runAlert(
			title,
			message,
			NSBundle.localizedString("BUTTON_LATER"),
			NSBundle.localizedString("BUTTON_PURCHASE"),
			NSBundle.localizedString("BUTTON_REGISTER")
		);
		if(answer == NSAlertPanel.AlternateReturn) {
			// Open up product purchase url
			try {
				NSWorkspace.sharedWorkspace().openURL(new URL("http://www.vendor.example/purchase.asp"));
			} catch (Exception e) {
			}
		} else if(answer == NSAlertPanel.OtherReturn) {
			// Open up registration dialog
			showRegistrationWindow(this);
		} else {
			// user has chosen not to purchase yet
			if(!applicationInitialized) {
				showApplicationWindow();
			}
		}
	}
	
	public void showRecordFromMetadataFile(String filename) {
		NSData plistData = new NSData(new File(filename));
		int un[] = new int[1];
		// XML property list format
		un[0] = 100;
		String[] arr = new String[1];
		// The 0 option asks for an immutable property list.
		NSDictionary propertyList = (NSDictionary)NSPropertyListSerialization.propertyListFromData(plistData,0,un,arr);
		
		String id = (String)propertyList.objectForKey("ID");
		try {
			int recordId = Integer.parseInt(id);
			selectSourceAndRecord(Source.all,database.getRecord(recordId));
		} catch (java.lang.NumberFormatException e) {}
	}
	
	public void showRevertPasswordWindow() {
		passwordWindowMode = 1;
		passwordWindowTitleField.setStringValue(NSBundle.localizedString("MSG_AUTH_REQUIRED"));
		// An empty password selects the message for a database with no password.
		if(password.length() == 0) {
			passwordWindowMessageField.setStringValue(NSBundle.localizedString("MSG_REVERT_NO_PASSWD_SUB"));
		} else {
			passwordWindowMessageField.setStringValue(NSBundle.localizedString("MSG_REVERT_PASSWD_SUB"));
		}
		passwordWindowPasswordField.setStringValue("");
		passwordWindowAlternateButton.setHidden(true);
		passwordWindowOtherButton.setTitle(NSBundle.localizedString("BUTTON_CANCEL"));
		passwordWindowDefaultButton.setTitle(NSBundle.localizedString("BUTTON_OK"));
		passwordWindow.center();
		NSApplication.sharedApplication().runModalForWindow(passwordWindow);
	}
	
	public void showUnlockApplicationPasswordWindow() {
		passwordWindowMode = 3;
		passwordWindowTitleField.setStringValue(NSBundle.localizedString("MSG_AUTH_UNLOCK"));
		passwordWindowMessageField.setStringValue(NSBundle.localizedString("MSG_AUTH_UNLOCK_SUB"));
		passwordWindowPasswordField.setStringValue("");
		passwordWindowAlternateButton.setHidden(true);
		passwordWindowOtherButton.setTitle(NSBundle.localizedString("BUTTON_QUIT"));
		passwordWindowDefaultButton.setTitle(NSBundle.localizedString("BUTTON_OK"));
		passwordWindow.center();
		NSApplication.sharedApplication().runModalForWindow(passwordWindow);
	}
		
	public void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (Exception e) {
		}			
	}
}
