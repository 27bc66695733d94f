package com.dorsatix.info;

import com.apple.cocoa.application.NSAlertPanel;
import com.apple.cocoa.application.NSApplication;
import com.apple.cocoa.application.NSButton;
import com.apple.cocoa.application.NSColorPanel;
import com.apple.cocoa.application.NSImage;
import com.apple.cocoa.application.NSMenu;
import com.apple.cocoa.application.NSModalSession;
import com.apple.cocoa.application.NSPanel;
import com.apple.cocoa.application.NSPasteboard;
import com.apple.cocoa.application.NSProgressIndicator;
import com.apple.cocoa.application.NSScrollView;
import com.apple.cocoa.application.NSSplitView;
import com.apple.cocoa.application.NSTableColumn;
import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.application.NSToolbar;
import com.apple.cocoa.application.NSWindow;
import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSBundle;
import com.apple.cocoa.foundation.NSMutableDictionary;
import com.apple.cocoa.foundation.NSNotificationCenter;
import com.apple.cocoa.foundation.NSPoint;
import com.apple.cocoa.foundation.NSSelector;
import com.apple.cocoa.foundation.NSSize;
import com.apple.cocoa.foundation.NSUserDefaults;
import com.dorsatix.info.appkit.CustomTableView;
import com.dorsatix.info.appkit.ImageTextCell;
import com.dorsatix.info.appkit.ListView;
import com.dorsatix.info.appkit.MappingEditorView;
import com.dorsatix.info.appkit.RecordView;
import com.dorsatix.info.appkit.RecordViewDelegate;
import com.dorsatix.info.db.Version_1_0.Category;
import com.dorsatix.info.db.Version_1_0.Database;
import com.dorsatix.info.db.Version_1_0.Field;
import com.dorsatix.info.db.Version_1_0.InMemoryDatabase;
import com.dorsatix.info.db.Version_1_0.Record;
import com.dorsatix.util.ProgressCallbackHandler;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Stack;

public class Controller implements RecordViewDelegate, ProgressCallbackHandler {

    static final NSArray PRIVATE_TYPES_ARRAY = new NSArray(Controller.PRIVATE_TYPES);

    /**
     * Besides holding the data, the existence of this file is what checkRegistration uses to
     * detect a trial in progress.
     */
    static final File databaseFile = new File(Controller.databaseDir, "info.dat");

    Database database;
    String password;

    SourceList sourceList;
    List recordList; 
    /**
     * filterMode decides whether row indexes refer to this list or to recordList.
     */
    List filteredRecordList;
    List newCategoryFieldList;

    // stores the record being edited or created
    Record currentRecord;

    // stack of undo/redo actions
    Stack undoStack;
    Stack redoStack;

    CustomTableView sourceTableView;
    CustomTableView recordTableView;
    RecordView recordPreviewView;
    MappingEditorView mappingEditorView;

    NSNotificationCenter notificationCenter;
    NSSelector didReceivePasswordSelector;
    NSSelector didFindiPodSelector;
    NSSelector noiPodFoundSelector;
    NSSelector dotMacBackupStartSelector;
    NSSelector dotMacBackupCompleteSelector;
    NSSelector dotMacCredentialsMissingSelector;
    NSSelector dotMacCredentialsInvalidSelector;
    NSSelector dotMacRevertToBackupStartSelector;
    NSSelector dotMacRevertToBackupCompleteSelector;
    NSSelector saveChangesAndExitAlertSheetDismissSelector;

    NSSelector didSaveDatabaseSelector;
    NSSelector databaseSaveFailedSelector;
    NSSelector didSaveDatabaseToCreateBackupSelector;
    NSSelector databaseSaveFailedToCreateBackupSelector;
    NSSelector didOpenDatabaseSelector;
    NSSelector databaseOpenFailedSelector;
    NSSelector incrementProgressNotificationSelector;

    NSSelector registrationFileSavedSelector;
    NSSelector registrationFileIsValidSelector;
    NSSelector registrationFileIsInvalidSelector;

    NSModalSession progressPanelModalSession;

    boolean applicationRegistered = false;
    boolean trialPeriodExpired = false;
    boolean modalSheetOpen = false;
    boolean filterMode = false;

    String databaseBackupFilename;
    NSArray draggedItems;

    // interface elements
    NSWindow prefsPanel;
    NSToolbar prefsPanelToolbar;

    NSWindow mainWindow;
    NSSplitView splitView;
    ListView sourceListView;
    ListView recordListView;
    NSMenu sortMenu;
    RecordView recordView;
    NSScrollView recordScrollView;
    NSButton editRecordButton;

    NSPanel progressPanel;
    NSTextField progressPanelMessage;
    NSProgressIndicator progressPanelBar;

    CustomTableView categoryPanelFieldTableView;
    NSScrollView categoryPanelPreviewScrollView;

    NSPanel mappingPanel;
    NSScrollView mappingPanelScrollView;


    //////////////////////////////////////////////////////////////
    // AppKit methods
    //

    public void awakeFromNib() {

        String osVersion = System.getProperty("os.version");
        if (osVersion.startsWith("10.3")) {
            // patch up preferences panel height under 10.3.x
            prefsPanel.setContentSize(new NSSize(prefsPanel.frame().width(), 83f));
        }

        // set and configure main window
        mainWindow.setAcceptsMouseMovedEvents(true);

        // adjust split view
        splitView.adjustSubviews();

        // set and configure source list
        sourceListView.setHeaderTitle(NSBundle.localizedString("TXT_CATEGORY"));
        sourceTableView = sourceListView.getTableView();
        sourceTableView.setAllowsMultipleSelection(false);
        // The source list always has exactly one category selected.
        sourceTableView.setAllowsEmptySelection(false);
        sourceTableView.setDataSource(this);
        sourceTableView.setDelegate(this);
        // Both tables use this controller as data source and delegate. The tags 0 and 1 tell them
        // apart in the shared callbacks.
        sourceTableView.setTag(0);
        NSTableColumn sourceCategoryColumn = (NSTableColumn)sourceTableView.tableColumns().objectAtIndex(0);
        sourceCategoryColumn.setEditable(true);
        sourceCategoryColumn.dataCell().setEditable(true);
        // The source list and the category field table accept the same private drag types.
        sourceTableView.registerForDraggedTypes(PRIVATE_TYPES_ARRAY);

        // set and configure record list
        recordListView.setHeaderTitle(NSBundle.localizedString("TXT_ENTRY"));
        recordListView.setAllowsSorting(true);
        recordListView.setSortMenu(sortMenu);
        recordListView.setDelegate(this);
        recordTableView = recordListView.getTableView();
        recordTableView.setAllowsMultipleSelection(true);
        recordTableView.setAllowsEmptySelection(true);
        // The record list may start empty, but once a row is selected the user cannot clear the
        // selection.
        recordTableView.setAllowsDeselection(false);
        recordTableView.setDataSource(this);
        recordTableView.setDelegate(this);
        recordTableView.setTag(1);
        NSTableColumn recordNameColumn = (NSTableColumn)recordTableView.tableColumns().objectAtIndex(0);
        recordNameColumn.setEditable(true);
        ((ImageTextCell)recordNameColumn.dataCell()).setImage(NSImage.imageNamed("entry_glare"));

        // configure the scroll view so that the record view won't blank out during scrolling
        recordScrollView.contentView().setCopiesOnScroll(false);
        
        // make this controller the record view's delegate
        recordView.setDelegate(this);

        // the color panel sends color changes only when done, not continuously
        NSColorPanel.sharedColorPanel().setContinuous(false);

        // set up the category layout field table view to accept drops
        categoryPanelFieldTableView.registerForDraggedTypes(PRIVATE_TYPES_ARRAY);
        categoryPanelPreviewScrollView.setHasVerticalScroller(true);

        categoryPanelPreviewScrollView.setDocumentView(recordPreviewView);
        // configure the scroll view so that the preview view won't blank out during scrolling
        categoryPanelPreviewScrollView.contentView().setCopiesOnScroll(false);

        // restrict mapping panel max width to min width
        mappingPanel.setMaxSize(new NSSize(mappingPanel.minSize().width(), mappingPanel.maxSize().height()));

        mappingPanelScrollView.setDocumentView(mappingEditorView);
        mappingPanelScrollView.contentView().setCopiesOnScroll(false);

        progressPanelBar.setUsesThreadedAnimation(true);

        // A null object observes these notifications from any sender.
        notificationCenter.addObserver(this, didSaveDatabaseSelector, "info.xhead.databaseSaved", null);
        notificationCenter.addObserver(this, databaseSaveFailedSelector, "info.xhead.databaseSaveFailed", null);
        notificationCenter.addObserver(this, didOpenDatabaseSelector, "info.xhead.databaseOpened", null);
        notificationCenter.addObserver(this, databaseOpenFailedSelector, "info.xhead.databaseOpenFailed", null);
        notificationCenter.addObserver(this, incrementProgressNotificationSelector, "info.xhead.incrementProgress", null);

        notificationCenter.addObserver(this, registrationFileSavedSelector, "info.xhead.registrationFileSaved", null);
        notificationCenter.addObserver(this, registrationFileIsValidSelector, "info.xhead.registrationFileIsValid", null);
        notificationCenter.addObserver(this, registrationFileIsInvalidSelector, "info.xhead.registrationFileIsInvalid", null);

        notificationCenter.addObserver(this, didReceivePasswordSelector, "info.xhead.password", null);
        notificationCenter.addObserver(this, didFindiPodSelector, "info.xhead.foundiPod", null);
        notificationCenter.addObserver(this, noiPodFoundSelector, "info.xhead.noiPodFound", null);
        notificationCenter.addObserver(this, dotMacBackupStartSelector, "info.xhead.dotMacBackupStart", null);
        notificationCenter.addObserver(this, dotMacBackupCompleteSelector, "info.xhead.dotMacBackupComplete", null);
        notificationCenter.addObserver(this, dotMacCredentialsMissingSelector, "info.xhead.dotMacCredentialsMissing", null);
        notificationCenter.addObserver(this, dotMacCredentialsInvalidSelector, "info.xhead.dotMacCredentialsInvalid", null);
        notificationCenter.addObserver(this, dotMacRevertToBackupStartSelector, "info.xhead.dotMacRevertToBackupStart", null);
        notificationCenter.addObserver(this, dotMacRevertToBackupCompleteSelector, "info.xhead.dotMacRevertToBackupComplete", null);

        // configure a toolbar for the Preferences panel
        prefsPanelToolbar = new NSToolbar("Preferences Toolbar");
        prefsPanelToolbar.setAllowsUserCustomization(false);
        prefsPanelToolbar.setDisplayMode(1);
        prefsPanelToolbar.setDelegate(this);
        prefsPanel.setToolbar(prefsPanelToolbar);

        // register defaults
        NSMutableDictionary defaultPrefs = new NSMutableDictionary();
        defaultPrefs.setObjectForKey(new Integer(1), "ClearClipboard");
        defaultPrefs.setObjectForKey(new Integer(1), "ShowDeleteWarning");
        defaultPrefs.setObjectForKey(new Integer(1), "UseSpotlight");
        defaultPrefs.setObjectForKey(new Integer(18), "FieldSpacing");
        defaultPrefs.setObjectForKey(new Integer(0), "SortBy");
        defaultPrefs.setObjectForKey(new Integer(1), "SortAscending");
        defaultPrefs.setObjectForKey(new Integer(0), "UseKC");

        // Registered defaults only fill in keys the user has never set. Registration must come
        // before the SortAscending read, or that read would miss its default.
        NSUserDefaults.standardUserDefaults().registerDefaults(defaultPrefs);
        recordListView.setSortOrder(NSUserDefaults.standardUserDefaults().booleanForKey("SortAscending"));
        restoreSplitViewDefaults();
    }

    public void recordViewNameChangedTo(String newName) {
        // Only the first column's cell in the first selected row is redrawn, not the whole table.
        currentRecord.setName(newName);

        // display the renamed record name in the record table view
        int row = recordTableView.selectedRowIndexes().firstIndex();
        recordTableView.displayRect(recordTableView.frameOfCellAtLocation(0, row));
    }

    public void addRecord(Record record) {
        database.addRecord(record);
        recordList.add(record);
    }

    public void restoreRecordList(List records) {
        // Walks backwards and each add appends, so the records end up in the reverse of their
        // order in the list.
        for (int i = records.size() - 1; i >= 0; i--) {
            Record record = (Record)records.get(i);
            addRecord(record);
        }
    }

    public void addCategory(Category category) {
        database.addCategory(category);
        sourceList.add(category);
    }

    public void addSampleRecord() {
        // Values are set by field position and follow the six "Credit Card" fields created in
        // createDatabase.
        Record sampleRecord = new Record(1, "Sample Entry", 6);
        sampleRecord.setValue(0, "2450-7865-0987-4371");
        sampleRecord.setValue(1, "June 31, 2004");
        sampleRecord.setValue(2, "");
        sampleRecord.setValue(3, "http://www.americanexpress.com");
        sampleRecord.setValue(4, "john");
        sampleRecord.setValue(5, "john123");
        sampleRecord.setNotes("Notes go here.");
        sampleRecord.setCreatedDate(Calendar.getInstance().getTime());
        // Date is mutable, so the modified date gets its own copy and later changes to one date
        // cannot alter the other.
        sampleRecord.setModifiedDate((Date)sampleRecord.getCreatedDate().clone());
        addRecord(sampleRecord);
    }

    public void addUndoAction(UndoAction undoAction) {

        // clear the redo stack whenever a new undoable action happens
        redoStack.clear();

        // remove any prior cancelling actions
        removeCancelAction();

        // add the new action
        undoStack.push(undoAction);
    }

    public boolean applicationShouldExit() {

        // Expired and unregistered: quit without prompting, so nothing is saved.
        if (!applicationRegistered && trialPeriodExpired) {
            return true;
        }

        // Button state 1 means the record view is in edit mode. Unsaved record edits count even
        // when the window itself is not marked as edited.
        if (mainWindow.isDocumentEdited() || (editRecordButton.state() == 1 && editedRecordIsDirty())) {
            NSAlertPanel.beginAlertSheet(NSBundle.localizedString("MSG_SAVE_CHANGES"),
                                         NSBundle.localizedString("BUTTON_SAVE"),
                                         NSBundle.localizedString("BUTTON_DONT_SAVE"),
                                         NSBundle.localizedString("BUTTON_CANCEL"),
                                         mainWindow,               // owning window
                                         this,                     // delegate
                                         null,                     // did-end selector
                                         saveChangesAndExitAlertSheetDismissSelector,
                                         null,                     // context info
                                         NSBundle.localizedString("MSG_SAVE_CHANGES_SUB"));
            // Returning false defers the exit. The sheet's dismiss selector decides whether to
            // save and quit, and this flag stays set until closeModalSheet.
            modalSheetOpen = true;
            return false;
        } 
        return true;
    }

    public void backupDatabase(String filename) {
        progressPanelMessage.setStringValue(NSBundle.localizedString("MSG_BACKUP_DATABASE"));
        progressPanelBar.setIndeterminate(false);
        progressPanelBar.setDoubleValue(0d);
        // The determinate bar runs from 0 to 4.
        progressPanelBar.setMaxValue(4d);
        showProgressPanel();

        // Kept in a field because the save finishes later through the two backup selectors, which
        // need the filename.
        databaseBackupFilename = filename;
        saveDatabase(new File(databaseBackupFilename), password, true, didSaveDatabaseToCreateBackupSelector, databaseSaveFailedToCreateBackupSelector);
    }

    public void beginAddRecord(int categoryIndex) {

        addUndoAction(new UndoAction(2, null));

        // currentRecord must already hold the new record. The action pushed just before it carries
        // no record.
        recordView.showEditableRecord(database.getCategory(categoryIndex), currentRecord, true);
        recordView.makeNameFirstResponder();
        recordView.scrollPoint(new NSPoint(0f, 0f));
    }

    public void beginUpdateRecord() {
        int recordIndex;
        Record record;

        // The selected row indexes recordList, or filteredRecordList in filter mode, so the table
        // must be showing whichever list filterMode selects.
        recordIndex = recordTableView.selectedRowIndexes().firstIndex();
        record = (!filterMode ? (Record)recordList.get(recordIndex) : (Record)filteredRecordList.get(recordIndex));

        // Edits go to a clone that replaces the entry in the displayed list. The database copy
        // stays untouched until the edit is committed, which lets cancelEditRecord restore it by
        // id.
        currentRecord = (Record)record.clone();

        // update the installed record in the displayed list immediately
        // to allow for any changes the user makes in this record
        // without affecting the saved record until the change is committed
        if (!filterMode)
            recordList.set(recordIndex, currentRecord);
        else
            filteredRecordList.set(recordIndex, currentRecord);

        addUndoAction(new UndoAction(3, null));

        recordView.showEditableRecord(database.getCategory(record.getCategoryId()), record);
        recordView.makeNameFirstResponder();
        recordView.scrollPoint(new NSPoint(0f, 0f));
    }

    public void cancelNewRecord() {

        editRecordButton.setState(0);

        // A new record is already in the list and database before editing starts, so cancelling
        // has to delete it.
        deleteRecord(currentRecord);
        refreshRecordList();
        showFirstRecord();
    }

    public void cancelEditRecord() {

        // toggle the edit button
        editRecordButton.setState(0);

        int recordIndex = recordTableView.selectedRowIndexes().firstIndex();

        // replace the current record with the saved one
        if (!filterMode)
            recordList.set(recordIndex, database.getRecord(currentRecord.getId()));
        else
            filteredRecordList.set(recordIndex, database.getRecord(currentRecord.getId()));

        recordTableView.displayRect(recordTableView.frameOfCellAtLocation(0, recordIndex));
        showRecord(recordIndex);
    }

    /**
     * Moves the dragged rows so they land at the drop row. draggedItems holds Integer row indexes
     * into newCategoryFieldList, and row is the drop position, which may equal the list size when
     * dropping below the last row.
     */
    public void categoryFieldTableAcceptDrop(int row) {
        int addIndex, itemsRemoved = 0;

        addIndex = row;
        int lastRowIndex = newCategoryFieldList.size() - 1;

        for (int i = 0; i < draggedItems.count(); i++) {
            int removeIndex = ((Integer)draggedItems.objectAtIndex(i)).intValue();

            // An item dropped onto its own row stays where it is and does not count as removed.
            if (removeIndex == addIndex)
                continue;
            else if (removeIndex > addIndex) {
                // Removing an item below the insertion point and reinserting it at a lower index
                // leaves every index above addIndex unchanged, so later original indexes in
                // draggedItems still point at the right items. For example, with [A,B,C,D,E], a
                // drop at row 1 and dragged rows 3 and 4: D moves to 1, giving [A,D,B,C,E]; E is
                // still at 4 and goes to 2, giving [A,D,E,B,C].
                Object item = newCategoryFieldList.remove(removeIndex);

                addIndex = (itemsRemoved > 0 ? addIndex + 1 : addIndex);
                newCategoryFieldList.add(addIndex, item);
                itemsRemoved++;
            } else if (removeIndex < addIndex) {
                // Each earlier removal shifted this item down by one, so the original index is
                // reduced by itemsRemoved. This assumes the earlier dragged rows lay above this
                // one.
                Object item = newCategoryFieldList.remove(removeIndex - itemsRemoved);

                // A drop past the last row appends. Otherwise the earlier removal moved the target
                // up one place, so addIndex is decremented.
                if (addIndex > lastRowIndex)
                    newCategoryFieldList.add(item);
                else {
                    addIndex--;
                    newCategoryFieldList.add(addIndex, item);
                }
                itemsRemoved++;
            }
        }

        categoryPanelFieldTableView.reloadData();
        updatePreviewView();
    }

    public void checkRegistration() {
        if (applicationRegistered)
            showApplicationWindow();
        else {
            String trialPeriodMessageText;

            // The database file existing means a trial is already under way. Without it, only the
            // purchase message is shown.
            if (databaseFile.exists()) {
                int daysLeftInTrial;
                daysLeftInTrial = computeDaysRemainingInTrialPeriod();

                // Zero days marks the trial as expired, and applicationShouldExit then lets the
                // app quit without offering to save.
                if (daysLeftInTrial == 0) {
                    trialPeriodExpired = true;
                    trialPeriodMessageText = NSBundle.localizedString("MSG_TRIAL_EXPIRED");
                } else {
                    Object[ ] argumentArray = {new Integer(daysLeftInTrial)};
                    trialPeriodMessageText = MessageFormat.format(NSBundle.localizedString("MSG_REMAINING_DAYS_IN_TRIAL"), argumentArray);
                }
            } else
                trialPeriodMessageText = NSBundle.localizedString("MSG_PURCHASE_NOW");

            showPurchaseMessage(NSBundle.localizedString("MSG_TRY_INFO_XHEAD"), trialPeriodMessageText);
        }
    }

    public void clearClipboard() {
        NSPasteboard pasteboard = NSPasteboard.pasteboardWithName("Apple CFPasteboard general");
        // Declaring types with no owner replaces the general pasteboard's contents, so previously
        // copied text is gone. It is then left holding only a string entry.
        pasteboard.declareTypes(new NSArray("NSStringPboardType"), null);
        pasteboard.setStringForType("", "NSStringPboardType");
    }

    public void closeModalSheet(NSWindow sheetWindow) {
        // The sheet is ended before its window closes. Clearing the flag lets
        // applicationShouldExit prompt again.
        NSApplication.sharedApplication().endSheet(sheetWindow);
        sheetWindow.close();
        modalSheetOpen = false;
    }

    public void closeProgressPanel() {
        // The modal session must end before the panel closes. Only an indeterminate bar was
        // animated, so only that one is stopped.
        NSApplication.sharedApplication().endModalSession(progressPanelModalSession);
        progressPanel.close();
        if (progressPanelBar.isIndeterminate())
            progressPanelBar.stopAnimation(null);
    }

    /**
     * The trial clock starts at the database's created date, so both day 0 and day 1 report 15
     * days. A database 20 days old gives 15 - 20 = -5, which is clamped to 0. The result is never
     * negative.
     */
    public int computeDaysRemainingInTrialPeriod() {
        final long MILLISECONDS_IN_A_DAY = 86400000L;
        final long NUMBER_OF_DAYS_IN_TRIAL_PERIOD = 15;

        Calendar c1 = new GregorianCalendar();
        c1.setTime(database.getCreatedDate());

        Calendar c2 = new GregorianCalendar();

        // Integer division drops partial days. Created 36 hours ago gives 129600000 / 86400000 = 1
        // day elapsed, so 15 - 1 = 14, which the next step raises back to 15.
        long daysSinceTrialStarted = (c2.getTimeInMillis() - c1.getTimeInMillis()) / MILLISECONDS_IN_A_DAY;
        long daysLeftInTrialPeriod = NUMBER_OF_DAYS_IN_TRIAL_PERIOD - daysSinceTrialStarted;

        // the first day after creation still counts as the full trial period
        if (daysLeftInTrialPeriod == NUMBER_OF_DAYS_IN_TRIAL_PERIOD - 1)
            daysLeftInTrialPeriod = NUMBER_OF_DAYS_IN_TRIAL_PERIOD;
        
        if (daysLeftInTrialPeriod < 0)
            daysLeftInTrialPeriod = 0;

        return (int)daysLeftInTrialPeriod;
    }

    public void createDatabase() {
        Category category;
        String categoryName;
        List requestedFields;

        // Categories are added in this order, and beginAddRecord looks them up by index. Any
        // exception leaves only the categories added up to that point.
        database = new InMemoryDatabase();

        try {
            // add "Bank" default category
            categoryName = "Bank";
            requestedFields = new ArrayList();
            requestedFields.add(new Field("Account #"));                // field 0
            requestedFields.add(new Field("ATM PIN"));                  // field 1
            requestedFields.add(new Field("Routing #"));                // field 2
            requestedFields.add(new Field("Website"));                  // field 3
            requestedFields.add(new Field("Username"));                 // field 4
            requestedFields.add(new Field("Password"));                 // field 5
            category = new Category(categoryName, requestedFields);
            database.addCategory(category);

            // add "Credit Card" default category
            categoryName = "Credit Card";
            requestedFields = new ArrayList();
            requestedFields.add(new Field("Credit Card #"));            // field 0
            requestedFields.add(new Field("Expiration Date"));          // field 1
            requestedFields.add(new Field("PIN"));                      // field 2
            requestedFields.add(new Field("Website"));                  // field 3
            requestedFields.add(new Field("Username"));                 // field 4
            requestedFields.add(new Field("Password"));                 // field 5
            category = new Category(categoryName, requestedFields);
            database.addCategory(category);

            // add "Email" default category
            categoryName = "Email";
            requestedFields = new ArrayList();
            requestedFields.add(new Field("Incoming Server"));          // field 0
            requestedFields.add(new Field("Outgoing Server"));          // field 1
            requestedFields.add(new Field("Username"));                 // field 2
            requestedFields.add(new Field("Password"));                 // field 3
            category = new Category(categoryName, requestedFields);
            database.addCategory(category);

            // add "Server" default category
            categoryName = "Server";
            requestedFields = new ArrayList();
            requestedFields.add(new Field("Host Address"));             // field 0
            requestedFields.add(new Field("Username"));                 // field 1
            requestedFields.add(new Field("Password"));                 // field 2
            category = new Category(categoryName, requestedFields);
            database.addCategory(category);

            // add "Software" default category
            categoryName = "Software";
            requestedFields = new ArrayList();
            requestedFields.add(new Field("Registered To"));            // field 0
            requestedFields.add(new Field("Organization"));             // field 1
            requestedFields.add(new Field("Key/Serial #"));             // field 2
            requestedFields.add(new Field("Purchase Date"));            // field 3
            requestedFields.add(new Field("Website"));                  // field 4
            category = new Category(categoryName, requestedFields);
            database.addCategory(category);

            // add "Travel" default category
            categoryName = "Travel";
            requestedFields = new ArrayList();
            requestedFields.add(new Field("Membership #"));             // field 0
            requestedFields.add(new Field("Website"));                  // field 1
            requestedFields.add(new Field("Username"));                 // field 2
            requestedFields.add(new Field("Password"));                 // field 3
            category = new Category(categoryName, requestedFields);
            database.addCategory(category);

            // add "Web" default category
            categoryName = "Web";
            requestedFields = new ArrayList();
            requestedFields.add(new Field("Website"));                  // field 0
            requestedFields.add(new Field("Username"));                 // field 1
            requestedFields.add(new Field("Password"));                 // field 2
            category = new Category(categoryName, requestedFields);
            database.addCategory(category);

            // add "Other" default category
            categoryName = "Other";
            // "Other" starts with no fields.
            requestedFields = new ArrayList();
            category = new Category(categoryName, requestedFields);
            database.addCategory(category);
        } catch (Exception ex) { }
    }
}
