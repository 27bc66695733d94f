package com.dorsatix.info;

import com.apple.cocoa.application.NSAlertPanel;
import com.apple.cocoa.application.NSApplication;
import com.apple.cocoa.application.NSPanel;
import com.apple.cocoa.application.NSProgressIndicator;
import com.apple.cocoa.application.NSSearchField;
import com.apple.cocoa.application.NSSplitView;
import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.application.NSView;
import com.apple.cocoa.application.NSWindow;
import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSBundle;
import com.apple.cocoa.foundation.NSMutableDictionary;
import com.apple.cocoa.foundation.NSNotification;
import com.apple.cocoa.foundation.NSNotificationCenter;
import com.apple.cocoa.foundation.NSRect;
import com.apple.cocoa.foundation.NSSelector;
import com.apple.cocoa.foundation.NSUserDefaults;
import com.dorsatix.info.appkit.CustomTableView;
import com.dorsatix.info.appkit.MappingEditorView;
import com.dorsatix.info.appkit.RecordView;
import com.dorsatix.info.appkit.RecordViewDelegate;
import com.dorsatix.info.convert.DatabaseSerializer;
import com.dorsatix.info.db.Version_1_0.Category;
import com.dorsatix.info.db.Version_1_0.Database;
import com.dorsatix.info.db.Version_1_0.DatabaseException;
import com.dorsatix.info.db.Version_1_0.Field;
import com.dorsatix.info.db.Version_1_0.Record;
import com.dorsatix.info.db.Version_1_0.RecordFilter;
import com.dorsatix.info.db.Version_1_0.SecureFileDatabaseDAO;
import com.dorsatix.util.CSVParserException;
import com.dorsatix.util.ExcelCSVParser;
import com.dorsatix.util.ProgressCallbackHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;

public class Controller implements RecordViewDelegate, ProgressCallbackHandler {

	static final File databaseFile = new File(databaseDir, "info.dat");

	static final File lockDatabaseFile = new File(documentsDirPath, "lock.dat");

	static final File registrationFile = new File(registrationDir, "info.registered");

	static final File METADATA_DIR = new File(System.getProperty("user.home") + File.separatorChar
			+ "Library" + File.separatorChar + "Caches" + File.separatorChar + "Metadata"
			+ File.separatorChar + "xhead" + File.separatorChar + "info.xhead");

	Database database;

	String password;

	SourceList sourceList;

	List recordList;

	List filteredRecordList;

	Source currentSource;

	Record currentRecord;

	Stack undoStack;

	CustomTableView sourceTableView;

	CustomTableView recordTableView;

	MappingEditorView mappingEditorView;

	NSNotificationCenter notificationCenter;

	NSSelector passwordAlertSheetDismissSelector;

	NSSelector didSaveDatabaseCallbackSelector;

	NSSelector databaseSaveFailedCallbackSelector;

	NSSelector didOpenDatabaseCallbackSelector;

	NSSelector didOpenDatabaseBackupUsingPasswordSelector;

	NSSelector databaseOpenFailedCallbackSelector;

	NSSelector databaseOpenFailedForBackupUsingPasswordSelector;

	int mappingPanelMode = -1;

	int iPodMode = -1;

	boolean applicationRegistered = false;

	boolean trialPeriodExpired = false;

	boolean applicationInitialized = false;

	boolean applicationLocked = false;

	boolean convertDatabase = false;

	boolean modalSheetOpen = false;

	boolean filterMode = false;

	boolean searchInProgress = false;

	String databaseBackupFilename;

	NSArray draggedItems;

	/* UI Components */

	NSWindow registrationWindow;

	NSWindow prefsPanel;

	NSPanel passwordGenPanel;

	NSWindow mainWindow;

	NSSplitView splitView;

	RecordView recordView;

	NSSearchField searchField;

	NSPanel progressPanel;

	NSTextField progressPanelMessage;

	NSProgressIndicator progressPanelBar;

	NSPanel mappingPanel;

	public void openDatabase(File file, String password,
			NSSelector didOpenDatabaseCallbackSelector, NSSelector databaseOpenFailedCallbackSelector) {

		// The callbacks are kept on the controller, not in the notification, so each call replaces
		// the selectors of the previous one.
		this.didOpenDatabaseCallbackSelector = didOpenDatabaseCallbackSelector;
		this.databaseOpenFailedCallbackSelector = databaseOpenFailedCallbackSelector;

		/* Post Notification to Open Database */
		NSMutableDictionary userInfo = new NSMutableDictionary();
		userInfo.setObjectForKey(password, "Password");
		userInfo.setObjectForKey(file.getPath(), "Filename");
		notificationCenter.postNotification("info.xhead.openDatabase", userInfo);

	}

	public boolean openDatabaseWithJava(File file, String password) {
		try {
			// Every DatabaseException becomes false, and its detail is dropped.
			database = SecureFileDatabaseDAO.open(file, password);
			log("LOG: Database Version 1.0 was detected.");
			return true;
		} catch (DatabaseException e) {
			return false;
		}
	}

	public void saveDatabase(File file, String password, boolean reportProgress,
			NSSelector didSaveDatabaseCallbackSelector, NSSelector databaseSaveFailedCallbackSelector) {

		// As with opening, these replace any selectors from an earlier save.
		this.didSaveDatabaseCallbackSelector = didSaveDatabaseCallbackSelector;
		this.databaseSaveFailedCallbackSelector = databaseSaveFailedCallbackSelector;

		/* Post Notification to Save Database */
		NSMutableDictionary userInfo = new NSMutableDictionary();
		userInfo.setObjectForKey(DatabaseSerializer.serialize(database), "Database");
		userInfo.setObjectForKey(password, "Password");
		userInfo.setObjectForKey(file.getPath(), "Filename");
		// The flag travels as an Integer, 1 or 0, because the dictionary holds objects.
		userInfo.setObjectForKey(new Integer(reportProgress ? 1 : 0), "ReportProgress");

		incrementProgressBy(1);

		notificationCenter.postNotification("info.xhead.saveDatabase", userInfo);
	}

	public void incrementProgressBy(double inc) {
		progressPanelBar.incrementBy(inc);
		progressPanelBar.setNeedsDisplay(true);
		progressPanelBar.displayIfNeeded();
	}

	public void incrementProgressNotification(NSNotification n) {
		incrementProgressBy(1);
	}

	public void initializeApplication() {

		// With no database file, a new one is created first. If the older lock file exists, the
		// user may import it. Declining, or having no lock file, adds a sample record, checks
		// registration and returns without asking for a password.
		if (!databaseFile.exists()) {
			createDatabase();
			if (lockDatabaseFile.exists()) {
				int result = NSAlertPanel.runAlert(NSBundle.localizedString("MSG_PREV_LOCK_DB"),
						NSBundle.localizedString("MSG_IMPORT_PREV_LOCK_DB"), NSBundle
								.localizedString("BUTTON_YES"), null, NSBundle
								.localizedString("BUTTON_CANCEL"));
				if (result == NSAlertPanel.DefaultReturn) {
					convertDatabase = true;
				}
			}
			if (!convertDatabase) {
				addSampleRecord();
				checkRegistration();
				return;
			}
		}

		// The keychain preference takes precedence even when converting, so the convert password
		// window is shown only when it is off.
		if (NSUserDefaults.standardUserDefaults().booleanForKey("UseKC")) {
			retrievePasswordFromKeychain();
		} else if (convertDatabase) {
			showConvertPasswordWindow();
		} else {
			showInfoPasswordWindow();
		}

	}

	public void initializeRecordList() {
		recordList.clear();
		filteredRecordList.clear();
		recordList.addAll(database.getRecordList());
		sortRecordsByPreference(recordList);
	}

	public void initializeSourceList() {
		sourceList.clear();
		// The all-records source is added before the categories; where it ends up depends on the
		// later sort in refreshSourceList.
		sourceList.add(Source.all);
		/* Add Categories */
		List categoryList = database.getCategoryList();
		for (int i = 0, size = categoryList.size(); i < size; i++) {
			sourceList.add((Category) categoryList.get(i));
		}
	}

	public void initializeViews() {
		initializeSourceList();
		initializeRecordList();
		refreshSourceList();
	}

	public void lockApplication() {
		applicationLocked = true;
		mainWindow.performClose(this);

		/* Close Preferences and Password Generator Panel */
		prefsPanel.performClose(this);
		passwordGenPanel.performClose(this);

		showUnlockApplicationPasswordWindow();
	}

	public void moveRecords() {

		closeModalSheet(mappingPanel);

		Category targetCategory = mappingEditorView.getTargetCategory();
		Category sourceCategory = mappingEditorView.getSourceCategory();
		int mapping[] = mappingEditorView.getMapping();

		// Type 2 is a category source. The undo data is tied to the category the records came
		// from.
		RecordListActionData actionData = new RecordListActionData(sourceList.get(2,
				sourceCategory.getId()));

		// Dragged row indexes are resolved against filteredRecordList before this method deletes
		// or adds any record.
		List recordList = new ArrayList();
		for (int i = 0; i < draggedItems.count(); i++) {
			int rowIndex = ((Integer) draggedItems.objectAtIndex(i)).intValue();
			recordList.add(filteredRecordList.get(rowIndex));
		}

		/* Move Records */
		for (int i = 0, size = recordList.size(); i < size; i++) {
			Record record = (Record) recordList.get(i);

			deleteRecord(record);

			// A clone of the original record is kept so that undo can put it back unchanged.
			actionData.add((Record) record.clone());

			int numFields = targetCategory.getNumberOfFields();
			Record r = new Record(targetCategory.getId(), getFieldAtIndex(record, mapping[0]),
					numFields);
			for (int j = 0; j < numFields; j++) {
				r.setValue(j, getFieldAtIndex(record, mapping[j + 1]));
			}
			// The mapping array holds one source column per target slot: index 0 for the name, 1
			// to numFields for the fields, and the last entry for the notes. A category with 3
			// fields therefore needs 5 entries: name, f0, f1, f2, notes.
			r.setNotes(getFieldAtIndex(record, mapping[mapping.length - 1]));

			// Moved records keep their original created and modified dates.
			r.setCreatedDate(record.getCreatedDate());
			r.setModifiedDate(record.getModifiedDate());

			addRecord(r);
		}
		// This sorts the field, not the local recordList declared above, which only holds the
		// dragged records.
		sortRecordsByPreference(this.recordList);
		refreshRecordList();
		showFirstRecord();

		/* Single record move or multiple records move */
		int action;
		// Code 6 marks a single-record move and 7 a multi-record move.
		if (actionData.list.size() == 1) {
			action = 6;
		} else {
			action = 7;
		}
		addUndoAction(new UndoAction(action, actionData));

		mainWindow.setDocumentEdited(true);

		// A value of -1 marks the mapping panel as idle again.
		mappingPanelMode = -1;

	}

	public void noiPodFound(NSNotification n) {

		closeModalSheet(progressPanel);

		/* Visual Indication to the User that no iPod was Found */
		NSAlertPanel
				.runAlert(NSBundle.localizedString("MSG_NO_IPOD"), NSBundle
						.localizedString("MSG_NO_IPOD_SUB"), NSBundle.localizedString("BUTTON_OK"),
						null, null);

		// A value of -1 marks no iPod operation in progress; removeFromiPod sets it to 1.
		iPodMode = -1;
	}

	public boolean passwordCreated() {
		// A non-empty password lets the caller proceed. An empty one opens a sheet and marks
		// modalSheetOpen.
		if (password.length() != 0) {
			return true;
		}
		NSAlertPanel.beginAlertSheet(NSBundle.localizedString("MSG_CREATE_PASSWD"), NSBundle
				.localizedString("BUTTON_SHOW_PREFS"), null, NSBundle.localizedString("BUTTON_CANCEL"),
				mainWindow, this, null, passwordAlertSheetDismissSelector, null, NSBundle
						.localizedString("MSG_CREATE_PASSWD_SUB"));
		modalSheetOpen = true;
		return false;
	}

	public void performSearch() {

		String searchString = searchField.stringValue().toLowerCase();
		int length = searchString.length();
		filteredRecordList.clear();

		// An empty search returns to plain source filtering. Otherwise, only source types 0 and 2
		// fill the filtered list; any other type leaves it empty.
		switch (length) {
		case 0:
			searchInProgress = false;
			filterRecordsBySource(sourceTableView.selectedRow());
			break;
		default:
			searchInProgress = true;
			switch (currentSource.type) {
			case 0:
				RecordFilter.filterByText(recordList, filteredRecordList, searchString);
				break;
			case 2:
				RecordFilter.filterByCategory(recordList, filteredRecordList, database
						.getCategory(currentSource.id), searchString);
				break;
			}

			// filterMode is set only on this non-empty search path.
			filterMode = true;

			recordTableView.reloadData();
			showNumRecords(filteredRecordList.size());
		}
	}

	public Category readCategoryTemplate(ExcelCSVParser parser) throws CSVParserException,
			IOException {

		// The category name is taken from the first column of the first getFields call, and the
		// field names from the second call.
		parser.skipLine();
		String categoryName = parser.getFields()[0];
		String[] fields = parser.getFields();
		List fieldList = new ArrayList();
		// A line parsed as a single empty field yields a category with no fields.
		if (fields.length == 1 && fields[0].length() == 0) {
			return new Category(categoryName, fieldList);
		} else {
			for (int i = 0; i < fields.length; i++) {
				fieldList.add(new Field(fields[i]));
			}
			return new Category(categoryName, fieldList);
		}
	}

	public void redoDeleteCategory(CategoryActionData actionData) {
		undoStack.push(new UndoAction(12, actionData));
		deleteCategory(actionData.category);
		sourceTableView.reloadData();
		selectSource(Source.all);
	}

	public void redoDeleteRecord(RecordActionData actionData) {
		undoStack.push(new UndoAction(4, actionData));
		deleteRecord(actionData.record);
		selectSourceAndFirstRecord(actionData.selectedSource);
	}

	public void redoDeleteRecords(RecordListActionData actionData) {
		undoStack.push(new UndoAction(5, actionData));
		deleteRecordList(actionData.list);
		selectSourceAndFirstRecord(actionData.selectedSource);
	}

	public void redoEditCategory(CategoryActionData actionData) {

		// The category as it stands now is captured before it is overwritten, so code 11 can undo
		// this redo.
		CategoryActionData modActionData = new CategoryActionData(database
				.getCategory(actionData.category.getId()));

		undoStack.push(new UndoAction(11, modActionData));

		/* Update Category */
		database.setCategory(actionData.category.getId(), actionData.category);

		/* Update Related Records */
		for (int i = 0, size = actionData.recordList.size(); i < size; i++) {
			Record modifiedRecord = (Record) actionData.recordList.get(i);
			Record origRecord = database.getRecord(modifiedRecord.getId());
			// Each stored record is cloned before it is replaced, so the undo entry holds the
			// pre-redo values.
			modActionData.addRecord((Record) origRecord.clone());

			database.setRecord(modifiedRecord.getId(), modifiedRecord);
			/* Update Related Record in record list */
			recordList.set(recordList.indexOf(modifiedRecord), modifiedRecord);
		}

		/* Set Name of Selected Source */
		Source selectedSource = sourceList.get(actionData.category);
		selectedSource.name = actionData.category.getName();
		selectedSource.id = actionData.category.getId();

		refreshSourceList();

		currentRecord = null;

		selectSource(sourceList.get(actionData.category));
	}

	public void redoEditRecord(RecordActionData actionData) {

		Record oldRecord = database.getRecord(actionData.record.getId());
		RecordActionData modActionData = new RecordActionData(actionData.selectedSource,
				(Record) oldRecord.clone());

		undoStack.push(new UndoAction(1, modActionData));

		database.setRecord(actionData.record.getId(), actionData.record);

		/* Update Record */
		recordList.set(recordList.indexOf(actionData.record), actionData.record);
		sortRecordsByPreference(recordList);

		currentRecord = null;

		selectSourceAndRecord(actionData.selectedSource, actionData.record);
	}

	public void redoImport(RecordListActionData actionData) {

		undoStack.push(new UndoAction(14, actionData));

		restoreRecordList(actionData.list);

		sortRecordsByPreference(recordList);

		selectSource(actionData.selectedSource);
	}

	public void redoMoveRecords(int undoAction, RecordListActionData actionData) {

		/* Copy Current Record List for Undo Operation */
		RecordListActionData currentListData = new RecordListActionData(actionData.selectedSource);
		for (int i = 0, size = actionData.list.size(); i < size; i++) {
			Record modifiedRecord = (Record) actionData.list.get(i);

			/* Copy Current Record List for Undo Operation */
			Record currentRecord = deleteRecord(modifiedRecord);
			currentListData.add((Record) currentRecord.clone());

			addRecord(modifiedRecord);
		}
		sortRecordsByPreference(recordList);
		// The undo entry is pushed only after every record has been swapped, under the code the
		// caller passed in.
		undoStack.push(new UndoAction(undoAction, currentListData));

		selectSource(actionData.selectedSource);
	}

	public void redoNewCategory(int undoAction, CategoryActionData actionData) {

		addCategory(actionData.category);

		undoStack.push(new UndoAction(undoAction, actionData));

		refreshSourceList();

		selectSource(sourceList.get(actionData.category));
	}

	public void redoNewRecord(int undoAction, RecordActionData actionData) {

		undoStack.push(new UndoAction(undoAction, actionData));

		addRecord(actionData.record);

		sortRecordsByPreference(recordList);

		selectSourceAndRecord(actionData.selectedSource, actionData.record);
	}

	public void redoRenameSource(RenameSourceActionData actionData) {

		Source selectedSource = sourceList.get(actionData.source.type, actionData.source.id);

		// The clone keeps the old name, for undo code 13.
		RenameSourceActionData modActionData = new RenameSourceActionData((Source) selectedSource
				.clone());

		undoStack.push(new UndoAction(13, modActionData));

		/* Set Name of Selected Source */
		selectedSource.name = actionData.source.name;

		/* Set Name of Corresponding Category */
		switch (actionData.source.type) {
		// Only category sources (type 2) have a category whose name must follow.
		case 2:
			Category category = database.getCategory(actionData.source.id);
			category.setName(actionData.source.name);
			break;
		}

		refreshSourceList();

		selectSource(actionData.source);
	}

	public void refreshSourceList() {
		sourceList.sort();
		sourceTableView.reloadData();
	}

	public void refreshRecordList() {
		saveRecordSelection();
		recordTableView.deselectAll(null);
		if (searchInProgress) {
			performSearch();
		} else {
			filterRecordsBySource(sourceTableView.selectedRow());
		}
	}

	public void registrationFileIsValid(NSNotification n) {
		log("LOG: Registration File is Valid.");

		applicationRegistered = true;

		/* Initialize Application */
		initializeApplication();
	}

	public void registrationFileIsInvalid(NSNotification n) {

		RegistrationInfo info = RegistrationHelper.getRegistrationInfo(registrationFile);
		// A non-null result means the file could be read in the older format. It is then rewritten
		// as version 1.1 through a notification instead of initializing here.
		if (info != null) {
			/* Upgrade Registration File */
			log("LOG: Registration File is Version 1.0.");

			applicationRegistered = true;

			NSMutableDictionary registrationInfo = new NSMutableDictionary();
			registrationInfo.setObjectForKey(info.name, "Name");
			registrationInfo.setObjectForKey(info.email, "Email");
			registrationInfo.setObjectForKey(info.key, "Key");

			NSMutableDictionary userInfo = new NSMutableDictionary();
			userInfo.setObjectForKey(registrationInfo, "RegistrationInfo");
			userInfo.setObjectForKey(registrationFile.getPath(), "Filename");

			log("LOG: Upgrading Registration File to Version 1.1.");

			notificationCenter.postNotification("info.xhead.saveRegistrationFile", userInfo);
		} else {
			/* Initialize Application */
			initializeApplication();
		}
	}

	public void registrationFileSaved(NSNotification n) {
		// A visible registration window means the file was saved from that window. Otherwise this
		// save came from the upgrade during startup, which still has to initialize.
		if (registrationWindow.isVisible()) {
			log("LOG: Registration File was successfully upgraded to Version 1.1.");

			registrationWindow.close();
			NSApplication.sharedApplication().stopModal();

			applicationRegistered = true;
			trialPeriodExpired = false;

			// The main window is shown only if startup has not already done so.
			if (!applicationInitialized) {
				showApplicationWindow();
			}
		} else {
			log("LOG: Registration File was successfully upgraded to Version 1.1.");
			initializeApplication();
		}
	}

	public void removeCancelAction() {
		// An empty stack returns here, since peek would throw EmptyStackException.
		if (undoStack.size() == 0)
			return;
		UndoAction undoAction = (UndoAction) undoStack.peek();
		// Only codes 2 and 3 are popped; any other entry on top stays.
		if (undoAction.action == 2
				|| undoAction.action == 3) {
			undoStack.pop();
		}
	}

	public void removeFromiPod(Object sender) {
		iPodMode = 1;

		/* Post Notification to Find iPod */
		notificationCenter.postNotification("info.xhead.findiPod", null);
	}

	public void removeMetadataFiles(boolean showProgress) {

		if (!METADATA_DIR.exists()) {
			return;
		}

		File[] files = METADATA_DIR.listFiles();
		// An empty directory returns before the progress panel is shown.
		if (files.length == 0) {
			return;
		}

		if (showProgress) {
			progressPanelMessage.setStringValue(NSBundle.localizedString("MSG_DISABLE_SPOTLIGHT"));
			progressPanelBar.setIndeterminate(true);
			progressPanelBar.startAnimation(null);
			showProgressPanel();
		}

		for (int i = 0; i < files.length; i++) {
			// Only the directory's entries are deleted, not the directory itself, and failed
			// deletions are ignored.
			files[i].delete();
		}

		if (showProgress) {
			closeProgressPanel();
		}

	}

	public void removePasswordFromKeychain() {
		/* Post Notification to Remove Password from Keychain */
		notificationCenter.postNotification("info.xhead.removePassword", null);
	}

	public void renameSource(Source source, String name) {

		// Renaming to the same name does nothing and records no undo entry.
		if (name.equals(source.name)) {
			return;
		}

		/* Save in Case It Needs to Be Undone */
		RenameSourceActionData actionData = new RenameSourceActionData((Source) source.clone());
		source.name = name;

		/* Set Name of Corresponding Category */
		switch (source.type) {
		// Only category sources get an undo entry; other source types are renamed without one.
		case 2:
			/* Add Undo Action */
			addUndoAction(new UndoAction(13, actionData));
			/* Set Name of Category */
			Category category = database.getCategory(source.id);
			category.setName(name);
			break;
		}

		/* Update Source List */
		refreshSourceList();
		selectSource(source);

		/* Update Title */
		recordView.setCategoryTitle(name);

		mainWindow.setDocumentEdited(true);
	}

	public void restoreSplitViewDefaults() {

		String positionString = NSUserDefaults.standardUserDefaults().stringForKey(
				"SplitViewPositions");
		if (positionString == null) {
			return;
		}

		try {
			StringTokenizer st = new StringTokenizer(positionString, ",");

			// The preference holds twelve comma-separated floats: x, y, width and height for each
			// of the three split view subviews, as in "0,0,150,400,151,0,250,400,402,0,500,400".
			// Too few tokens or a non-number throws into the catch, and because that happens
			// before any frame is set, the current layout stays.
			NSRect sourceFrame = new NSRect(Float.parseFloat(st.nextToken()), Float.parseFloat(st
					.nextToken()), Float.parseFloat(st.nextToken()), Float
					.parseFloat(st.nextToken()));

			NSRect recordFrame = new NSRect(Float.parseFloat(st.nextToken()), Float.parseFloat(st
					.nextToken()), Float.parseFloat(st.nextToken()), Float
					.parseFloat(st.nextToken()));

			NSRect recordViewFrame = new NSRect(Float.parseFloat(st.nextToken()), Float
					.parseFloat(st.nextToken()), Float.parseFloat(st.nextToken()), Float
					.parseFloat(st.nextToken()));

			((NSView) splitView.subviews().objectAtIndex(0)).setFrame(sourceFrame);
			((NSView) splitView.subviews().objectAtIndex(1)).setFrame(recordFrame);
			((NSView) splitView.subviews().objectAtIndex(2)).setFrame(recordViewFrame);
			splitView.adjustSubviews();
		} catch (Exception ex) {
			return;
		}

	}

	public void retrievePasswordFromKeychain() {
		/* Post Notification to Retrieve Password from Keychain */
		notificationCenter.postNotification("info.xhead.retrievePassword", null);
	}

	public void revertToDatabaseBackup(String filename, boolean deleteFile) {
		// The alternate button is Cancel. Cancelling still removes the temporary backup when
		// deleteFile is true.
		if (NSAlertPanel.runCriticalAlert(NSBundle.localizedString("MSG_REVERT"),
				NSBundle.localizedString("MSG_REVERT_SUB"),
				NSBundle.localizedString("BUTTON_REVERT"),
				NSBundle.localizedString("BUTTON_CANCEL"), null) == NSAlertPanel.AlternateReturn) {
			if (deleteFile) {
				deleteTempBackupFile();
			}
			return;
		}

		databaseBackupFilename = filename;

		// With no password set, the user is asked for one. Otherwise the backup is opened with the
		// current password through the backup-specific callbacks.
		if (password.length() == 0) {
			showRevertPasswordWindow();
			return;
		}

		openDatabase(new File(databaseBackupFilename), password,
				didOpenDatabaseBackupUsingPasswordSelector,
				databaseOpenFailedForBackupUsingPasswordSelector);
	}

	public void saveDatabase(NSSelector didSaveDatabaseCallbackSelector,
			NSSelector databaseSaveFailedCallbackSelector) {
		/* Initialize Progress Indicator */
		progressPanelMessage.setStringValue(databaseFile.exists() ? NSBundle
				.localizedString("MSG_SAVING_DATABASE") : NSBundle
				.localizedString("MSG_CREATING_DATABASE"));
		progressPanelBar.setIndeterminate(false);
		// The maximum is 5 with Spotlight enabled and 4 without. The increment of 1 made before
		// the save notification is posted counts toward it, and further steps arrive through
		// incrementProgressNotification.
		progressPanelBar.setDoubleValue(0.0f);
		if (isSpotlightEnabled()) {
			progressPanelBar.setMaxValue(5);
		} else {
			progressPanelBar.setMaxValue(4);
		}

		showProgressPanel();

		saveDatabase(databaseFile, password, true, didSaveDatabaseCallbackSelector,
				databaseSaveFailedCallbackSelector);
	}

}
