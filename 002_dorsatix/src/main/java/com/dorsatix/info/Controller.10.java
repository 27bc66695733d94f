package com.dorsatix.info;

import com.apple.cocoa.application.NSAlertPanel;
import com.apple.cocoa.application.NSApplication;
import com.apple.cocoa.application.NSButton;
import com.apple.cocoa.application.NSCell;
import com.apple.cocoa.application.NSOpenPanel;
import com.apple.cocoa.application.NSProgressIndicator;
import com.apple.cocoa.application.NSSearchField;
import com.apple.cocoa.application.NSSlider;
import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.application.NSTextView;
import com.apple.cocoa.application.NSToolbar;
import com.apple.cocoa.application.NSToolbarItem;
import com.apple.cocoa.application.NSView;
import com.apple.cocoa.application.NSWindow;
import com.apple.cocoa.application._NSObsoleteMenuItemProtocol;
import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSBundle;
import com.apple.cocoa.foundation.NSIndexSet;
import com.apple.cocoa.foundation.NSMutableArray;
import com.apple.cocoa.foundation.NSMutableDictionary;
import com.apple.cocoa.foundation.NSNotificationCenter;
import com.apple.cocoa.foundation.NSRange;
import com.apple.cocoa.foundation.NSRect;
import com.apple.cocoa.foundation.NSSelector;
import com.apple.cocoa.foundation.NSUserDefaults;
import com.dorsatix.info.appkit.CustomTableView;
import com.dorsatix.info.appkit.RecordInfoView;
import com.dorsatix.info.appkit.RecordViewDelegate;
import com.dorsatix.info.db.Version_1_0.Category;
import com.dorsatix.info.db.Version_1_0.Database;
import com.dorsatix.info.db.Version_1_0.Record;
import com.dorsatix.util.ProgressCallbackHandler;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Stack;

/**
 * Main window controller: it handles button, menu and sheet callbacks, keeps the undo and redo
 * stacks, and gates features on registration and trial state. Action methods take the sender and
 * ignore it.
 */
public class Controller implements RecordViewDelegate, ProgressCallbackHandler {
    // Constants
    static final NSArray backupFileTypes = new NSArray("ixbu");
    /**
     * Resolves to the Documents folder under the user's home, for example "~/Documents". Open
     * panels start there.
     */
    static final String documentsDirPath = System.getProperty("user.home") + File.separatorChar + "Documents";
    static final File databaseFile = new File(databaseDir, "info.dat");
    static final File registrationFile = new File(registrationDir, "info.registered");
    // Data
    Database database;
    String password;
    List recordList, filteredRecordList;
    Source currentSource;
    Record currentRecord;
    Stack undoStack, redoStack;
    // User interface
    CustomTableView sourceTableView, recordTableView;
    NSNotificationCenter notificationCenter;
    NSSelector openPanelDidEndSelector, didSaveDatabaseToSaveSelector, databaseSaveFailedToSaveSelector;
    /**
     * The value -1 means no open panel is pending. openPanelDidEnd reads this mode to pick what to
     * do with the chosen file, then resets it to -1.
     */
    int openPanelMode = -1;
    boolean applicationRegistered = false;
    boolean trialPeriodExpired = false;
    boolean applicationInitialized = false;
    /**
     * While true, validateMenuItem disables every menu item. The sheet dismiss callbacks set it
     * back to false.
     */
    boolean modalSheetOpen = false;
    /**
     * searchRefresh is true only while search() calls showSelectedRecords, so that call can tell a
     * search-driven refresh from others.
     */
    boolean filterMode = false, searchRefresh = false, showSelectedRecords = true;
    String dotMacDatabaseBackupFilename;
    // Registration window
    NSWindow registrationWindow;
    NSTextField registrationWindowNameField;
    NSTextField registrationWindowEmailField;
    NSTextField registrationWindowKeyField;
    // Preferences panel
    NSWindow prefsPanel;
    NSToolbar prefsPanelToolbar;
    NSToolbarItem prefsPanelGeneralToolbarItem;
    NSView prefsPanelCurrentView;
    NSView prefsPanelGeneralView;
    NSButton prefsPanelClearClipboardCheckbox;
    NSButton prefsPanelEnableSpotlightCheckbox;
    NSButton prefsPanelShowDeleteWarningCheckbox;
    NSView prefsPanelPantherGeneralView;
    NSButton prefsPanelPantherClearClipboardCheckbox;
    NSButton prefsPanelPantherShowDeleteWarningCheckbox;
    NSTextField prefsPanelPasswordField;
    NSTextField prefsPanelPasswordConfirmField;
    NSButton prefsPanelUseKeychainCheckbox;
    NSButton prefsPanelApplyButton;
    NSSlider prefsPanelFieldSpacingSlider;
    // Main window
    NSWindow mainWindow;
    NSButton editRecordButton;
    NSSearchField searchField;
    // Progress panel
    NSTextField progressPanelMessage;
    NSProgressIndicator progressPanelBar;
    // Record info window
    NSWindow recordInfoWindow;
    RecordInfoView recordInfoView;
    
    /**
     * Stack.pop throws EmptyStackException on an empty stack. The redo menu item (tag 31) is
     * disabled when redoStack is empty.
     */
    public void redoButtonClick(Object senderObject) {
        RedoAction action = (RedoAction)redoStack.pop();
        
        // Some codes share a handler, for example 0 and 8. The code is passed along so the handler
        // can tell them apart. A code with no case here changes nothing but still marks the
        // document edited.
        switch (action.action) {
        case 0:
        case 8:
            redoNewRecord(action.action, (RecordActionData)action.data);
            break;
        case 1:
            redoEditRecord((RecordActionData)action.data);
            break;
        case 4:
            redoDeleteRecord((RecordActionData)action.data);
            break;
        case 5:
            redoDeleteRecords((RecordListActionData)action.data);
            break;
        case 6:
        case 7:
            redoMoveRecords(action.action, (RecordListActionData)action.data);
            break;
        case 9:
        case 10:
        case 15:
            redoNewCategory(action.action, (CategoryActionData)action.data);
            break;
        case 11:
            redoEditCategory((CategoryActionData)action.data);
            break;
        case 12:
            redoDeleteCategory((CategoryActionData)action.data);
            break;
        case 13:
            redoRenameSource((RenameSourceActionData)action.data);
            break;
        case 14:
            redoImport((RecordListActionData)action.data);
            break;
        }
        
        mainWindow.setDocumentEdited(true);
    }
    
    public void registrationWindowOkButtonClick(Object senderObject) {
        RegistrationInfo registrationInfo = new RegistrationInfo(registrationWindowNameField.stringValue(), registrationWindowEmailField.stringValue(), registrationWindowKeyField.stringValue());
        
        // Invalid info shows an alert and leaves the registration window open for another try.
        if (!RegistrationHelper.isRegistrationInfoValid(registrationInfo)) {
            NSAlertPanel.runAlert(NSBundle.localizedString("MSG_REGISTRATION_FAILED"), NSBundle.localizedString("MSG_REGISTRATION_FAILED_SUB"), NSBundle.localizedString("BUTTON_OK"), null, null);
            return;
        }
        
        // The dictionary keys "Name", "Email" and "Key" and the outer "RegistrationInfo" and
        // "Filename" must match what the notification's observer reads.
        NSMutableDictionary registrationInfoDictionary = new NSMutableDictionary();
        registrationInfoDictionary.setObjectForKey(registrationInfo.name, "Name");
        registrationInfoDictionary.setObjectForKey(registrationInfo.email, "Email");
        registrationInfoDictionary.setObjectForKey(registrationInfo.key, "Key");
        
        NSMutableDictionary userInfoDictionary = new NSMutableDictionary();
        userInfoDictionary.setObjectForKey(registrationInfoDictionary, "RegistrationInfo");
        userInfoDictionary.setObjectForKey(registrationFile.getPath(), "Filename");
        notificationCenter.postNotification("info.xhead.saveRegistrationFile", userInfoDictionary);
    }
    
    public void registrationWindowCancelButtonClick(Object senderObject) {
        registrationWindow.close();
        // Ends the modal session started by runModalForWindow in showRegistrationWindow.
        NSApplication.sharedApplication().stopModal();
        
        // If the window was shown before start-up finished, cancelling continues on to the main
        // window.
        if (!applicationInitialized)
            showApplicationWindow();
    }
    
    public void revertToDatabaseBackupButtonClick(Object senderObject) {
        if (!applicationRegistered && trialPeriodExpired) {
            showPurchaseMessage(NSBundle.localizedString("MSG_FUNCTIONALITY_DISABLED"), NSBundle.localizedString("MSG_FUNCTIONALITY_DISABLED_SUB"));
            return;
        }
        
        // Mode 0 makes openPanelDidEnd treat the chosen file as a backup to revert to.
        openPanelMode = 0;
        new NSOpenPanel().beginSheetForDirectory(documentsDirPath, null, backupFileTypes, mainWindow, this, openPanelDidEndSelector, null);
        // Set after the sheet begins. openPanelDidEnd clears it.
        modalSheetOpen = true;
    }
    
    public void revertToDatabaseBackupFromDotMacButtonClick(Object senderObject) {
        if (!applicationRegistered && trialPeriodExpired) {
            showPurchaseMessage(NSBundle.localizedString("MSG_FUNCTIONALITY_DISABLED"), NSBundle.localizedString("MSG_FUNCTIONALITY_DISABLED_SUB"));
            return;
        }
        
        try {
            // The download target is a new temp file with an ".ixbu" suffix. If it can't be
            // created, the IOException is caught, so no progress panel appears and no notification
            // is posted.
            File tmpFile = File.createTempFile("info", ".ixbu");
            dotMacDatabaseBackupFilename = tmpFile.getPath();
            
            // The notification carries two items in order: the remote backup path, then the local
            // file to write it to.
            NSMutableArray userInfoArray = new NSMutableArray();
            userInfoArray.addObject("/Documents/xhead/info.xhead/info.ixbu");
            userInfoArray.addObject(dotMacDatabaseBackupFilename);
            
            progressPanelMessage.setStringValue(NSBundle.localizedString("MSG_CONNECT_DOTMAC"));
            // Indeterminate because the transfer size is unknown before connecting.
            progressPanelBar.setIndeterminate(true);
            progressPanelBar.startAnimation(null);
            showProgressPanel();
            
            notificationCenter.postNotification("info.xhead.revertToDatabaseBackupFromDotMac", userInfoArray);
        } catch (IOException e) {
        }
    }
    
    public void saveDatabaseButtonClick(Object senderObject) {
        if (!applicationRegistered && trialPeriodExpired) {
            showPurchaseMessage(NSBundle.localizedString("MSG_SAVE_DISABLED"), NSBundle.localizedString("MSG_TRIAL_EXPIRED"));
            return;
        }
        
        // Nothing is saved until a password exists.
        if (!passwordCreated())
            return;
        
        // End editing of the current record first
        if (editRecordButton.state() == NSCell.OnState)
            editRecordButton.performClick(null);
        
        // The two selectors are the callbacks for success and failure of this save.
        saveDatabase(didSaveDatabaseToSaveSelector, databaseSaveFailedToSaveSelector);
    }
    
    public void search(Object senderObject) {
        // Finish editing the current record
        if (editRecordButton.state() == NSCell.OnState) {
            // The record is saved before deselectAll and the search replace the list, so edits are
            // not lost.
            saveRecord();
            editRecordButton.setState(NSCell.OffState);
            currentRecord = null;
        }
        
        // The selection is stored before deselecting so showSelectedRecords can restore it after
        // filtering.
        saveRecordSelection();
        
        recordTableView.deselectAll(null);
        performSearch();
        
        searchRefresh = true;
        showSelectedRecords();
        searchRefresh = false;
    }
    
    public void showAllEntriesButtonClick(Object senderObject) {
        selectSource(Source.all);
    }
    
    public void showRecordInfoButtonClick(Object senderObject) {
        // Assumes currentRecord is not null. The info menu item (tag 36) is disabled when it is.
        Category category = database.getCategory(currentRecord.getCategoryId());
        recordInfoView.setEntryName(currentRecord.getName());
        recordInfoView.setCategoryName(category.getName());
        recordInfoView.setCreatedDate(currentRecord.getCreatedDate());
        recordInfoView.setModifiedDate(currentRecord.getModifiedDate());
        
        float width = recordInfoView.getViewWidth();
        float height = recordInfoWindow.frame().height();
        // Centers the info window over the main window. For example, with the main window at x=100
        // and width 800 and an info width of 300, x = 100 + 400 - 150 = 350. y is worked out the
        // same way from the heights.
        float x = mainWindow.frame().x() + ((mainWindow.frame().width() / 2.0f) - (width / 2.0f));
        float y = mainWindow.frame().y() + ((mainWindow.frame().height() / 2.0f) - (height / 2.0f));
        
        recordInfoWindow.setFrame(new NSRect(x, y, width, height), false);
        recordInfoWindow.makeKeyAndOrderFront(null);
        recordInfoView.display();
    }
    
    // Menu items handlers
    public void showRegistrationWindow(Object sender) {
        registrationWindow.center();
        // Blocks until stopModal is called, as in registrationWindowCancelButtonClick.
        NSApplication.sharedApplication().runModalForWindow(registrationWindow);
    }
    
    public void showNextRecordButtonClick(Object senderObject) {
        // firstIndex() is -1 when no row is selected.
        int selectedRecordIndex = recordTableView.selectedRowIndexes().firstIndex();
        int recordListSize;
    
        // No selection
        if (selectedRecordIndex == -1)
            return;
        
        selectedRecordIndex++;
        
        if (filterMode)
            recordListSize = filteredRecordList.size();
        else
            recordListSize = recordList.size();
        
        // Wraps from the last row to the first. With 5 rows, index 4 becomes 5 and then 0. The
        // list size comes from the filtered list when filterMode is on, matching what the table
        // shows.
        if (selectedRecordIndex == recordListSize)
            selectedRecordIndex = 0;
    
        recordTableView.selectRowIndexes(new NSIndexSet(selectedRecordIndex), false);
        recordTableView.scrollRowToVisible(selectedRecordIndex);
    }
    
    public void showPreferencesPanel(Object senderObject) {
        NSUserDefaults userDefaults = NSUserDefaults.standardUserDefaults();
        
        // General panel
        if (System.getProperty("os.version").startsWith("10.3")) {
            prefsPanelPantherClearClipboardCheckbox.setState(userDefaults.booleanForKey("ClearClipboard") ? NSCell.OnState : NSCell.OffState);
            prefsPanelPantherShowDeleteWarningCheckbox.setState(userDefaults.booleanForKey("ShowDeleteWarning") ? NSCell.OnState : NSCell.OffState);
        } else {
            prefsPanelClearClipboardCheckbox.setState(userDefaults.booleanForKey("ClearClipboard") ? NSCell.OnState : NSCell.OffState);
            prefsPanelShowDeleteWarningCheckbox.setState(userDefaults.booleanForKey("ShowDeleteWarning") ? NSCell.OnState : NSCell.OffState);
            prefsPanelEnableSpotlightCheckbox.setState(userDefaults.booleanForKey("UseSpotlight") ? NSCell.OnState : NSCell.OffState);
        }
        
        prefsPanelPasswordField.setStringValue(password);
        prefsPanelPasswordConfirmField.setStringValue(password);
        
        if (userDefaults.booleanForKey("UseKC"))
            prefsPanelUseKeychainCheckbox.setState(NSCell.OnState);
        else
            prefsPanelUseKeychainCheckbox.setState(NSCell.OffState);
        
        // integerForKey returns 0 for a missing key. Any value outside 1..20 falls back to 18.
        int fieldSpacing = userDefaults.integerForKey("FieldSpacing");
        if (fieldSpacing < 1 || fieldSpacing > 20)
            fieldSpacing = 18;
        prefsPanelFieldSpacingSlider.setIntValue(fieldSpacing);
        
        // Show General Preferences panel if it's the first time being shown
        if (prefsPanelCurrentView == null) {
            prefsPanelCurrentView = System.getProperty("os.version").startsWith("10.3") ? prefsPanelPantherGeneralView : prefsPanelGeneralView;
            prefsPanelToolbar.setSelectedItemIdentifier(prefsPanelGeneralToolbarItem.itemIdentifier());
            prefsPanel.setContentView(prefsPanelCurrentView);
        }
        
        // The Spotlight option is only available once the database file exists on disk.
        prefsPanelEnableSpotlightCheckbox.setEnabled(databaseFile.exists());
        
        // Set controls to be enabled based on whether the trial period has expired 
        prefsPanelPasswordField.setEnabled(!trialPeriodExpired);
        prefsPanelPasswordConfirmField.setEnabled(!trialPeriodExpired);
        prefsPanelUseKeychainCheckbox.setEnabled(!trialPeriodExpired);
        prefsPanelApplyButton.setEnabled(!trialPeriodExpired);
        
        prefsPanel.center();
        prefsPanel.makeKeyAndOrderFront(null);
    }
    
    public void showPreviousRecordButtonClick(Object senderObject) {
        int recordListSize;
        int selectedRecordIndex = recordTableView.selectedRowIndexes().firstIndex();
        
        // No selection
        if (selectedRecordIndex == -1)
            return;
    
        // Wraps from the first row to the last. Index 0 becomes -1, then size - 1. Here
        // recordListSize holds the last index, not the count.
        selectedRecordIndex--;
        
        if (filterMode)
            recordListSize = filteredRecordList.size() - 1;
        else
            recordListSize = recordList.size() - 1;
        
        if (selectedRecordIndex == -1)
            selectedRecordIndex = recordListSize;
    
        recordTableView.selectRowIndexes(new NSIndexSet(selectedRecordIndex), false);
        recordTableView.scrollRowToVisible(selectedRecordIndex);
    }
    
    public void sortByCreatedDateButtonClick(Object senderObject) {
        // SortBy values: 0 is name, 1 is created date, 2 is modified date. validateMenuItem checks
        // the same values to set menu check marks.
        NSUserDefaults.standardUserDefaults().setIntegerForKey(1, "SortBy");
        sortOptionsDidChange();
    }
    
    public void sortByNameButtonClick(Object senderObject) {
        NSUserDefaults.standardUserDefaults().setIntegerForKey(0, "SortBy");
        sortOptionsDidChange();
    }
    
    public void sortByModifiedDateButtonClick(Object senderObject) {
        NSUserDefaults.standardUserDefaults().setIntegerForKey(2, "SortBy");
        sortOptionsDidChange();
    }
    
    // Undoes the most recent action on the undo stack
    public void undoButtonClick(Object senderObject) {
        // Same empty-stack rule as redo. The undo menu item (tag 30) is disabled when undoStack is
        // empty.
        UndoAction undoAction = (UndoAction)undoStack.pop();
        
        // Codes 2 and 3 only cancel an in-progress new record or edit, and they have no redo case.
        switch (undoAction.action) {
        case 0:
        case 8:
            undoNewRecord(undoAction.action, (RecordActionData)undoAction.data);
            break;
        case 1:
            undoEditRecord((RecordActionData)undoAction.data);
            break;
        case 4:
            undoDeleteRecord((RecordActionData)undoAction.data);
            break;
        case 5:
            undoDeleteRecords((RecordListActionData)undoAction.data);
            break;
        case 2:
            cancelNewRecord();
            break;
        case 3:
            cancelEditRecord();
            break;
        case 6:
        case 7:
            undoMoveRecords(undoAction.action, (RecordListActionData)undoAction.data);
            break;
        case 9:
        case 10:
        case 15:
            undoNewCategory(undoAction.action, (CategoryActionData)undoAction.data);
            break;
        case 11:
            undoEditCategory((CategoryActionData)undoAction.data);
            break;
        case 12:
            undoDeleteCategory((CategoryActionData)undoAction.data);
            break;
        case 13:
            undoRenameSource(undoAction.action, (RenameSourceActionData)undoAction.data);
            break;
        case 14:
            undoImport((RecordListActionData)undoAction.data);
            break;
        }
    
        // Cancelling a new or edited record does not change the document
        if (undoAction.action == 2 || undoAction.action == 3)
            return;
        
        mainWindow.setDocumentEdited(true);
    }
    
    public void useSelectionForFindButtonClick(Object senderObject) {
        if (mainWindow.firstResponder() instanceof NSTextView) {
            NSTextView textView = (NSTextView)mainWindow.firstResponder();
            NSRange selectionRange = textView.selectedRange();
            // The end index of substring is location + length. A selection at 4 with length 3
            // yields characters 4 to 6.
            String selectionText = textView.string().substring(selectionRange.location(), selectionRange.location() + selectionRange.length());
            searchField.setStringValue(selectionText);
            mainWindow.makeFirstResponder(searchField);
            // Runs the search right away so the field and the results match.
            search(null);
        }
    }
    
    public boolean validateMenuItem(_NSObsoleteMenuItemProtocol menuItem) {
        // No menu item is enabled while a sheet is open, so no command can run under the sheet.
        if (modalSheetOpen)
            return false;
        
        switch (menuItem.tag()) {
        case 1:
            return !applicationRegistered;
        case 11:
            if (database.getNumberOfRecords() == 0)
                return false;
            break;
        case 12:
            if (currentSource.type == 0)
                return false;
            break;
        // This case always returns, so it never falls through into case 14.
        case 13:
        {
            int numberOfSelectedEntities = 0;
            
            // With the source list focused, the count covers the whole source: every record for a
            // type 0 source, otherwise the records in that category. Otherwise it is the number of
            // selected table rows.
            if (mainWindow.firstResponder() == sourceTableView)
                if (currentSource.type == 0)
                    numberOfSelectedEntities = database.getNumberOfRecords();
                else
                    numberOfSelectedEntities = database.getNumberOfRecordsInCategory(currentSource.id);
            else
                numberOfSelectedEntities = recordTableView.numberOfSelectedRows();
            
            switch (numberOfSelectedEntities) {
            case 0:
                menuItem.setTitle(NSBundle.localizedString("TXT_ENTRIES") + "...");
                return false;
            // The title is singular only for exactly one item.
            case 1:
                menuItem.setTitle(NSBundle.localizedString("TXT_ENTRY") + "...");
                return true;
            default:
                menuItem.setTitle(NSBundle.localizedString("TXT_ENTRIES") + "...");
                return true;
            }
        }
        case 14:
            if (currentSource.type == 0)
                return false;
            break;
        case 17:
        case 18:
            if (database.getNumberOfRecords() == 0)
                return false;
            break;
        case 30:
            if (undoStack.size() == 0) {
                menuItem.setTitle(NSBundle.localizedString("TXT_UNDO"));
                return false;
            }
        
            // The title names the action the next undo will reverse. The redo case below does the
            // same.
            UndoAction undoAction = (UndoAction)undoStack.peek();
            menuItem.setTitle(NSBundle.localizedString("TXT_UNDO") + " " + undoAction.getActionName());
            break;
        case 31:
            if (redoStack.size() == 0) {
                menuItem.setTitle(NSBundle.localizedString("TXT_REDO"));
                return false;
            }
        
            RedoAction redoAction = (RedoAction)redoStack.peek();
            menuItem.setTitle(NSBundle.localizedString("TXT_REDO") + " " + redoAction.getActionName());
            break;
        case 32:
            // The title follows the focused view. Only the record table case returns early, based
            // on how many rows are selected.
            if (mainWindow.firstResponder() == sourceTableView) {
                menuItem.setTitle(NSBundle.localizedString("TXT_DELETE_CATEGORY"));
                if (currentSource.type == 0)
                    return false;
            } else if (mainWindow.firstResponder() == recordTableView) {
                switch (recordTableView.numberOfSelectedRows()) {
                case 0:
                    menuItem.setTitle(NSBundle.localizedString("TXT_DELETE"));
                    return false;
                case 1:
                    menuItem.setTitle(NSBundle.localizedString("TXT_DELETE_ENTRY"));
                    return true;
                default:
                    menuItem.setTitle(NSBundle.localizedString("TXT_DELETE_ENTRIES"));
                    return true;
                }
            } else
                menuItem.setTitle(NSBundle.localizedString("TXT_DELETE"));
            break;
        case 37:
            if (currentSource.type == 0)
                return false;
            break;
        case 33:
            if (!(mainWindow.firstResponder() instanceof NSTextView))
                return false;
            // Needs a non-empty text selection, the same input that useSelectionForFindButtonClick
            // reads.
            if (((NSTextView)mainWindow.firstResponder()).selectedRange().isEmpty())
                return false;
            break;
        case 35:
            if (currentSource.type == 0)
                return false;
            break;
        case 36:
            if (currentRecord == null)
                return false;
            break;
        case 34:
            if (recordTableView.numberOfSelectedRows() != 1)
                return false;
            break;
        case 40:
        case 60:
            if (NSUserDefaults.standardUserDefaults().integerForKey("SortBy") == 0)
                menuItem.setState(NSCell.OnState);
            else
                menuItem.setState(NSCell.OffState);
            break;
        case 41:
        case 61:
            if (NSUserDefaults.standardUserDefaults().integerForKey("SortBy") == 1)
                menuItem.setState(NSCell.OnState);
            else
                menuItem.setState(NSCell.OffState);
            break;
        case 42:
        case 62:
            if (NSUserDefaults.standardUserDefaults().integerForKey("SortBy") == 2)
                menuItem.setState(NSCell.OnState);
            else
                menuItem.setState(NSCell.OffState);
            break;
        case 43:
            if (currentSource.type == 0)
                return false;
            break;
        case 50:
        case 51:
            int numberOfRecords;
            
            if (filterMode)
                numberOfRecords = filteredRecordList.size();
            else
                numberOfRecords = recordList.size();
            
            // Disabled when the visible list has fewer than two records.
            if (numberOfRecords <= 1)
                return false;
            break;
        case 52:
            // Also disabled while a record is being edited.
            if (currentRecord == null || editRecordButton.state() == NSCell.OnState)
                return false;
            break;
        }
        
        return true;
    }
    
    public void sortOrderDidChange(Boolean sortAscending) {
        // Stores the flag before re-sorting so sortOptionsDidChange reads the new value.
        NSUserDefaults.standardUserDefaults().setBooleanForKey(sortAscending, "SortAscending");
        sortOptionsDidChange();
    }
    
    public void defaultAlertSheetDismiss(NSWindow sheet, int returnCode, Object contextInfo) {
        modalSheetOpen = false;
    }
    
    public void deleteAlertSheetDismiss(NSWindow sheet, int returnCode, Object contextInfo) {
        modalSheetOpen = false;
    
        // Items are deleted only when the sheet returns -1. Any other code just closes the sheet.
        if (returnCode == -1)
            deleteSelectedItems();
    }
    
    public void openPanelDidEnd(NSOpenPanel sheet, int returnCode, Object contextInfo) {
        modalSheetOpen = false;
        sheet.close();
        
        // A return code of 0 does nothing except clear the pending mode.
        if (returnCode == 0) {
            openPanelMode = -1;
            return;
        }
    
        // The file is used according to the mode set before the sheet opened. Unknown modes are
        // ignored.
        switch (openPanelMode) {
        case 0:
            revertToDatabaseBackup(sheet.filename(), false);
            break;
        case 1:
            showImportMappingEditor(currentSource.id, sheet.filename());
            break;
        case 2:
            importCategoryTemplate(sheet.filename());
            break;
        }
        
        // Reset so a later callback cannot reuse this mode.
        openPanelMode = -1;
    }
}
