package com.dorsatix.info;

import com.apple.cocoa.application.NSAlertPanel;
import com.apple.cocoa.application.NSApplication;
import com.apple.cocoa.application.NSButton;
import com.apple.cocoa.application.NSPanel;
import com.apple.cocoa.application.NSProgressIndicator;
import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.application.NSWindow;
import com.apple.cocoa.application.NSWorkspace;
import com.apple.cocoa.foundation.NSBundle;
import com.apple.cocoa.foundation.NSDictionary;
import com.apple.cocoa.foundation.NSHFSFileTypes;
import com.apple.cocoa.foundation.NSIndexSet;
import com.apple.cocoa.foundation.NSMutableDictionary;
import com.apple.cocoa.foundation.NSNotification;
import com.apple.cocoa.foundation.NSNotificationCenter;
import com.apple.cocoa.foundation.NSPathUtilities;
import com.apple.cocoa.foundation.NSSelector;
import com.dorsatix.info.appkit.CustomTableView;
import com.dorsatix.info.appkit.MappingEditorView;
import com.dorsatix.info.appkit.RecordView;
import com.dorsatix.info.appkit.RecordViewDelegate;
import com.dorsatix.info.convert.Convert;
import com.dorsatix.info.db.Version_1_0.Category;
import com.dorsatix.info.db.Version_1_0.Database;
import com.dorsatix.info.db.Version_1_0.Record;
import com.dorsatix.info.db.Version_1_0.RecordFilter;
import com.dorsatix.util.ExcelCSVParser;
import com.dorsatix.util.ExcelCSVPrinter;
import com.dorsatix.util.ProgressCallbackHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Controller implements RecordViewDelegate, ProgressCallbackHandler {
	/**
	 * File attributes that tag exported CSV files with the HFS type 'TEXT'.
	 */
	static final NSDictionary textFileTypeDict = new NSDictionary(new Integer(NSHFSFileTypes.hfsTypeCodeFromFileType("'TEXT'")), "NSFileHFSTypeCode");
	static final File databaseFile = new File(databaseDir, "info.dat");
	static final File lockDatabaseFile = new File(documentsDirPath, "lock.dat");
	
	Database database;
	String password;
	
	SourceList sourceList;
	List recordList, filteredRecordList, selectedRecordList;
	Source currentSource;
	Record currentRecord;
	
	CustomTableView sourceTableView, recordTableView;
	MappingEditorView mappingEditorView;
	
	NSNotificationCenter notificationCenter;
	
	NSSelector didOpenDatabaseUsingPasswordWindowSelector, didOpenDatabaseBackupUsingPasswordWindowSelector;
	NSSelector databaseOpenFailedUsingPasswordWindowSelector, databaseOpenFailedForBackupUsingPasswordWindowSelector;

	/**
	 * -1 means no mode is active for each of these mode fields.
	 */
	int recordEditMode = -1;
	int passwordWindowMode = -1;
	int mappingPanelMode = -1;
	int iPodMode = -1;
	
	boolean applicationLocked = false;
	boolean filterMode = false;
	boolean sourceRefresh = false;
	boolean usePriorRecordSelection = false;
	boolean showSelectedRecords = true;
	
	String recordImportFilename;
	String databaseBackupFilename;
	String dotMacDatabaseBackupFilename;
	
	NSMutableDictionary hiddenFileAttributes;
	
	NSWindow passwordWindow;
	NSTextField passwordWindowPasswordField;
	NSWindow mainWindow;
	RecordView recordView;
	NSTextField progressPanelMessage;
	NSProgressIndicator progressPanelBar;
	NSPanel mappingPanel;
	NSButton importViewHasHeaderCheckbox;
	NSButton exportViewIncludeHeaderCheckbox;
	
	public void dotMacCredentialsMissing(NSNotification aNotification) {
		closeProgressPanel();
		int result = NSAlertPanel.runAlert(
			NSBundle.localizedString("MSG_DOTMAC_NOT_CONFIGURED"),
			NSBundle.localizedString("MSG_DOTMAC_NOT_CONFIGURED_SUB"),
			NSBundle.localizedString("BUTTON_SHOW_DOTMAC_PREFS"),
			null,
			NSBundle.localizedString("BUTTON_CANCEL")
		);
		// Only the default button opens the preference pane; cancel just dismisses the alert.
		if(result == NSAlertPanel.DefaultReturn)
			NSWorkspace.sharedWorkspace().openFile("/System/Library/PreferencePanes/Mac.prefPane");
	}

	public void dotMacRevertToBackupComplete(NSNotification aNotification) {
		closeProgressPanel();
		String result = (String)aNotification.object();
		// The notification object is a status string. Anything other than the two failure codes is
		// treated as success and reverts from the downloaded backup.
		if("FAILED".equals(result)) {
			NSAlertPanel.runAlert(
				NSBundle.localizedString("ERR_DOTMAC_REVERT_FAILED"),
				NSBundle.localizedString("ERR_DOTMAC_REVERT_FAILED_SUB"),
				NSBundle.localizedString("BUTTON_OK"),
				null, null
			);
		}
		else if("FAILED_NO_BACKUP".equals(result)) {
			NSAlertPanel.runAlert(
				NSBundle.localizedString("ERR_NO_DOTMAC_BACKUP"),
				NSBundle.localizedString("ERR_NO_DOTMAC_BACKUP_SUB"),
				NSBundle.localizedString("BUTTON_OK"),
				null, null
			);
		}
		else {
			revertToDatabaseBackup(dotMacDatabaseBackupFilename, true);
		}
	}

	public void dotMacRevertToBackupStart(NSNotification aNotification) {
		progressPanelMessage.setStringValue(NSBundle.localizedString("MSG_REVERT_DATABASE_DOTMAC"));
		progressPanelMessage.setNeedsDisplay(true);
		progressPanelMessage.displayIfNeeded();
	}

	public void duplicateRecord() {
		Record newRecord = (Record)currentRecord.clone();
		// The copy suffix is added only when the name has non-blank text.
		if(newRecord.getName().trim().length() != 0)
			newRecord.setName(newRecord.getName() + " " + NSBundle.localizedString("TXT_COPY"));
		newRecord.setCreatedDate(Calendar.getInstance().getTime());
		// Modified starts equal to created but as a separate Date instance.
		newRecord.setModifiedDate((Date)newRecord.getCreatedDate().clone());
		addRecord(newRecord);
		sortRecordsByPreference(recordList);
		refreshRecordList();
		int selectedRow = filterMode ? filteredRecordList.indexOf(newRecord) : recordList.indexOf(newRecord);
		recordTableView.selectRowIndexes(new NSIndexSet(selectedRow), false);
		recordTableView.scrollRowToVisible(selectedRow);
		RecordActionData d = new RecordActionData(currentSource, newRecord);
		// The undo record pairs the new record with the source it was added under.
		UndoAction action = new UndoAction(8, d);
		addUndoAction(action);
		mainWindow.setDocumentEdited(true);
	}

	public void duplicateRecordAndEdit() {
		Record r = recordView.getRecord();
		if(r.isEmpty())
			return;
		saveRecord();
		Record newRecord = r;
		newRecord.setCategoryId(currentRecord.getCategoryId());
		String newRecordName = newRecord.getName();
		if(newRecordName.length() != 0)
			newRecord.setName(newRecordName + " " + NSBundle.localizedString("TXT_COPY"));
		newRecord.setCreatedDate(Calendar.getInstance().getTime());
		newRecord.setModifiedDate((Date)newRecord.getCreatedDate().clone());
		addRecord(newRecord);
		sortRecordsByPreference(recordList);
		refreshRecordList();
		currentRecord = newRecord;
		int selectedRow = filterMode ? filteredRecordList.indexOf(newRecord) : recordList.indexOf(newRecord);
		// Selecting the new row with recordEditMode at 0 sends handleRecordTableSelection to
		// beginAddRecord rather than showRecord. Edit mode is set back to 1 only after the row is
		// selected and scrolled into view.
		recordEditMode = 0;
		recordTableView.selectRowIndexes(new NSIndexSet(selectedRow), false);
		recordTableView.scrollRowToVisible(selectedRow);
		recordEditMode = 1;
	}

	public boolean editedRecordIsDirty() {
		Record r = recordView.getRecord();
		// In mode 1 any non-empty record counts as unsaved work.
		if(recordView.getMode() == 1) {
			if(r.isEmpty())
				return false;
		}
		else if(recordView.getMode() == 2) {
			// The stored copy is looked up by id so the edited copy can be compared against it.
			// Modes other than 1 and 2 never count as dirty.
			Record originalRecord = database.getRecord(currentRecord.getId());
			if(!r.compareContentTo(originalRecord))
				return true;
			return false;
		}
		else
			return false;
		return true;
	}

	public void exportCategoryTemplate(int categoryId, String selectedFile) {
		try {
			FileOutputStream out = new FileOutputStream(selectedFile);
			ExcelCSVPrinter p = new ExcelCSVPrinter(out);
			Category category = database.getCategory(categoryId);
			writeCategoryTemplate(category, p);
			out.close();
			NSPathUtilities.setFileAttributes(selectedFile, hiddenFileAttributes);
		}
		catch(Exception e) { }
	}

	public void exportRecords(String selectedFile) {
		try {
			List list;
			int maxNumberOfFields = 0;
			// With the source list focused, the whole source is exported. Otherwise only the
			// selected records are exported.
			if(mainWindow.firstResponder() == sourceTableView) {
				// Source type 0 is the all-records source; other types are read per category by
				// id.
				if(currentSource.type == 0)
					list = database.getRecordList();
				else
					list = database.getRecordListForCategory(currentSource.id);
				if(currentSource.type == 0)
					maxNumberOfFields = getMaxNumberOfFields();
			}
			else {
				list = new ArrayList();
				getSelectedRecordList(list);
				if(currentSource.type == 0)
					maxNumberOfFields = getMaxNumberOfFields(list);
			}
			FileOutputStream out = new FileOutputStream(selectedFile);
			ExcelCSVPrinter p = new ExcelCSVPrinter(out);
			
			progressPanelMessage.setStringValue(NSBundle.localizedString("MSG_EXPORTING"));
			progressPanelBar.setIndeterminate(false);
			progressPanelBar.setDoubleValue(0);
			// One step for sorting, one per record and one after the file is closed. For example,
			// 3 records give a maximum of 5.
			progressPanelBar.setMaxValue(list.size() + 2);
			showProgressPanel();
			sortRecordsByPreference(list);
			progressPanelBar.incrementBy(1);
			progressPanelBar.setNeedsDisplay(true);
			progressPanelBar.displayIfNeeded();
			// A header row is written only for a single-category source, because the field labels
			// come from that one category.
			if(currentSource.type != 0 && exportViewIncludeHeaderCheckbox.state() == 1) {
				p.print(NSBundle.localizedString("TXT_NAME"));
				Category category = database.getCategory(currentSource.id);
				int n = category.getNumberOfFields();
				for(int i = 0; i < n; i++)
					p.print(category.getField(i).getLabel());
				p.println(NSBundle.localizedString("TXT_NOTES"));
			}
			for(int i = 0, n = list.size(); i < n; i++) {
				Record r = (Record)list.get(i);
				p.print(r.getName());
				p.print(r.getValues());
				p.print(r.getNotes());
				if(maxNumberOfFields == 0)
					p.println();
				else
					p.println(maxNumberOfFields - r.getNumberOfFields());
				progressPanelBar.incrementBy(1);
				progressPanelBar.setNeedsDisplay(true);
				progressPanelBar.displayIfNeeded();
			}
			out.close();
			// Tags the exported file with the 'TEXT' file type.
			NSPathUtilities.setFileAttributes(selectedFile, textFileTypeDict);
			progressPanelBar.incrementBy(1);
			progressPanelBar.setNeedsDisplay(true);
			progressPanelBar.displayIfNeeded();
			// Holds the finished bar on screen for a second before the panel closes.
			sleep(1000);
			closeProgressPanel();
		}
		catch(Exception e) {
			closeProgressPanel();
			NSAlertPanel.runAlert(
				NSBundle.localizedString("ERR_EXPORT_DATA"),
				NSBundle.localizedString("ERR_EXPORT_DATA_SUB"),
				NSBundle.localizedString("BUTTON_OK"),
				null, null
			);
		}
	}

	public void exportToiPod(Object sender) {
		iPodMode = 0;
		notificationCenter.postNotification("info.xhead.findiPod", null);
	}
	
	public void filterRecordsBySource(int sourceType) {
		switch(sourceType) {
			case 0:
				filterMode = false;
				break;
			// Any type other than 0 turns on filtering and clears the filtered list. Only a
			// category source refills it; other types leave it empty.
			case 2:
			default:
				filterMode = true;
				filteredRecordList.clear();
				switch(currentSource.type) {
					case 0:
						break;
					case 2:
						RecordFilter.filterByCategory(recordList, filteredRecordList, database.getCategory(currentSource.id));
						break;
				}
				break;
		}
		recordTableView.reloadData();
		showNumRecords(filterMode ? filteredRecordList.size() : recordList.size());		
	}

	public String getExportRecordsFilename() {
		if(mainWindow.firstResponder() == sourceTableView)
			return currentSource.name;
		else {
			switch(recordTableView.numberOfSelectedRows()) {
				case 1:
					return currentRecord.getName();
				default:
					return NSBundle.localizedString("TXT_RECORDS");
			}
		}
	}
	
	public String getFieldAtIndex(Record r, int index) {
		if(index == -1)
			return "";
		// Index 0 is the name, 1..n are values 0..n-1, and n+1 is the notes. For example, with 3
		// fields, index 4 returns the notes and index 2 returns value 1.
		int last = r.getNumberOfFields() + 1;
		if(index == 0)	// name
			return r.getName();
		else if(index == last)	// notes
			return r.getNotes();
		else
			return r.getValue(index - 1);
	}
	
	public String getiPodVolume() {
		File volumes = new File(File.separatorChar + "Volumes");
		if(!volumes.exists())
			return null;
		File[] mountPoints = volumes.listFiles(new DirectoryFilter());
		for(int i = 0; i < mountPoints.length; i++) {
			File[] entries = mountPoints[i].listFiles(new DirectoryFilter());
			if(entries == null)
				continue;
			for(int j = 0; j < entries.length; j++) {
				if(entries[j].getName().equals("iPod_Control")) {
					File device = new File(entries[j], "Device");
					File iTunes = new File(entries[j], "iTunes");
					File music = new File(entries[j], "Music");
					// A volume counts only if its iPod_Control folder holds Device, iTunes and
					// Music directories. The mount point of the first match is returned, and null
					// if there is none.
					if(device.exists() && device.isDirectory() && iTunes.exists() && iTunes.isDirectory() && music.exists() && music.isDirectory())
						return mountPoints[i].getAbsolutePath();
				}
			}
		}
		return null;
	}

	public int getMaxNumberOfFields() {
		int maxNumberOfFields = 0;
		List categoryList = database.getCategoryList();
		for(int i = 0, n = categoryList.size(); i < n; i++) {
			Category c = (Category)categoryList.get(i);
			if(c.getNumberOfFields() > maxNumberOfFields)
				maxNumberOfFields = c.getNumberOfFields();
		}
		return maxNumberOfFields;
	}

	public int getMaxNumberOfFields(List list) {
		int maxNumberOfFields = 0;
		for(int i = 0, n = list.size(); i < n; i++) {
			Record r = (Record)list.get(i);
			Category c = database.getCategory(r.getCategoryId());
			if(c.getNumberOfFields() > maxNumberOfFields)
				maxNumberOfFields = c.getNumberOfFields();
		}
		return maxNumberOfFields;
	}

	public float getNonContentHeightForWindow(NSWindow window) {
		// Height taken by the frame outside the content view, such as the title bar.
		return window.frame().height() - window.contentView().frame().height();
	}
		
	public List getSelectedRecordList() {
		// The prior selection is used once and the flag is cleared on read, so later calls read
		// the live table selection.
		if(usePriorRecordSelection) {
			usePriorRecordSelection = false;
			return selectedRecordList;
		}
		else {
			List list = new ArrayList();
			getSelectedRecordList(list);
			return list;
		}
	}
	
	public void getSelectedRecordList(List list) {
		NSIndexSet indexSet = recordTableView.selectedRowIndexes();
		if(indexSet.count() == 0)
			return;
		int row = indexSet.firstIndex();
		do {
			// Rows at or past the end of the list shown are skipped. Integer.MAX_VALUE is the
			// value the loop treats as "no further selected index".
			if(row < (filterMode ? filteredRecordList.size() : recordList.size())) {
				list.add(filterMode ? filteredRecordList.get(row) : recordList.get(row));
			}
			row = indexSet.indexGreaterThanIndex(row);
		} while(row != Integer.MAX_VALUE);
	}

	public Source getSelectedSource() {
		return (Source)sourceList.get(sourceTableView.selectedRow());
	}
	
	public void handleSourceTableSelection() {
		currentSource = (Source)sourceList.get(sourceTableView.selectedRow());
		refreshRecordList();
		// The flag is set only for the duration of showSelectedRecords so that call can tell a
		// source change from other refreshes.
		sourceRefresh = true;
		showSelectedRecords();
		sourceRefresh = false;
	}
	
	public void handleConvertPasswordDefaultButtonClick() {
		password = passwordWindowPasswordField.stringValue().trim();
		if(password.length() == 0) {
			NSAlertPanel.runAlert(
				NSBundle.localizedString("ERR_NO_PASSWD"),
				NSBundle.localizedString("ERR_NO_PASSWD_SUB"),
				NSBundle.localizedString("BUTTON_OK"),
				null, null
			);
			return;
		}
		// Converts the lock-file data into the open database. The window is marked edited so the
		// converted data counts as unsaved.
		boolean result = Convert.doConvert_lock_to_info_1_0(lockDatabaseFile, password, database);
		if(!result) {
			NSAlertPanel.runAlert(
				NSBundle.localizedString("ERR_WRONG_PASSWD"),
				NSBundle.localizedString("ERR_WRONG_PASSWD_SUB"),
				NSBundle.localizedString("BUTTON_OK"),
				null, null
			);
			return;
		}
		mainWindow.setDocumentEdited(true);
		passwordWindowMode = -1;
		passwordWindow.close();
		// Closing the window alone does not end the modal session, so it is stopped explicitly.
		NSApplication.sharedApplication().stopModal();
		showApplicationWindow();
	}
	
	public void handleRecordTableSelection() {
		int row = recordTableView.selectedRowIndexes().firstIndex();
		// Integer.MAX_VALUE is how an empty selection shows up here, so nothing is shown.
		if(row == Integer.MAX_VALUE)
			return;
		// While recordEditMode is 0, a selection change starts a new record in the current
		// record's category instead of showing the selected one.
		if(recordEditMode == 0) {
			beginAddRecord(currentRecord.getCategoryId());
			return;
		}
		Record r = (Record)(filterMode ? filteredRecordList.get(row) : recordList.get(row));
		if(currentRecord != null) {
			if(currentRecord.equals(r))
				return;
		}
		showRecord(row);
	}

	public void handleInfoPasswordDefaultButtonClick() {
		password = passwordWindowPasswordField.stringValue().trim();
		if(password.length() == 0) {
			NSAlertPanel.runAlert(
				NSBundle.localizedString("ERR_NO_PASSWD"),
				NSBundle.localizedString("ERR_NO_PASSWD_SUB"),
				NSBundle.localizedString("BUTTON_OK"),
				null, null
			);
			return;
		}
		openDatabase(
			databaseFile,
			password,
			didOpenDatabaseUsingPasswordWindowSelector,
			databaseOpenFailedUsingPasswordWindowSelector
		);
	}

	public void handleRevertPasswordDefaultButtonClick() {
		String backupPassword = passwordWindowPasswordField.stringValue().trim();

		if(backupPassword.length() == 0) {
			NSAlertPanel.runAlert(
				NSBundle.localizedString("ERR_NO_PASSWD"),
				NSBundle.localizedString("ERR_NO_BACKUP_PASSWD"),
				NSBundle.localizedString("BUTTON_OK"),
				null, null
			);
			return;
		}
		openDatabase(
			new File(databaseBackupFilename),
			backupPassword,
			didOpenDatabaseBackupUsingPasswordWindowSelector,
			databaseOpenFailedForBackupUsingPasswordWindowSelector
		);
	}

	public void handleUnlockApplicationPasswordDefaultButtonClick() {
		String testPassword = passwordWindowPasswordField.stringValue().trim();
		if(testPassword.length() == 0) {
			NSAlertPanel.runAlert(
				NSBundle.localizedString("ERR_NO_PASSWD"),
				NSBundle.localizedString("ERR_NO_PASSWD_UNLOCK"),
				NSBundle.localizedString("BUTTON_OK"),
				null, null
			);
			return;
		}
		// Unlocking is checked against the password kept in memory since the database was opened.
		if(!testPassword.equals(password)) {
			NSAlertPanel.runAlert(
				NSBundle.localizedString("ERR_WRONG_PASSWD"),
				NSBundle.localizedString("ERR_WRONG_PASSWD_SUB"),
				NSBundle.localizedString("BUTTON_OK"),
				null, null
			);
			return;
		}
		passwordWindowMode = -1;
		passwordWindow.close();
		NSApplication.sharedApplication().stopModal();
		mainWindow.makeKeyAndOrderFront(this);
		applicationLocked = false;		
	}
	
	public void importCategoryTemplate(String selectedFile) {
		try {
			FileInputStream in = new FileInputStream(selectedFile);
			ExcelCSVParser p = new ExcelCSVParser(in);
			Category category = readCategoryTemplate(p);
			in.close();
			addCategory(category);
			CategoryActionData d = new CategoryActionData(category);
			UndoAction action = new UndoAction(15, d);
			addUndoAction(action);
			refreshSourceList();
			// Category sources are looked up with type 2, so the imported category becomes the
			// selected source.
			selectSource(sourceList.get(2, category.getId()));
			mainWindow.setDocumentEdited(true);
		}
		catch(Exception e) { }
	}

	public void importRecords() {
		closeModalSheet(mappingPanel);
		int[] mapping = mappingEditorView.getMapping();

		progressPanelMessage.setStringValue(NSBundle.localizedString("MSG_IMPORTING"));
		progressPanelBar.setIndeterminate(true);
		progressPanelBar.startAnimation(null);
		showProgressPanel();

		try {
			FileInputStream in = new FileInputStream(recordImportFilename);
			ExcelCSVParser p = new ExcelCSVParser(in);
			Category category = mappingEditorView.getTargetCategory();
			RecordListActionData d = new RecordListActionData(sourceList.get(2, category.getId()));
			// Reading one row here discards the header line.
			if(importViewHasHeaderCheckbox.state() == 1)
				p.getFields();
			boolean success = false;
			while(true) {
				// A row with fewer columns than a mapped index throws into the catch below.
				// Records added from earlier rows are kept.
				String[] s = p.getFields();
				if(s == null)
					break;
				// mapping[0] is the CSV column for the name, mapping[1..n] the columns for the
				// category fields, and the last entry the column for the notes. A value of -1
				// means unmapped, which gives an empty string. For example, a 3-field category
				// needs a mapping of length 5.
				String name = mapping[0] == -1 ? "" : s[mapping[0]];
				Record r = new Record(category.getId(), name, category.getNumberOfFields());
				for(int i = 0, n = category.getNumberOfFields(); i < n; i++) {
					String value = mapping[i + 1] == -1 ? "" : s[mapping[i + 1]];
					r.setValue(i, value);
				}
				r.setNotes(mapping[mapping.length - 1] == -1 ? "" : s[mapping[mapping.length - 1]]);
				r.setCreatedDate(Calendar.getInstance().getTime());
				r.setModifiedDate((Date)r.getCreatedDate().clone());
				addRecord(r);
				d.add(r);
				success = true;
			}
			in.close();
			addUndoAction(new UndoAction(14, d));
			if(success) {
				sortRecordsByPreference(recordList);
				refreshRecordList();
				showSelectedRecords();
				mainWindow.setDocumentEdited(true);
			}
			sleep(1000);
			closeProgressPanel();
		}
		catch(Exception e) {
			closeProgressPanel();
			NSAlertPanel.runAlert(
				NSBundle.localizedString("ERR_IMPORT_DATA"),
				NSBundle.localizedString("ERR_IMPORT_DATA_SUB"),
				NSBundle.localizedString("BUTTON_OK"),
				null, null
			);
		}
		finally {
			// Runs on success and on failure, so the mapping panel mode is always reset.
			mappingPanelMode = -1;
		}
	}
}
