package com.dorsatix.info;

import com.apple.cocoa.application.NSAlertPanel;
import com.apple.cocoa.application.NSButton;
import com.apple.cocoa.application.NSCell;
import com.apple.cocoa.application.NSColor;
import com.apple.cocoa.application.NSColorWell;
import com.apple.cocoa.application.NSPanel;
import com.apple.cocoa.application.NSProgressIndicator;
import com.apple.cocoa.application.NSSavePanel;
import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.application.NSWindow;
import com.apple.cocoa.foundation.NSBundle;
import com.apple.cocoa.foundation.NSIndexSet;
import com.apple.cocoa.foundation.NSMutableArray;
import com.apple.cocoa.foundation.NSNotificationCenter;
import com.apple.cocoa.foundation.NSSelector;
import com.apple.cocoa.foundation.NSUserDefaults;
import com.dorsatix.info.appkit.CustomTableView;
import com.dorsatix.info.appkit.RecordView;
import com.dorsatix.info.appkit.RecordViewDelegate;
import com.dorsatix.info.db.Version_1_0.Category;
import com.dorsatix.info.db.Version_1_0.Database;
import com.dorsatix.info.db.Version_1_0.Field;
import com.dorsatix.info.db.Version_1_0.Record;
import com.dorsatix.util.ExcelCSVPrinter;
import com.dorsatix.util.ProgressCallbackHandler;
import com.dorsatix.util.RGBColor;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

public class Controller implements RecordViewDelegate, ProgressCallbackHandler {
	static final String documentsDirPath = new StringBuffer().append(System.getProperty("user.home")).append(File.separatorChar).append("Documents").toString();
	static final File databaseFile = new File(databaseDir, "info.dat");

	Database database;
	String password;

	SourceList sourceList;
	List recordList;
	List filteredRecordList;

	Category editedCategory;
	Category newCategory;
	List newCategoryFieldList;

	Source currentSource;
	Record currentRecord;

	Stack redoStack;

	CustomTableView sourceTableView;
	CustomTableView recordTableView;
	RecordView recordPreviewView;

	NSNotificationCenter notificationCenter;

	NSSelector savePanelDidEndSelector;
	NSSelector deleteAlertSheetDismissSelector;
	NSSelector defaultAlertSheetDismissSelector;

	NSSelector didSaveDatabaseToUpgradeSelector;
	NSSelector databaseSaveFailedToUpgradeSelector;

	int categoryEditMode = -1;
	int deleteMode = -1;
	int savePanelMode = -1;

	boolean applicationRegistered = false;
	boolean trialPeriodExpired = false;
	boolean modalSheetOpen = false;
	boolean filterMode = false;
	boolean sortRefresh = false;
	boolean usePriorRecordSelection = false;
	boolean categoryPanelCancelButtonClicked = false;
	boolean categoryPanelDeleteButtonClicked = false;
	boolean showSelectedRecords = true;

	RecordNameComparator recordNameComparator;
	RecordCreatedDateComparator recordCreatedDateComparator;
	RecordModifiedDateComparator recordModifiedDateComparator;

	NSWindow mainWindow;

	NSButton editRecordButton;

	NSTextField progressPanelMessage;
	NSProgressIndicator progressPanelBar;

	NSPanel categoryPanel;
	NSTextField categoryPanelNameField;
	NSColorWell categoryPanelColorWell;
	CustomTableView categoryPanelFieldTableView;

	/**
	 * Saving the edited record is tried first. Only when nothing was saved are the selection
	 * remembered, the list re-sorted and the prior selection flagged for reuse here.
	 */
	public void sortOptionsDidChange() {
		boolean saved = false;
		if (editRecordButton.state() == NSCell.OnState)
			saved = saveRecord();
		if (!saved) {
			saveRecordSelection();
			sortRecordsByPreference(recordList);
			usePriorRecordSelection = true;
		}
		refreshRecordList();
		// sortRefresh is true only while showSelectedRecords runs, so code reached from it can
		// tell a re-sort from a user selection.
		sortRefresh = true;
		showSelectedRecords();
		sortRefresh = false;
	}

	/** Sorts the list with the comparator and direction chosen in the user defaults.
	 * Does not update the user interface. */
	public void sortRecordsByPreference(List list) {
		// SortBy 0 sorts by name, 1 by creation date, and any other value by modification date. A
		// missing SortBy key reads as 0 and a missing SortAscending reads as false, giving a
		// descending sort by name.
		RecordComparator comparator;
		switch (NSUserDefaults.standardUserDefaults().integerForKey("SortBy")) {
			case 0:
				comparator = recordNameComparator;
				break;
			case 1:
				comparator = recordCreatedDateComparator;
				break;
			default:
				comparator = recordModifiedDateComparator;
				break;
		}
		// The comparators are shared fields, so this also changes the direction for any later sort
		// that reuses them.
		comparator.setAscending(NSUserDefaults.standardUserDefaults().booleanForKey("SortAscending"));
		Collections.sort(list, comparator);
	}

	public void storePasswordInKeychain() {
		notificationCenter.postNotification("info.xhead.storePassword", password);
	}

	public void undoEditCategory(CategoryActionData categoryActionData) {
		// The category and its records are snapshotted before being overwritten, so the redo
		// action can restore the state being undone.
		CategoryActionData currentData = new CategoryActionData(database.getCategory(categoryActionData.category.getId()));

		RedoAction redoAction = new RedoAction(11, currentData);
		redoStack.push(redoAction);

		database.setCategory(categoryActionData.category.getId(), categoryActionData.category);

		int numberOfRecords = categoryActionData.recordList.size();
		for (int i = 0; i < numberOfRecords; ++i) {
			Record record = (Record) categoryActionData.recordList.get(i);
			currentData.addRecord((Record) database.getRecord(record.getId()).clone());
			database.setRecord(record.getId(), record);
			// indexOf must find a record equal to the restored one; a result of -1 makes set
			// throw.
			recordList.set(recordList.indexOf(record), record);
		}

		Source source = sourceList.get(categoryActionData.category);
		source.name = categoryActionData.category.getName();
		source.id = categoryActionData.category.getId();

		refreshSourceList();
		currentRecord = null;
		selectSource(source);
	}

	public void undoEditRecord(RecordActionData recordActionData) {
		Record record = database.getRecord(recordActionData.record.getId());
		RecordActionData currentData = new RecordActionData(recordActionData.selectedSource, (Record) record.clone());

		RedoAction redoAction = new RedoAction(1, currentData);
		redoStack.push(redoAction);

		database.setRecord(record.getId(), recordActionData.record);
		recordList.set(recordList.indexOf(record), recordActionData.record);
		sortRecordsByPreference(recordList);
		currentRecord = null;
		selectSourceAndRecord(recordActionData.selectedSource, recordActionData.record);
	}

	public void undoDeleteCategory(CategoryActionData data) {
		addCategory(data.category);

		RedoAction redoAction = new RedoAction(12, data);
		redoStack.push(redoAction);

		restoreRecordList(data.recordList);
		sortRecordsByPreference(recordList);

		refreshSourceList();
		selectSource(sourceList.get(data.category));
	}

	/**
	 * @param data deleted records to be restored
	 */
	public void undoDeleteRecords(RecordListActionData data) {
		restoreRecordList(data.list);
		sortRecordsByPreference(recordList);

		// create a redo action
		RedoAction redoAction = new RedoAction(5, data);
		redoStack.push(redoAction);

		// select the restored record(s)
		if (currentSource.equals(data.selectedSource)) {
			refreshRecordList();
		} else {
			// If the records belong to another source, selecting its row switches the record table
			// to that source first.
			int sourceListRow = sourceList.indexOf(data.selectedSource);
			sourceTableView.selectRowIndexes(new NSIndexSet(sourceListRow), false);
		}

		recordTableView.deselectAll(null);

		int numberOfRecords = data.list.size();
		for (int i = 0; i < numberOfRecords; ++i) {
			Record r = (Record) data.list.get(i);
			// In filter mode the table shows filteredRecordList, so rows must be looked up there.
			int recordListRow = filterMode ? filteredRecordList.indexOf(r) : recordList
				.indexOf(r);
			// Passing true extends the selection, so every restored record ends up selected.
			recordTableView.selectRowIndexes(new NSIndexSet(recordListRow), true);
		}

		recordTableView.scrollRowToVisible(recordTableView.selectedRowIndexes().firstIndex());
		mainWindow.makeFirstResponder(recordTableView);
	}

	public void undoDeleteRecord(RecordActionData data) {
		addRecord(data.record);
		sortRecordsByPreference(recordList);

		RedoAction redoAction = new RedoAction(4, data);
		redoStack.push(redoAction);

		selectSourceAndRecord(data.selectedSource, data.record);
	}

	public void undoMoveRecords(int redoType, RecordListActionData data) {
		/* replace the current records with the stored ones,
		 * and cache the removed records for use in the redo action
		 */
		RecordListActionData redoData = new RecordListActionData(data.selectedSource);
		int numberOfRecords = data.list.size();
		for (int i = 0; i < numberOfRecords; ++i) {
			Record record = (Record) data.list.get(i);
			// deleteRecord's result is cloned before the stored version is added back, so redo
			// holds the records as they were before the undo.
			redoData.add((Record) deleteRecord(record).clone());
			addRecord(record);
		}

		sortRecordsByPreference(recordList);

		RedoAction redoAction = new RedoAction(redoType, redoData);
		redoStack.push(redoAction);

		// select the restored record(s)
		if (currentSource.equals(data.selectedSource)) {
			refreshRecordList();
		} else {
			int sourceListRow = sourceList.indexOf(data.selectedSource);
			sourceTableView.selectRowIndexes(new NSIndexSet(sourceListRow), false);
		}

		recordTableView.deselectAll(null);

		numberOfRecords = data.list.size();
		for (int i = 0; i < numberOfRecords; ++i) {
			Record r = (Record) data.list.get(i);
			int recordListRow = filterMode ? filteredRecordList.indexOf(r) : recordList
				.indexOf(r);
			recordTableView.selectRowIndexes(new NSIndexSet(recordListRow), true);
		}

		recordTableView.scrollRowToVisible(recordTableView.selectedRowIndexes().firstIndex());
		mainWindow.makeFirstResponder(recordTableView);
	}

	public void undoNewCategory(int redoType, CategoryActionData data) {
		RedoAction redoAction = new RedoAction(redoType, data);
		redoStack.push(redoAction);

		database.removeCategory(data.category.getId());
		sourceList.remove(data.category);
		sourceTableView.reloadData();
		selectSource(Source.all);
	}

	public void undoNewRecord(int redoType, RecordActionData recordActionData) {
		RedoAction redoAction = new RedoAction(redoType, recordActionData);
		redoStack.push(redoAction);

		deleteRecord(recordActionData.record);
		selectSourceAndFirstRecord(recordActionData.selectedSource);
	}

	/** Renames the source referenced in <code>actionData</code> back to the name stored there.
	 * Pushes corresponding redo action but does not update the <code>edited</code> flag of the document.
	 * @param actionData the source with the name to restore
	 */
	public void undoRenameSource(int redoType, RenameSourceActionData actionData) {
		Source source = sourceList.get(actionData.source.type, actionData.source.id);
		// A clone of the source is kept for redo because its name is overwritten just below.
		RenameSourceActionData currentCategoryData = new RenameSourceActionData((Source) source.clone());

		RedoAction redoAction = new RedoAction(redoType, currentCategoryData);
		redoStack.push(redoAction);

		source.name = actionData.source.name;

		// Only category sources (type 2) have a name stored in the database; other types are
		// renamed in the source list only.
		switch (actionData.source.type) {
			case 2: {
				database.getCategory(actionData.source.id).setName(actionData.source.name);
				break;
			}
			default: {
				break;
			}
		}

		refreshSourceList();
		selectSource(actionData.source);
	}

	public void undoImport(RecordListActionData data) {
		// Redo reuses the same list of imported records that are deleted here.
		RedoAction redoAction = new RedoAction(14, data);
		redoStack.push(redoAction);

		int numberOfRecords = data.list.size();
		for (int i = 0; i < numberOfRecords; ++i) {
			deleteRecord((Record) data.list.get(i));
		}
		selectSource(data.selectedSource);
	}

	public void updateDatabase(int categoryId, int[] newFieldIndices, CategoryActionData data) {
		// This local list hides the recordList field and holds only this category's records.
		List recordList = database.getRecordListForCategory(categoryId);
		int numberOfRecords = recordList.size();
		for (int recordIndex = 0; recordIndex < numberOfRecords; ++recordIndex) {
			Record record = (Record) recordList.get(recordIndex);
			// Each record is cloned into the undo data before update rewrites its fields, so undo
			// can restore the old layout.
			data.addRecord((Record) record.clone());
			record.update(newFieldIndices);
		}
	}

	public void updatePreviewView() {
		newCategory = createNewCategory();
		recordPreviewView.showPreviewRecord(newCategory);
	}

	public void updateProgress(double fractionComplete) {
		// The fraction is scaled to the bar's range: with a maximum of 5, 0.4 fills 2 steps.
		progressPanelBar.setDoubleValue(fractionComplete * progressPanelBar.maxValue());
		progressPanelBar.setNeedsDisplay(true);
		// Draws the bar now instead of waiting for the next display pass.
		progressPanelBar.displayIfNeeded();
	}

	public void upgradeDatabase(File saveFile, String password) {
		progressPanelMessage.setStringValue(NSBundle.localizedString("MSG_UPGRADING_DATABASE")); //$NON-NLS-1$
		progressPanelBar.setIndeterminate(false);
		progressPanelBar.setDoubleValue(0);
		// The bar gets one extra step when Spotlight is enabled.
		if (isSpotlightEnabled())
			progressPanelBar.setMaxValue(5);
		else
			progressPanelBar.setMaxValue(4);
		showProgressPanel();
		saveDatabase(saveFile, password, true, didSaveDatabaseToUpgradeSelector, databaseSaveFailedToUpgradeSelector);
	}

	public boolean isSpotlightEnabled() {
		// On 10.3 this always returns false, whatever the UseSpotlight preference says.
		if (System.getProperty("os.version").startsWith("10.3")) //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		return NSUserDefaults.standardUserDefaults().booleanForKey("UseSpotlight");
	}

	public boolean validateCategoryName(String name) {
		if (name == null || name.length() == 0) {
			NSAlertPanel.runAlert(NSBundle.localizedString("ERR_NO_CATEGORY_NAME"), NSBundle.localizedString("ERR_NO_CATEGORY_NAME_SUB"), NSBundle.localizedString("BUTTON_OK"),  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					null, null);
			return false;
		} else if (NSBundle.localizedString("TXT_ALL").equalsIgnoreCase(name)) { //$NON-NLS-1$
			NSAlertPanel
					.runAlert(
							NSBundle.localizedString("ERR_CATEGORY_NAME_ALL"), NSBundle.localizedString("ERR_CATEGORY_NAME_ALL_SUB"), NSBundle.localizedString("BUTTON_OK"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
							null, null);
			return false;
		}
		return true;
	}

	public void writeCategoryTemplate(Category category, ExcelCSVPrinter p) throws IOException {
		// The template is three CSV lines: the version "1.0", the category name, and a row with
		// one field label per cell. For example, fields "A" and "B" give the row A,B.
		p.println("1.0"); //$NON-NLS-1$
		p.println(category.getName());
		for (int fieldIndex = 0, numberOfFields = category.getNumberOfFields(); fieldIndex < numberOfFields; ++fieldIndex) {
			Field field = category.getField(fieldIndex);
			p.print(field.getLabel());
		}
		p.println();
	}

	public void backupDatabaseButtonClick(Object sender) {
		if (!applicationRegistered && trialPeriodExpired) {
			showPurchaseMessage(NSBundle.localizedString("MSG_FUNCTIONALITY_DISABLED"), NSBundle.localizedString("MSG_FUNCTIONALITY_DISABLED_SUB")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			return;
		}
		if (!passwordCreated()) return;
		// && binds tighter than ||, so an open edit blocks the backup only when the edited record
		// is dirty.
		if (mainWindow.isDocumentEdited() || editRecordButton.state() == NSCell.OnState && editedRecordIsDirty()) {
			NSAlertPanel.beginAlertSheet(NSBundle.localizedString("MSG_SAVE_BEFORE_BACKUP"), NSBundle.localizedString("BUTTON_OK"), null, null, mainWindow, this, null, defaultAlertSheetDismissSelector, null, NSBundle.localizedString("MSG_SAVE_BEFORE_BACKUP_SUB")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			modalSheetOpen = true;
		} else {
			int buttonPressed = NSAlertPanel.runAlert(NSBundle.localizedString("MSG_BACKUP"), NSBundle.localizedString("MSG_BACKUP_SUB"), NSBundle.localizedString("BUTTON_OK"), null, NSBundle.localizedString("BUTTON_CANCEL")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			// Cancel is passed as the "other" button, which runAlert reports as -1.
			if (buttonPressed == -1)
				return;
			Calendar now = Calendar.getInstance();
			// Calendar.MONTH counts from 0, so 1 is added to get the usual month number.
			String fileName = new StringBuffer().append("info Backup - ") //$NON-NLS-1$
					.append(now.get(Calendar.MONTH) + 1).append('/').append(now.get(Calendar.DAY_OF_MONTH))
					.append('/').append(now.get(Calendar.YEAR)).toString();
			savePanelMode = 0;
			NSSavePanel savePanel = new NSSavePanel();
			savePanel.setRequiredFileType("ixbu"); //$NON-NLS-1$
			savePanel.beginSheetForDirectory(documentsDirPath, fileName, mainWindow, this, savePanelDidEndSelector, null);
			modalSheetOpen = true;
		}
	}

	public void backupDatabaseToDotMacButtonClick(Object sender) {
		if (!applicationRegistered && trialPeriodExpired) {
			showPurchaseMessage(NSBundle.localizedString("MSG_FUNCTIONALITY_DISABLED"), NSBundle.localizedString("MSG_FUNCTIONALITY_DISABLED_SUB")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			return;
		}
		if (!passwordCreated()) return;
		if (mainWindow.isDocumentEdited() || editRecordButton.state() == NSCell.OnState && editedRecordIsDirty()) {
			NSAlertPanel.beginAlertSheet(NSBundle.localizedString("MSG_SAVE_BEFORE_BACKUP"), NSBundle.localizedString("BUTTON_OK"), null, null, mainWindow, this, null, defaultAlertSheetDismissSelector, null, NSBundle.localizedString("MSG_SAVE_BEFORE_BACKUP_SUB")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			modalSheetOpen = true;
		} else {
			int buttonPressed = NSAlertPanel.runAlert(NSBundle.localizedString("MSG_BACKUP"), NSBundle.localizedString("MSG_BACKUP_SUB"), NSBundle.localizedString("BUTTON_OK"), null, NSBundle.localizedString("BUTTON_CANCEL")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			if (buttonPressed == -1)
				return;
			NSMutableArray filePaths = new NSMutableArray();
			// The local database file comes first, followed by the remote paths.
			filePaths.addObject(databaseFile.getPath());
			filePaths.addObject("/Documents/xhead/info.xhead"); //$NON-NLS-1$
			filePaths.addObject("/Documents/xhead/info.xhead/info.ixbu"); //$NON-NLS-1$

			progressPanelMessage.setStringValue(NSBundle.localizedString("MSG_CONNECT_DOTMAC"));
			progressPanelBar.setIndeterminate(true);
			progressPanelBar.startAnimation(null);
			showProgressPanel();

			notificationCenter.postNotification("info.xhead.backupDatabaseToDotMac", filePaths);
		}
	}

	public void categoryPanelAddFieldButtonClick(Object sender) {
		// Making the panel first responder ends any field edit in progress. If the edit refuses to
		// end, no field is added.
		if (!categoryPanel.makeFirstResponder(categoryPanel)) return;

		// An index of -1 marks a field that has no counterpart in the category being edited.
		CategoryField field = new CategoryField(-1, new Field(""));
		int insertionIndex;
		if (categoryPanelFieldTableView.numberOfSelectedRows() > 0) {
			// The new field goes right after the selected row, or at the end when nothing is
			// selected.
			insertionIndex = categoryPanelFieldTableView.selectedRow() + 1;
			newCategoryFieldList.add(insertionIndex, field);
		} else {
			insertionIndex = newCategoryFieldList.size();
			newCategoryFieldList.add(field);
		}

		categoryPanelFieldTableView.reloadData();
		categoryPanelFieldTableView.selectRowIndexes(new NSIndexSet(insertionIndex), false);
		categoryPanelFieldTableView.editLocation(0, insertionIndex, null, true);
	}

	public void categoryPanelCancelButtonClick(Object sender) {
		int editedRow = categoryPanelFieldTableView.editedRow();
		if (editedRow != -1) {
			// The flag is set only while editing ends, so the end-of-edit handling can tell a
			// cancel apart from a normal commit.
			categoryPanelCancelButtonClicked = true;
			categoryPanel.endEditingForObject(categoryPanelFieldTableView);
			categoryPanelCancelButtonClicked = false;
		}
		closeModalSheet(categoryPanel);
		categoryEditMode = -1;
	}

	public void categoryPanelDeleteFieldButtonClick(Object sender) {
		switch (categoryPanelFieldTableView.numberOfSelectedRows()) {
			// With no selection, firstIndex would return no valid row, so nothing is removed.
			case 0: {
				return;
			}
			default: {
				int editedRow = categoryPanelFieldTableView.editedRow();
				if (editedRow != -1) {
					categoryPanelDeleteButtonClicked = true;
					categoryPanel.endEditingForObject(categoryPanelFieldTableView);
					categoryPanelDeleteButtonClicked = false;
				}

				int numberOfFieldsDeleted = 0;
				NSIndexSet selectedRows = categoryPanelFieldTableView.selectedRowIndexes();
				int current = selectedRows.firstIndex();
				do {
					// Rows come in ascending order and each removal shifts the later rows down by
					// one. For selected rows 1, 3 and 4 this removes list indexes 1, 2 and 2.
					newCategoryFieldList.remove(current - numberOfFieldsDeleted);
					++numberOfFieldsDeleted;
					current = selectedRows.indexGreaterThanIndex(current);
				} while (current != Integer.MAX_VALUE);

				categoryPanelFieldTableView.deselectAll(null);
				categoryPanelFieldTableView.reloadData();

				updatePreviewView();

				break;
			}
		}
	}

	public void categoryPanelColorChanged(Object sender) {
		updatePreviewView();
	}

	public void categoryPanelNameChanged(Object sender) {
		updatePreviewView();
	}

	public void categoryPanelOkButtonClick(Object sender) {
		{
			// The panel cannot be confirmed while a field cell is still being edited.
			int editedRow = categoryPanelFieldTableView.editedRow();
			if (editedRow != -1) {
				NSAlertPanel.runAlert(NSBundle.localizedString("MSG_FIELD_EDITED"), NSBundle.localizedString("MSG_FIELD_EDITED_SUB"), NSBundle.localizedString("BUTTON_OK"), null, null);//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				return;
			}
		}

		String name = categoryPanelNameField.stringValue().trim();
		if (!validateCategoryName(name)) return;

		// create new category
		if (newCategory == null)
			newCategory = createNewCategory();
		else
			newCategory.setName(name);
		NSColor nsColor = categoryPanelColorWell.color();
		newCategory.setColor(new RGBColor(nsColor.redComponent(), nsColor.greenComponent(), nsColor.blueComponent()));

		if (categoryEditMode == 0) {
			addCategory(newCategory);
			CategoryActionData data = new CategoryActionData(newCategory);
			addUndoAction(new UndoAction(10, data));
			refreshSourceList();
			selectSource(sourceList.get(2, newCategory.getId()));
		} else {
			// The undo data captures the category before setCategory replaces it, and
			// updateDatabase adds the records' old state to the same data.
			CategoryActionData data = new CategoryActionData(editedCategory);
			addUndoAction(new UndoAction(11, data));

			database.setCategory(editedCategory.getId(), newCategory);

			int[] newFieldIndices = new int[newCategoryFieldList.size()];
			for (int index = 0; index < newFieldIndices.length; ++index)
				newFieldIndices[index] = ((CategoryField) newCategoryFieldList.get(index)).index;

			boolean existingFieldsChanged = false;
			int oldFieldCount = editedCategory.getNumberOfFields();

			// Existing fields count as unchanged only if the count matches and every entry keeps
			// its old index. Old fields 0,1,2 becoming [0,2,-1] is a change, because entry 1 is 2.
			if (newFieldIndices.length == oldFieldCount) {
				for (int index = 0; index < newFieldIndices.length; ++index) {
					if (newFieldIndices[index] != index) {
						existingFieldsChanged = true;
						break;
					}
				}
			} else
				existingFieldsChanged = true;
			if (existingFieldsChanged)
				updateDatabase(editedCategory.getId(), newFieldIndices, data);

			if (!editedCategory.getName().equals(newCategory.getName())) {
				currentSource.name = newCategory.getName();
				refreshSourceList();
				int sourceTableViewRow = sourceList.indexOf(currentSource);
				if (sourceTableView.selectedRow() != sourceTableViewRow) {
					sourceTableView.selectRowIndexes(new NSIndexSet(sourceTableViewRow), false);
					sourceTableView.scrollRowToVisible(sourceTableViewRow);
				}
			}
			if (recordTableView.numberOfSelectedRows() > 0) showRecord(recordTableView.selectedRowIndexes().firstIndex());
		}
		closeModalSheet(categoryPanel);
		categoryEditMode = -1;
		mainWindow.setDocumentEdited(true);
	}

	public void deleteCategoryButtonClick(Object sender) {
		// Sources of type 0 are never deleted.
		if (currentSource.type == 0) return;
		deleteMode = 0;
		// With the warning turned off, the selection is deleted at once without a sheet.
		if (!NSUserDefaults.standardUserDefaults().booleanForKey("ShowDeleteWarning")) { //$NON-NLS-1$
			deleteSelectedItems();
		} else {
			String oldName = getSelectedSource().name;
			String[] args = {oldName};
			// No is the default button and Yes is the alternate button.
			NSAlertPanel.beginAlertSheet(MessageFormat.format(NSBundle.localizedString("MSG_DEL_CATEGORY"), args), NSBundle.localizedString("BUTTON_NO"), null, NSBundle.localizedString("BUTTON_YES"), mainWindow, this, null, deleteAlertSheetDismissSelector, null, NSBundle.localizedString("MSG_DEL_CATEGORY_SUB")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			modalSheetOpen = true;
		}
	}
}
