package com.dorsatix.info;

import com.apple.cocoa.application.NSAlertPanel;
import com.apple.cocoa.application.NSApplication;
import com.apple.cocoa.application.NSColor;
import com.apple.cocoa.application.NSColorWell;
import com.apple.cocoa.application.NSProgressIndicator;
import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.application.NSWindow;
import com.apple.cocoa.application.NSWorkspace;
import com.apple.cocoa.foundation.NSBundle;
import com.apple.cocoa.foundation.NSData;
import com.apple.cocoa.foundation.NSDictionary;
import com.apple.cocoa.foundation.NSIndexSet;
import com.apple.cocoa.foundation.NSMutableDictionary;
import com.apple.cocoa.foundation.NSNotification;
import com.apple.cocoa.foundation.NSPathUtilities;
import com.apple.cocoa.foundation.NSPropertyListSerialization;
import com.apple.cocoa.foundation.NSSelector;
import com.apple.cocoa.foundation.NSUserDefaults;
import com.dorsatix.info.appkit.CustomTableView;
import com.dorsatix.info.appkit.RecordViewDelegate;
import com.dorsatix.info.convert.Convert;
import com.dorsatix.info.convert.DatabaseSerializer;
import com.dorsatix.info.db.Version_1_0.Category;
import com.dorsatix.info.db.Version_1_0.Database;
import com.dorsatix.info.db.Version_1_0.Record;
import com.dorsatix.util.ProgressCallbackHandler;
import com.dorsatix.util.RGBColor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Controller implements RecordViewDelegate, ProgressCallbackHandler {
    // Application Constants ----------------------------------------------- //

    static final File databaseFile = new File(databaseDir, "info.dat");
    static final File lockDatabaseFile = new File(documentsDirPath, "lock.dat");

    /**
     * This is the Spotlight metadata folder in the user's Caches; createMetadataFiles writes one
     * file per record here.
     */
    static final File METADATA_DIR = new File(System.getProperty("user.home") + File.separatorChar + "Library" + File.separatorChar + "Caches" + File.separatorChar + "Metadata" +
        File.separatorChar + "xhead" + File.separatorChar + "info.xhead");

    // Application State --------------------------------------------------- //

    Database database;
    String password;

    SourceList sourceList;
    List recordList;

    List newCategoryFieldList;

    Source currentSource;
    Record currentRecord;

    CustomTableView sourceTableView;

    /**
     * These selectors are set before a database operation starts. didSaveDatabase,
     * databaseSaveFailed, didOpenDatabase and databaseOpenFailed forward their notification to
     * whichever handler is currently set, so one notification can lead to the keychain,
     * password-window or backup path.
     */
    NSSelector didSaveDatabaseCallbackSelector;
    NSSelector databaseSaveFailedCallbackSelector;

    NSSelector didOpenDatabaseCallbackSelector;
    NSSelector didOpenDatabaseUsingKeychainPasswordSelector;

    NSSelector databaseOpenFailedCallbackSelector;
    NSSelector databaseOpenFailedUsingKeychainPasswordSelector;

    // Modal Dialog State -------------------------------------------------- //

    int deleteMode = -1;

    int exitMode = -1;

    /**
     * Reset to -1 on every path that closes the password window.
     */
    int passwordWindowMode = -1;

    /**
     * 0 exports to the iPod, and any other value removes the database from it.
     */
    int iPodMode = -1;

    // State Machine ------------------------------------------------------- //

    boolean convertDatabase = false;

    String databaseBackupFilename;
    /**
     * Names a temporary backup file. deleteTempBackupFile deletes it and sets the field back to
     * null.
     */
    String dotMacDatabaseBackupFilename;

    /**
     * Applied to every metadata file after it is written.
     */
    NSDictionary infoFileAttributes;

    NSWindow passwordWindow;
    NSWindow mainWindow;

    NSTextField progressPanelMessage;
    NSProgressIndicator progressPanelBar;

    NSTextField categoryPanelNameField;
    NSColorWell categoryPanelColorWell;

    // Spotlight metadata creation --------------------------------------------------------- //

    public void createMetadataFiles(boolean createProgressPanel)
    {
        int count = recordList.size();
        // Save handlers pass false because they already show the progress panel and close it
        // themselves.
        if (createProgressPanel)
        {
            progressPanelMessage.setStringValue(NSBundle.localizedString("MSG_ENABLE_SPOTLIGHT"));
            progressPanelBar.setIndeterminate(true);
            progressPanelBar.startAnimation(null);
            showProgressPanel();
        }
        
        // An existing metadata directory goes through removeMetadataFiles(false) before the files
        // are rewritten. A missing one is created together with any missing parent folders.
        if (METADATA_DIR.exists())
            removeMetadataFiles(false);
        else
            METADATA_DIR.mkdirs();
            
        for (int i=0; i<count; ++i)
        {
            Record record = (Record)recordList.get(i);
            NSMutableDictionary dict = new NSMutableDictionary();
            dict.setObjectForKey(Integer.toString(record.getId()), "ID");
            dict.setObjectForKey(record.getName(), "Name");
            // 100 = XML property list format
            NSData data = NSPropertyListSerialization.dataFromPropertyList(dict, 100, new String[1]);
            // A failure on one record is printed and skipped, so the remaining records are still
            // written.
            try {
                // Each file is named by record id, so record 42 is written to 42.xinf. The same id
                // is stored as the decimal string "42" under the key ID.
                File recordFile = new File(METADATA_DIR, record.getId()+"."+"xinf");
                data.writeToURL(recordFile.toURL(), false);
                // The attributes can only be set once the file has been written.
                NSPathUtilities.setFileAttributes(recordFile.getPath(), infoFileAttributes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (createProgressPanel)
            closeProgressPanel();
}

    public Category createNewCategory()
    {
        String stringValue = categoryPanelNameField.stringValue();
        List fieldList = new ArrayList();
        for (int i=0, n=newCategoryFieldList.size(); i<n; ++i)
        {
            CategoryField cf = (CategoryField)newCategoryFieldList.get(i);
            fieldList.add(cf.field);
        }
        NSColor nscolor = categoryPanelColorWell.color();
        RGBColor rgb = new RGBColor(nscolor.redComponent(), nscolor.greenComponent(), nscolor.blueComponent());
        // The name is trimmed, the fields keep panel order, and only red, green and blue are taken
        // from the colour well, so alpha is dropped.
        Category category = new Category(stringValue.trim(), rgb, fieldList);
        return category;
    }

    // Delegate Methods ------------------------------------------------------- //

    public void databaseOpenFailed(NSNotification notification)
    {
        try {
            // The notification object is the error message, which is forwarded to the handler
            // currently selected.
            String errorMessage = (String)notification.object();
            databaseOpenFailedCallbackSelector.invoke(this, errorMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // DatabaseSerializer Completion Handlers ------------------------------------------------------- //
    
    /**
     * When the open fails, retry it with the Java reader before asking for the password again.
     */
    public void databaseOpenFailedForBackupUsingPassword(String errorMessage)
    {
        // if the backup file cannot be opened, show the password window so the user can re-enter
        if (!openDatabaseWithJava(new File(databaseBackupFilename), errorMessage))
            showRevertPasswordWindow();
        else
        {
            // The temporary backup file is removed only after the fallback open has succeeded.
            deleteTempBackupFile();
            showDatabaseBackup();
        }
    }

    public void databaseOpenFailedForBackupUsingPasswordWindow(String errorMessage)
    {
        if (!openDatabaseWithJava(new File(databaseBackupFilename), errorMessage))
        {
            NSAlertPanel.runAlert(NSBundle.localizedString("ERR_WRONG_PASSWD"),
                                    NSBundle.localizedString("ERR_WRONG_PASSWD_SUB"),
                                    NSBundle.localizedString("BUTTON_OK"), null, null);
        }
        else
        {
            // On success the mode is reset, the window closed and the modal loop stopped before
            // the backup is shown. On failure the window stays open for another try.
            passwordWindowMode = -1;
            passwordWindow.close();
            NSApplication.sharedApplication().stopModal();
            deleteTempBackupFile();
            showDatabaseBackup();
        }
    }

    public void databaseOpenFailedUsingKeychainPassword(String errorMessage)
    {
        // try the Java reader; if it can open the database, upgrade it
        if (!openDatabaseWithJava(databaseFile, errorMessage))
        {
            // open failed using keychain password
            String alertTitle = null;
            // An empty password means nothing came back from the keychain. A non-empty one means
            // the keychain value was wrong.
            if (this.password.length() == 0)
                alertTitle = NSBundle.localizedString("ERR_KEYCHAIN_RETRIEVE");
            else
                alertTitle = NSBundle.localizedString("ERR_KEYCHAIN_INCORRECT");
            
            NSAlertPanel.runAlert(alertTitle, 
                                  NSBundle.localizedString("ERR_MANUAL_PASSWD"),
                    NSBundle.localizedString("BUTTON_OK"), null, null);
            // UseKC is set to 0 before the password window appears, matching the alert that asks
            // for manual entry.
            NSUserDefaults.standardUserDefaults().setObjectForKey(new Integer(0), "UseKC");
            showInfoPasswordWindow();
        }
        else
        {
            log("LOG: Upgrading Database to Version 1.1.");
            upgradeDatabase(databaseFile, errorMessage);
        }
    }

    public void databaseOpenFailedUsingPasswordWindow(String errorMessage)
    {
        // try the Java reader; if it can open the database, upgrade it
        if (!openDatabaseWithJava(databaseFile, errorMessage))
        {
            NSAlertPanel.runAlert(NSBundle.localizedString("ERR_WRONG_PASSWD"),
                    NSBundle.localizedString("ERR_WRONG_PASSWD_SUB"),
                    NSBundle.localizedString("BUTTON_OK"), null, null);
        }
        else
        {
            // On success the password session ends before the upgrade starts. On failure the alert
            // shows and the modal window stays open for another try.
            passwordWindowMode = -1;
            passwordWindow.close();
            NSApplication.sharedApplication().stopModal();
            log("LOG: Upgrading Database to Version 1.1.");
            upgradeDatabase(databaseFile, errorMessage);
        }
    }

    public void databaseSaveFailed(NSNotification notification)
    {
        try {
            // The failure handlers take no arguments, since the selector is invoked with none.
            databaseSaveFailedCallbackSelector.invoke(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // DatabaseSerializer Completion Handlers ------------------------------------------------------- //

    public void databaseSaveFailedToSave()
    {
        // The progress panel is closed first so it is not left up while the modal alert waits.
        closeProgressPanel();

        // databaseSaveFailed Completion Message
        NSAlertPanel.runAlert(NSBundle.localizedString("ERR_DATABASE_SAVE_FAILED"),
                                NSBundle.localizedString("ERR_DATABASE_SAVE_FAILED_SUB"),
                                NSBundle.localizedString("BUTTON_OK"), null, null);
    }

    public void databaseSaveFailedToLock()
    {
        closeProgressPanel();

        // databaseSaveFailed Completion Message
        NSAlertPanel.runAlert(NSBundle.localizedString("ERR_DATABASE_SAVE_FAILED"),
                                NSBundle.localizedString("ERR_DATABASE_SAVE_FAILED_SUB"),
                                NSBundle.localizedString("BUTTON_OK"), null, null);
    }

    public void databaseSaveFailedToUpgrade()
    {
        closeProgressPanel();

        // databaseUpgradeFailed Completion Message
        NSAlertPanel.runAlert(NSBundle.localizedString("ERR_DATABASE_UPGRADE_FAILED"),
                                NSBundle.localizedString("ERR_DATABASE_UPGRADE_FAILED_SUB"),
                                NSBundle.localizedString("BUTTON_OK"), null, null);
    }


    public void databaseSaveFailedToTerminate()
    {
        closeProgressPanel();

        // databaseSaveFailed Completion Message
        NSAlertPanel.runAlert(NSBundle.localizedString("ERR_DATABASE_SAVE_FAILED"),
                                NSBundle.localizedString("ERR_DATABASE_SAVE_FAILED_SUB"),
                                NSBundle.localizedString("BUTTON_OK"), null, null);
    }

    public void databaseSaveFailedToCreateBackup()
    {
        closeProgressPanel();

        // databaseSaveFailed Completion Message
        NSAlertPanel.runAlert(NSBundle.localizedString("ERR_BACKUP_FAILED"),
                                NSBundle.localizedString("ERR_BACKUP_FAILED_SUB"),
                                NSBundle.localizedString("BUTTON_OK"), null, null);
    }

    public void databaseSaveFailedToChangePassword()
    {
        closeProgressPanel();
        NSAlertPanel.runAlert(NSBundle.localizedString("ERR_DATABASE_SAVE_FAILED"),
                                NSBundle.localizedString("ERR_DATABASE_SAVE_FAILED_SUB"),
                                NSBundle.localizedString("BUTTON_OK"), null, null);
    }



    // DatabaseSerializer Support Functions ----------------------------------------------------- //

    public Record deleteRecord(Record record)
    {
        // Returns whatever the database removed for this record id.
        recordList.remove(record);
        return database.removeRecord(record.getId());
    }

    public void deleteRecordList(List recordList)
    {
        // The parameter shadows the field. Each entry is removed from both the field list and the
        // database through deleteRecord.
        for (int i=0, n=recordList.size(); i<n; ++i)
        {
            Record record = (Record)recordList.get(i);
            deleteRecord(record);
        }
    }

    public List deleteCategory(Category category)
    {
        // The records removed along with the category are returned. deleteSelectedSource stores
        // them for undo.
        List recordList = database.removeCategory(category.getId());
        this.recordList.removeAll(recordList);
        sourceList.remove(category);
        sourceTableView.reloadData();
        // The deleted row is gone, so the selection moves to row 0 and the table scrolls there.
        sourceTableView.selectRowIndexes(new NSIndexSet(0), false);
        sourceTableView.scrollRowToVisible(0);
        mainWindow.setDocumentEdited(true);
        return recordList;
    }

    public void deleteSelectedRecords()
    {
        List selectedRecordList = getSelectedRecordList();

        UndoAction undoAction = null;
        // Exactly one selected record uses RecordActionData. Any other count, including zero, goes
        // to RecordListActionData.
        if (selectedRecordList.size() == 1)
        {
            Record record = (Record)selectedRecordList.get(0);
            RecordActionData data = new RecordActionData(currentSource, record);
            undoAction = new UndoAction(4, data);
        }
        else
        {
            RecordListActionData data = new RecordListActionData(currentSource, selectedRecordList);
            undoAction = new UndoAction(5, data);
        }
        // The undo action is built before deletion, while currentSource and the records are still
        // the selected ones.
        deleteRecordList(selectedRecordList);
        addUndoAction(undoAction);

        refreshRecordList();
        // Cleared so the deleted record is not kept as current when showFirstRecord runs.
        currentRecord = null;
        showFirstRecord();
        
        mainWindow.setDocumentEdited(true);
    }

    public void deleteSelectedItems()
    {
        // Values other than 0 and 1 do nothing. The mode is reset to -1 in every case.
        switch (deleteMode)
        {
            // Delete Source
            case 0:
                deleteSelectedSource();
                break;

            // Delete Record
            case 1:
                deleteSelectedRecords();
                break;
        }
        deleteMode = -1;
    }

    public void deleteSelectedSource()
    {
        // Source types other than the category case are left untouched.
        switch (currentSource.type)
        {
            // category source
            case 2:
                Category category = database.getCategory(currentSource.id);
                List removedRecordList = deleteCategory(category);
                // The undo data keeps both the category and its removed records.
                CategoryActionData data = new CategoryActionData(category, removedRecordList);
                UndoAction undoAction = new UndoAction(12, data);
                addUndoAction(undoAction);
                break;
            default:
                break;
        }
    }

    public void deleteTempBackupFile()
    {
        // Null means there is no temporary backup file. The field is cleared after deleting, so a
        // second call does nothing.
        if (dotMacDatabaseBackupFilename == null)
            return;

        File backupFile = new File(dotMacDatabaseBackupFilename);
        backupFile.delete();
        dotMacDatabaseBackupFilename = null;
    }


    public void didFindiPod(NSNotification notification)
    {
        try {
            String iPodPath = getiPodVolume();
            if (iPodPath == null)
            {
                NSAlertPanel.runAlert(NSBundle.localizedString("MSG_NO_IPOD"),
                                      NSBundle.localizedString("MSG_NO_IPOD_SUB"),
                        NSBundle.localizedString("BUTTON_OK"), null, null);
                return;
            }
    
            // check for Notes folder
            File iPodFile = new File(iPodPath, "Notes");
            if (! iPodFile.exists())
            {
                NSAlertPanel.runAlert(NSBundle.localizedString("MSG_IPOD_NOT_SUPPORTED"),
                                      NSBundle.localizedString("MSG_IPOD_NOT_SUPPORTED_SUB"),
                        NSBundle.localizedString("BUTTON_OK"), null, null);
                return;
            }

            // The bar starts at 1. An export with 3 categories gets a maximum of 4, and a remove
            // always gets 4.
            progressPanelBar.setIndeterminate(false);
            progressPanelBar.setDoubleValue(1.0);
            if (iPodMode == 0)
            {
                progressPanelMessage.setStringValue(NSBundle.localizedString("MSG_EXPORTING_IPOD"));
                progressPanelBar.setMaxValue(database.getNumberOfCategories() + 1);
            }
            else
            {
                progressPanelMessage.setStringValue(NSBundle.localizedString("MSG_REMOVING_IPOD"));
                progressPanelBar.setMaxValue(4.0);
            }
            showProgressPanel();
    
            switch (iPodMode)
            {
                // export
                case 0:
                    iPodHelper.exportDatabase(iPodFile, database, progressPanelBar);
                    break;
    
                // remove
                default:
                    iPodHelper.removeDatabase(iPodFile, progressPanelBar);
                    break;
            }

            // Keeps the finished progress panel on screen for a second before it closes.
            sleep(1000);
            closeProgressPanel();
        } catch (Exception e) {
            // The panel is closed before the error alert so it does not stay up behind the alert.
            closeProgressPanel();
            String errorMessage = null;
            switch (iPodMode)
            {
                case 0:
                    errorMessage = NSBundle.localizedString("ERR_EXPORT_IPOD");
                break;
    
                default:
                    errorMessage = NSBundle.localizedString("ERR_REMOVE_IPOD");
                break;
            }

            NSAlertPanel.runAlert(errorMessage, "", NSBundle.localizedString("BUTTON_OK"), null, null);
        } finally {
            // The finally block also runs on the early returns for a missing volume or Notes
            // folder, so iPodMode is reset to -1 on every path.
            iPodMode = -1;
        }
    }

    public void didOpenDatabase(NSNotification notification)
    {
        try {
            NSDictionary databaseDictionary = (NSDictionary)notification.object();
            didOpenDatabaseCallbackSelector.invoke(this, databaseDictionary);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void didOpenDatabaseBackupUsingPassword(NSDictionary databaseDictionary)
    {
        log("LOG: Backup Database was opened successfully using current password.");
        boolean success = false;
        try {
            database = DatabaseSerializer.deserialize(databaseDictionary);
            success = true;
        } catch (Exception e) {
            NSAlertPanel.runAlert(NSBundle.localizedString("ERR_DATABASE_BACKUP_OPEN_FAILED"),
                                    NSBundle.localizedString("ERR_DATABASE_BACKUP_OPEN_FAILED_SUB"),
                                    NSBundle.localizedString("BUTTON_OK"), null, null);
            e.printStackTrace();
        } finally {
            // The temporary backup file is removed whether or not deserialization succeeds.
            // showDatabaseBackup runs only on success.
            deleteTempBackupFile();
        }

        if (success)
            showDatabaseBackup();
    }

    public void didOpenDatabaseBackupUsingPasswordWindow(NSDictionary databaseDictionary)
    {
        log("LOG: Backup Database was opened successfully after entering password.");
        boolean success = false;
        try {
            database = DatabaseSerializer.deserialize(databaseDictionary);
            success = true;
        } catch (Exception e) {
            NSAlertPanel.runAlert(NSBundle.localizedString("ERR_DATABASE_BACKUP_OPEN_FAILED"),
                                    NSBundle.localizedString("ERR_DATABASE_BACKUP_OPEN_FAILED_SUB"),
                                    NSBundle.localizedString("BUTTON_OK"), null, null);
            e.printStackTrace();
        } finally {
            // These steps sit in the finally block so that a deserialization failure still ends
            // the modal password session and closes the window.
            passwordWindowMode = -1;
            passwordWindow.close();
            NSApplication.sharedApplication().stopModal();
            deleteTempBackupFile();
        }

        if (success)
            showDatabaseBackup();
    }

    public void didOpenDatabaseUsingKeychainPassword(NSDictionary databaseDictionary)
    {
        log("LOG: Database was opened successfully after receiving keychain password.");
        boolean success = false;
        try {
            // If deserialize throws, the database field keeps its previous value and
            // checkRegistration is skipped.
            database = DatabaseSerializer.deserialize(databaseDictionary);
            success = true;
        } catch (Exception e) {
            NSAlertPanel.runAlert(NSBundle.localizedString("ERR_DATABASE_OPEN_FAILED"),
                                    NSBundle.localizedString("ERR_DATABASE_OPEN_FAILED_SUB"),
                                    NSBundle.localizedString("BUTTON_OK"), null, null);
            e.printStackTrace();
        }

        if (success)
            checkRegistration();
    }

    public void didOpenDatabaseUsingPasswordWindow(NSDictionary databaseDictionary)
    {
        log("LOG: Database was opened successfully after entering password.");
        boolean success = false;
        try {
            database = DatabaseSerializer.deserialize(databaseDictionary);
            success = true;
        } catch (Exception e) {
            NSAlertPanel.runAlert(NSBundle.localizedString("ERR_DATABASE_OPEN_FAILED"),
                                    NSBundle.localizedString("ERR_DATABASE_OPEN_FAILED_SUB"),
                                    NSBundle.localizedString("BUTTON_OK"), null, null);
            e.printStackTrace();
        } finally {
            passwordWindowMode = -1;
            passwordWindow.close();
            NSApplication.sharedApplication().stopModal();
        }

        if (success)
            checkRegistration();
    }

    /**
     * The save itself counts as one progress step here. The chosen handler adds one more step when
     * it writes Spotlight files.
     */
    public void didSaveDatabase(NSNotification notification)
    {
        try {
            incrementProgressBy(1);
            didSaveDatabaseCallbackSelector.invoke(this, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    // DatabaseSerializer Completion Handlers ------------------------------------------------------- //

    public void didSaveDatabaseToChangePassword(NSNotification notification)
    {
        // Passes false because the save progress panel is already showing and is closed below.
        if (isSpotlightEnabled())
        {
            createMetadataFiles(false);
            incrementProgressBy(1);
        }
        
        // attempt to write password into keychain
        saveKeychainPreferences(true);
        sleep(1000);
        closeProgressPanel();
        mainWindow.setDocumentEdited(false);
    }

    public void didSaveDatabaseToCreateBackup(NSNotification notification)
    {
        sleep(1000);
        closeProgressPanel();
    }

    public void didSaveDatabaseToLock(NSNotification notification)
    {
        if (isSpotlightEnabled())
        {
            createMetadataFiles(false);
            incrementProgressBy(1);
        }
        
        sleep(1000);
        closeProgressPanel();
        mainWindow.setDocumentEdited(false);
        // Locking happens last, after the panel is closed and the document is marked clean.
        lockApplication();
    }

    public void didSaveDatabaseToUpgrade(NSNotification notification)
    {
        log("LOG: Database was successfully upgraded to Version 1.1.");

        if (isSpotlightEnabled())
        {
            createMetadataFiles(false);
            incrementProgressBy(1);
        }
        
        sleep(1000);
        closeProgressPanel();
        
        // An upgrade leaves the edited flag alone and goes straight on to show the main window.
        showApplicationWindow();
    }

    public void didSaveDatabaseToSave(NSNotification notification)
    {
        if (isSpotlightEnabled())
        {
            createMetadataFiles(false);
            incrementProgressBy(1);
        }
        
        sleep(1000);
        closeProgressPanel();
        mainWindow.setDocumentEdited(false);
    }

    public void didSaveDatabaseToTerminate(NSNotification notification)
    {
        if (isSpotlightEnabled())
        {
            createMetadataFiles(false);
            incrementProgressBy(1);
        }
        
        sleep(1000);
        closeProgressPanel();
        mainWindow.setDocumentEdited(false);
        // The edited flag and exitMode are set before terminate(this), which starts Cocoa's
        // termination sequence and may not return.
        exitMode = 0;
        NSApplication.sharedApplication().terminate(this);
    }

    public void didReceivePassword(NSNotification notification)
    {
        String passwordFromKeychain = (String)notification.object();

        if (convertDatabase)
        {
            // convert the old .lock database into the current database
            if (Convert.doConvert_lock_to_info_1_0(lockDatabaseFile, passwordFromKeychain, database))
            {
                mainWindow.setDocumentEdited(true);
            }
            else
            {
                String alertTitle = null;
                // An empty string from the keychain means retrieval failed. A non-empty one was
                // rejected.
                if (passwordFromKeychain.length() == 0)
                    alertTitle = NSBundle.localizedString("ERR_KEYCHAIN_RETRIEVE");
                else
                    alertTitle = NSBundle.localizedString("ERR_KEYCHAIN_INCORRECT");
                
                NSAlertPanel.runAlert(alertTitle, 
                                      NSBundle.localizedString("ERR_MANUAL_PASSWD"),
                        NSBundle.localizedString("BUTTON_OK"), null, null);
                NSUserDefaults.standardUserDefaults().setObjectForKey(new Integer(0), "UseKC");
                showConvertPasswordWindow();
            }
        }
        else
        {
            // The password is kept so that databaseOpenFailedUsingKeychainPassword can tell an
            // empty keychain result from a wrong one.
            password = passwordFromKeychain;
            openDatabase(databaseFile, passwordFromKeychain,
                         didOpenDatabaseUsingKeychainPasswordSelector,
                         databaseOpenFailedUsingKeychainPasswordSelector);
        }
    }

    public void dotMacBackupComplete(NSNotification notification)
    {
        closeProgressPanel();
        String status = (String)notification.object();
        // Any status other than the exact string "SUCCESS", including null, shows the failure
        // alert.
        if (!"SUCCESS".equals(status))
            NSAlertPanel.runAlert(NSBundle.localizedString("ERR_DOTMAC_BACKUP_FAILED"),
                                  NSBundle.localizedString("ERR_DOTMAC_BACKUP_FAILED_SUB"),
                                  NSBundle.localizedString("BUTTON_OK"),
                                  null, null);
    }


    // .Mac Controller Methods ----------------------------------------------------------------------- //

    public void dotMacBackupStart(NSNotification notification)
    {
        progressPanelMessage.setStringValue(NSBundle.localizedString("MSG_BACKUP_DATABASE_DOTMAC"));
        // Redraws the message immediately instead of waiting for the next pass of the event loop.
        progressPanelMessage.setNeedsDisplay(true);
        progressPanelMessage.displayIfNeeded();
    }

    public void dotMacCredentialsInvalid(NSNotification notification)
    {
        closeProgressPanel();
        int choice = NSAlertPanel.runAlert(NSBundle.localizedString("ERR_DOTMAC_INVALID_LOGIN"),
                NSBundle.localizedString("ERR_DOTMAC_INVALID_LOGIN_SUB"),
                NSBundle.localizedString("BUTTON_SHOW_DOTMAC_PREFS"),
                null,
                NSBundle.localizedString("BUTTON_CANCEL"));
        // 1 = default button
        if (choice == 1)
            NSWorkspace.sharedWorkspace().openFile("/System/Library/PreferencePanes/Mac.prefPane");
    }
}
