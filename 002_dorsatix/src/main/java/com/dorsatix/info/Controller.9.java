package com.dorsatix.info;

import com.apple.cocoa.application.NSAlertPanel;
import com.apple.cocoa.application.NSApplication;
import com.apple.cocoa.application.NSButton;
import com.apple.cocoa.application.NSCell;
import com.apple.cocoa.application.NSColor;
import com.apple.cocoa.application.NSColorWell;
import com.apple.cocoa.application.NSOpenPanel;
import com.apple.cocoa.application.NSPageLayout;
import com.apple.cocoa.application.NSPanel;
import com.apple.cocoa.application.NSPasteboard;
import com.apple.cocoa.application.NSPrintInfo;
import com.apple.cocoa.application.NSPrintOperation;
import com.apple.cocoa.application.NSSavePanel;
import com.apple.cocoa.application.NSSearchField;
import com.apple.cocoa.application.NSSlider;
import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.application.NSView;
import com.apple.cocoa.application.NSWindow;
import com.apple.cocoa.application.NSWorkspace;
import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSBundle;
import com.apple.cocoa.foundation.NSSelector;
import com.apple.cocoa.foundation.NSUserDefaults;
import com.dorsatix.info.appkit.CustomTableView;
import com.dorsatix.info.appkit.RecordView;
import com.dorsatix.info.appkit.RecordViewDelegate;
import com.dorsatix.info.db.Version_1_0.Category;
import com.dorsatix.info.db.Version_1_0.Database;
import com.dorsatix.info.db.Version_1_0.Field;
import com.dorsatix.info.db.Version_1_0.Record;
import com.dorsatix.util.PasswordGenerator;
import com.dorsatix.util.ProgressCallbackHandler;

import java.io.File;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Main-window and panel controller. Every sheet reports back through a shared NSSelector, and the
 * matching mode field tells that callback which action started it.
 */
public class Controller implements RecordViewDelegate, ProgressCallbackHandler { 
    
    /**
     * Global constants
     */
    static final NSArray categoryTemplateFileTypes = new NSArray("ctm");
    /**
     * "'TEXT'" is an HFS type code, so plain-text files without an extension can also be chosen.
     */
    static final NSArray importFileTypes = new NSArray(new Object[] {"csv", "txt", "'TEXT'"});

    /**
     * The home Documents folder, which every open and save sheet starts in.
     */
    static final String documentsDirPath = new StringBuffer().append(System.getProperty("user.home")).append(File.separatorChar).append("Documents").toString();
    
    static final File databaseFile = new File(Controller.databaseDir, "info.dat");
    
    /**
     * Local global variables
     */
    Database database;
    String password;
    SourceList sourceList;
    List recordList;
    Category editedCategory;
    Category newCategory;
    List newCategoryFieldList;
    Source currentSource;
    Record currentRecord;
    CustomTableView sourceTableView;
    CustomTableView recordTableView;
    RecordView recordPreviewView;
    
    NSSelector pageSetupDidEndSelector;
    NSSelector openPanelDidEndSelector;
    NSSelector savePanelDidEndSelector;
    NSSelector deleteAlertSheetDismissSelector;
    NSSelector defaultAlertSheetDismissSelector;
    NSSelector saveChangesAndLockAlertSheetDismissSelector;
    NSSelector didSaveDatabaseToChangePasswordSelector;
    NSSelector databaseSaveFailedToChangePasswordSelector;
    
    /**
     * -1 means no action of that kind is pending. The handlers that read these modes set them back
     * to -1.
     */
    int categoryEditMode = -1;
    int recordEditMode = -1;
    int deleteMode = -1;
    int exitMode = -1;
    int passwordWindowMode = -1;
    int openPanelMode = -1;
    int savePanelMode = -1;
    int mappingPanelMode = -1;
    
    boolean trialPeriodExpired = false;
    boolean modalSheetOpen = false;
    boolean searchInProgress = false;
    boolean showSelectedRecords = true;
    
    NSWindow passwordWindow;

    /**
     * Preferences Panel elements
     */
    NSWindow prefsPanel;
    NSTextField prefsPanelPasswordField;
    NSTextField prefsPanelPasswordConfirmField;

    /**
     * Password Generation Panel elements
     */
    NSSlider passwordGenPanelLengthSlider;
    NSTextField passwordGenPanelLengthField;
    NSButton passwordGenPanelUseNumbersCheckbox;
    NSButton passwordGenPanelUseLowercaseLettersCheckbox;
    NSButton passwordGenPanelUseUppercaseLettersCheckbox;
    NSButton passwordGenPanelUseSpecialCharactersCheckbox;
    NSTextField passwordGenPanelPasswordField;
    NSButton passwordGenPanelCopyToClipboardCheckbox;
    
    /**
     * Main Window elements
     */
    NSWindow mainWindow;
    RecordView recordView;
    NSButton editRecordButton;
    NSSearchField searchField;

    /**
     * Category Panel elements
     */
    NSPanel categoryPanel;
    NSTextField categoryPanelNameField;
    NSColorWell categoryPanelColorWell;
    CustomTableView categoryPanelFieldTableView;
    
    /**
     * Import and Export Records Panel elements
     */
    NSPanel mappingPanel;
    NSView importView;
    NSView exportView;
    NSButton importViewHasHeaderCheckbox;
    NSButton exportViewIncludeHeaderCheckbox;
    
    // ----------------------------------------------------------

    public  void deleteRecordButtonClick(final Object sender) {

        String msg1, msg2;

        // Set before either path, so both the direct deletion and the sheet's dismiss handler see
        // mode 1.
        this.deleteMode = 1;
        
        // dont show panel if User has pref'd off
        if (!NSUserDefaults.standardUserDefaults().booleanForKey("ShowDeleteWarning")){
            deleteSelectedItems();
            return;
        }

        switch (recordTableView.numberOfSelectedRows()){
            case 0: return;
            case 1:
                msg1 = MessageFormat.format(NSBundle.localizedString("MSG_DEL_ENTRY"), new String[] {currentRecord.getName()});
                msg2 = NSBundle.localizedString("MSG_DEL_ENTRY_SUB");
                break;
             default:
                 msg1 = NSBundle.localizedString("MSG_DEL_ENTRIES");
                 msg2 = NSBundle.localizedString("MSG_DEL_ENTRIES_SUB");
        }

        // The button order is deliberate: "No" is the default button, so Return cancels and only
        // the "Yes" other button confirms. The dismiss selector receives DefaultReturn for No and
        // OtherReturn for Yes.
        NSAlertPanel.beginAlertSheet(msg1, NSBundle.localizedString("BUTTON_NO"), null, NSBundle.localizedString("BUTTON_YES"), mainWindow,
                                     this, null, deleteAlertSheetDismissSelector, null, msg2);
        // Set after every sheet this class begins.
        this.modalSheetOpen = true;
    }


    public  void deleteMenuItemClick(final Object sender) {
        try {
            // Forwards delete: to whatever holds focus. The exception is swallowed, so a responder
            // without that method makes this a no-op.
            NSSelector.invoke("delete", Object.class,
                              mainWindow.firstResponder(), sender);
        } catch(Exception e) {}
    }
    
    public  void duplicateCategoryButtonClick(final Object sender) {

        Category category = (Category)this.database.getCategory(this.currentSource.id).clone();

        // A blank name stays blank instead of becoming just the copy suffix.
        if (category.getName().trim().length() != 0)
            category.setName(category.getName() + " " + NSBundle.localizedString("TXT_COPY"));

        addCategory(category);
        CategoryActionData undoData = new CategoryActionData(category);
        addUndoAction(new UndoAction(9, undoData));
        // The list is refreshed before the new category is selected so that its entry exists.
        refreshSourceList();
        selectSource(this.sourceList.get(2, category.getId()));
        mainWindow.setDocumentEdited(true);
    }


    public  void duplicateRecordButtonClick(final Object sender) {
        
        if (editRecordButton.state() == NSCell.OnState){
            duplicateRecordAndEdit();
        }else{
            duplicateRecord();
        }
    }
    

    public  void editCategoryButtonClick(final Object sender) {

        // Finishes a record edit before the sheet opens. performClick toggles the button off and
        // fires editRecordButtonClick, which takes its save branch.
        if (editRecordButton.state() == NSCell.OnState)
            editRecordButton.performClick(null);

        this.categoryEditMode = 1;
        newCategory = null;
        editedCategory = this.database.getCategory(this.currentSource.id);

        categoryPanelNameField.setStringValue(editedCategory.getName());
        // Alpha is always opaque because only red, green and blue are read from the category.
        NSColor color = NSColor.colorWithCalibratedRGB(editedCategory.getColor().red, editedCategory.getColor().green,
                                                       editedCategory.getColor().blue, 1.0f);
        categoryPanelColorWell.setColor(color);
        // Cleared first, so that rows from an earlier panel session never survive.
        newCategoryFieldList.clear();
        int numFields = editedCategory.getNumberOfFields();

        for (int i=0;i<numFields;i++)
            newCategoryFieldList.add(new CategoryField(i, (Field)editedCategory.getField(i).clone()));

        categoryPanelFieldTableView.deselectAll(null);
        categoryPanelFieldTableView.reloadData();
        recordPreviewView.resetView();
        recordPreviewView.showPreviewRecord(editedCategory);
        categoryPanel.makeFirstResponder(categoryPanelNameField);
        showModalSheet(categoryPanel, mainWindow);
    }


    public  void editRecordButtonClick(final Object sender) {

        if ((editRecordButton.state() == NSCell.OnState)){

            this.recordEditMode = 1;
            beginUpdateRecord();

       }else{

            // The order matters: the record is saved before the list refresh, and currentRecord is
            // cleared before the selection is redisplayed. Only after that does the mode go back
            // to -1.
            saveRecord();
            refreshRecordList();
            this.currentRecord = null;
            showSelectedRecords();
            this.recordEditMode = -1;
            this.mainWindow.makeFirstResponder(this.searchField);
        }
    }

    public  void editRecordMenuItemClick(final Object sender) {
        editRecordButton.performClick(null);
    }
    
    public  void exportCategoryTemplateButtonClick(final Object sender) {
        
        // A source row must be selected, because the selected row indexes sourceList directly.
        int row = sourceTableView.selectedRow();
        // Both save sheets share savePanelDidEndSelector, so this mode (2 here, 1 for records) is
        // what tells them apart.
        savePanelMode = 2;
        NSSavePanel savePanel = new NSSavePanel();
        savePanel.setRequiredFileType("ctm");
        savePanel.setCanSelectHiddenExtension(true);
        savePanel.setExtensionHidden(false);

        // Show save panel as sheet
        savePanel.beginSheetForDirectory(documentsDirPath, ((Source)sourceList.get(row)).name, mainWindow, this, savePanelDidEndSelector, null);
        modalSheetOpen = true;
    }

    public  void exportRecordsButtonClick(final Object sender) {
        
        savePanelMode = 1;
        NSSavePanel savePanel = new NSSavePanel();
        savePanel.setMessage(NSBundle.localizedString("MSG_EXPORT_CSV"));
        // The header option is offered only for sources whose type is not 0, and it resets to off
        // on every export.
        if (this.currentSource.type != 0){
            savePanel.setAccessoryView(this.exportView);
            this.exportViewIncludeHeaderCheckbox.setState(NSCell.OffState);
        }
        savePanel.setRequiredFileType("csv");
        savePanel.setCanSelectHiddenExtension(true);
        savePanel.setExtensionHidden(false);
        
        // Show save panel as sheet
        savePanel.beginSheetForDirectory(documentsDirPath, getExportRecordsFilename(), mainWindow, this, savePanelDidEndSelector, null);
        modalSheetOpen = true;
    }

    public  void findMenuItemClick(final Object sender) {
        this.mainWindow.makeFirstResponder(this.searchField);
    }

    public  void generatePasswordButtonClick(final Object sender) {
        
        // With no character set selected, the field is cleared and the generator is never called.
        if (passwordGenPanelUseNumbersCheckbox.state()==NSCell.OffState &&
            passwordGenPanelUseLowercaseLettersCheckbox.state()==NSCell.OffState &&
            passwordGenPanelUseUppercaseLettersCheckbox.state()==NSCell.OffState &&
            passwordGenPanelUseSpecialCharactersCheckbox.state()==NSCell.OffState){

            passwordGenPanelPasswordField.setStringValue("");
            NSAlertPanel.runAlert(NSBundle.localizedString("MSG_PASSWORD_GEN_SELECT_OPTIONS"), NSBundle.localizedString("MSG_PASSWORD_GEN_SELECT_OPTIONS_SUB"), NSBundle.localizedString("BUTTON_OK"), null, null);
            return;
        }

        // The length comes from the slider, not from the text field mirroring it.
        String password = PasswordGenerator.generatePassword(passwordGenPanelLengthSlider.intValue(),
                                                             (passwordGenPanelUseNumbersCheckbox.state()==NSCell.OnState),
                                                             (passwordGenPanelUseLowercaseLettersCheckbox.state()==NSCell.OnState),
                                                             (passwordGenPanelUseUppercaseLettersCheckbox.state()==NSCell.OnState),
                                                             (passwordGenPanelUseSpecialCharactersCheckbox.state()==NSCell.OnState));
        
        passwordGenPanelPasswordField.setStringValue(password);
        
        if (passwordGenPanelCopyToClipboardCheckbox.state()==NSCell.OnState){
            // This name is the general pasteboard, the system clipboard.
            NSPasteboard pasteBoard = NSPasteboard.pasteboardWithName("Apple CFPasteboard general");
            // declareTypes must come before setStringForType, since it takes ownership of the
            // pasteboard and clears its previous contents.
            pasteBoard.declareTypes(new NSArray("NSStringPboardType"), null);
            pasteBoard.setStringForType(password, "NSStringPboardType");
        }
    }
    

    public  void importCategoryTemplateButtonClick(final Object sender) {
        
        // Both open sheets share openPanelDidEndSelector; mode 2 marks a template import and mode
        // 1 a record import.
        this.openPanelMode = 2;
        NSOpenPanel openPanel = new NSOpenPanel();
        
        // Show open panel as sheet
        openPanel.beginSheetForDirectory(documentsDirPath, null, categoryTemplateFileTypes, this.mainWindow, this, this.openPanelDidEndSelector, null);
        modalSheetOpen = true;
    }
    

    public  void importRecordsButtonClick(final Object sender) {

        // Records can only be imported into sources of type 2.
        if (this.currentSource.type != 2)
            return;
        
        this.openPanelMode = 1;
        NSOpenPanel openPanel = new NSOpenPanel();
        openPanel.setMessage(NSBundle.localizedString("MSG_IMPORT_CSV"));
        openPanel.setAccessoryView(this.importView);
        // The header checkbox resets to off on every import.
        importViewHasHeaderCheckbox.setState(NSCell.OffState);
        
        // Show open panel as sheet
        openPanel.beginSheetForDirectory(documentsDirPath, null, importFileTypes, this.mainWindow, this, this.openPanelDidEndSelector, null);
        modalSheetOpen = true;
    }

    public  void lockApplicationButtonClick(final Object sender) {
        
        if (!passwordCreated())
            return;
        
        // Once the trial has expired, the save prompt is skipped. Otherwise, unsaved window edits
        // or a dirty record under edit raise the sheet, with Save and Lock as its default button.
        if (!trialPeriodExpired && (this.mainWindow.isDocumentEdited() || ((editRecordButton.state()==NSCell.OnState) && editedRecordIsDirty()))){

                NSAlertPanel.beginAlertSheet(NSBundle.localizedString("MSG_SAVE_BEFORE_LOCK"), NSBundle.localizedString("BUTTON_SAVE_AND_LOCK"), null, NSBundle.localizedString("BUTTON_CANCEL"), this.mainWindow,
                    this, null, saveChangesAndLockAlertSheetDismissSelector, null, NSBundle.localizedString("MSG_SAVE_BEFORE_LOCK_SUB"));
            this.modalSheetOpen = true;
            return;
        }
        
        lockApplication();
    }

    public  void mappingPanelCancelButtonClick(final Object sender) {
        closeModalSheet(mappingPanel);
        mappingPanelMode = -1;
    }


    public  void mappingPanelDefaultButtonClick(final Object sender) {
        
        // Values other than 0 and 1 do nothing.
        switch(mappingPanelMode){
            case 0: // move records
                moveRecords();
                break;
            case 1: // import records
                importRecords();
        }
    }


    public  void newCategoryButtonClick(final Object sender) {

        // Same as in editCategoryButtonClick: any open record edit is saved through the button's
        // own action before the panel opens.
        if (editRecordButton.state() == NSCell.OnState)
            editRecordButton.performClick(null);

        categoryEditMode = 0;

        newCategory = null;

        categoryPanelNameField.setStringValue(NSBundle.localizedString("TXT_CATEGORY_NAME"));
        NSColor color = NSColor.colorWithCalibratedRGB(Category.defaultColor.red, Category.defaultColor.green,
                                                       Category.defaultColor.blue, 1.0f);

        categoryPanelColorWell.setColor(color);
        newCategoryFieldList.clear();
        categoryPanelFieldTableView.reloadData();
        recordPreviewView.resetView();
        recordPreviewView.showPreviewRecord(new Category("", new ArrayList()));
        categoryPanel.makeFirstResponder(categoryPanelNameField);
        showModalSheet(categoryPanel, mainWindow);
    }


    public  void newRecordButtonClick(final Object sender) {

        if (currentSource.type == 0){
            NSAlertPanel.beginAlertSheet(NSBundle.localizedString("MSG_SEL_CATEGORY"), NSBundle.localizedString("BUTTON_OK"), null, null, mainWindow,
                                         this, null, this.defaultAlertSheetDismissSelector, null, NSBundle.localizedString("MSG_SEL_CATEGORY_ADD_SUB")) ;
            this.modalSheetOpen = true;
            return;
        }
       
        if (editRecordButton.state() == NSCell.OnState) {
            saveRecord();
        }
        
        // An active search is dropped and the field is cleared before the new record is added.
        if (this.searchInProgress){
            searchInProgress = false;
            searchField.setStringValue("");
        }

        Category category = this.database.getCategory(this.currentSource.id);
        // The new record is sized to the category's current field count.
        Record record = new Record(this.currentSource.id, category.getNumberOfFields());
        record.init();
        database.addRecord(record);
        // The record goes into both the database and the front of the visible list before the list
        // is refreshed.
        recordList.add(0, record);
        refreshRecordList();
        currentRecord = record;
        editRecordButton.setEnabled(true);
        editRecordButton.setState(NSCell.OnState);
        // The mode is 0 only while showFirstRecord runs for the new record, then 1, the same value
        // editRecordButtonClick uses when it starts an edit.
        this.recordEditMode = 0;
        showFirstRecord();
        this.recordEditMode = 1;
    }

    public  void openXheadSoftwareWebsite(final Object sender) {
        try{
            NSWorkspace.sharedWorkspace().openURL(new URL("http://www.software-vendor.example"));
        }catch(Exception e){}
    }

    public  void pageSetupButtonClick(final Object sender) {
        // Edits the shared print info that printButtonClick later uses.
        NSPageLayout.pageLayout().beginSheetWithPrintInfo(NSPrintInfo.sharedPrintInfo(), this.mainWindow,
                                                      this, this.pageSetupDidEndSelector, null);
    }
    
    public  void passwordGenPanelLengthChanged(final NSSlider sender){
        passwordGenPanelLengthField.setStringValue(sender.intValue()+"");
    }

    public  void passwordWindowAlternateButtonClicked(final Object sender) {
    }
    
    public  void passwordWindowDefaultButtonClick(final Object sender) {

        // Modes 0 to 3 each have a handler; -1 and any other value are ignored.
        switch(passwordWindowMode){

            case 0:
                this.handleInfoPasswordDefaultButtonClick();
                break;
            case 1:
                this.handleRevertPasswordDefaultButtonClick();
                break;
            case 2:
                this.handleConvertPasswordDefaultButtonClick();
                break;
            case 3:
                this.handleUnlockApplicationPasswordDefaultButtonClick();
        }
    }
    
    public  void passwordWindowOtherButtonClick(final Object sender) {

        // The window closes first. Modes 0 and 3 quit with exitMode 0, while modes 1 and 2 end the
        // modal session the window was run in.
        passwordWindow.close();

        switch(this.passwordWindowMode){

            case 0:
            case 3:
                this.exitMode = 0;
                NSApplication.sharedApplication().terminate(this);
                break;
            case 1:
                NSApplication.sharedApplication().stopModal();
                deleteTempBackupFile();
                break;
            case 2:
                NSApplication.sharedApplication().stopModal();
                showApplicationWindow();
        }

        // Reset so that a late button click does nothing.
        this.passwordWindowMode = -1;
    }


    public  void prefsPanelClearClipboardButtonClick(final NSButton sender) {
        if (sender.state() == NSCell.OnState){
            // Stored as integer 1 or 0, which booleanForKey reads back as true or false.
            NSUserDefaults.standardUserDefaults().setObjectForKey(new Integer(1), "ClearClipboard");
        }else{
            NSUserDefaults.standardUserDefaults().setObjectForKey(new Integer(0), "ClearClipboard");
        }
    }

    public  void prefsPanelEnableSpotlightButtonClick(final NSButton sender) {

        if (sender.state() == NSCell.OnState){ // turn on

            // The metadata files are created or removed before the preference changes.
            createMetadataFiles(true);
            NSUserDefaults.standardUserDefaults().setObjectForKey(new Integer(1), "UseSpotlight");

        }else{

            removeMetadataFiles(true);
            NSUserDefaults.standardUserDefaults().setObjectForKey(new Integer(0), "UseSpotlight");
        }
    }

    public  void prefsPanelFieldSpacingChanged(final NSSlider sender) {
        NSUserDefaults.standardUserDefaults().setIntegerForKey(sender.intValue(), "FieldSpacing");
        // The stored preference and the live view both take the same integer from the slider.
        this.recordView.applyFieldSpacing(sender.intValue());
    }
    
    public  void prefsPanelPasswordApplyButtonClick(final Object sender) {
        
        // Both entries are trimmed, so leading and trailing spaces are never part of the password.
        // The length of at least 6 is checked after trimming.
        String pwd1 = this.prefsPanelPasswordField.stringValue().trim();
        
        if (pwd1.length() == 0){
            NSAlertPanel.runAlert(NSBundle.localizedString("ERR_NO_PASSWD"), NSBundle.localizedString("ERR_NO_PASSWD_PREFS"), NSBundle.localizedString("BUTTON_OK"), null, null);
            this.prefsPanel.makeFirstResponder(this.prefsPanelPasswordField);
            return;
        }
        
        if (pwd1.length() < 6){
            NSAlertPanel.runAlert(NSBundle.localizedString("ERR_SHORT_PASSWD"), NSBundle.localizedString("ERR_SHORT_PASSWD_SUB"), NSBundle.localizedString("BUTTON_OK"), null, null);
            this.prefsPanel.makeFirstResponder(this.prefsPanelPasswordField);
            return;
        }
        
        String pwd2 = this.prefsPanelPasswordConfirmField.stringValue().trim();
        
        if (!pwd1.equals(pwd2)){
            NSAlertPanel.runAlert(NSBundle.localizedString("ERR_MATCH_PASSWD"), NSBundle.localizedString("ERR_MATCH_PASSWD_SUB"), NSBundle.localizedString("BUTTON_OK"), null, null);
            this.prefsPanel.makeFirstResponder(this.prefsPanelPasswordField);
            return;
        }
        
        // A new password is applied only after the user confirms with OK. An unchanged password
        // only rewrites the keychain preferences.
        if (!pwd1.equals(this.password)){

            // The wording depends on whether the database file already exists: change versus
            // create.
            if (NSAlertPanel.runAlert((databaseFile.exists())?NSBundle.localizedString("MSG_DATABASE_SAVE_PASSWD_CHANGE"):NSBundle.localizedString("MSG_DATABASE_SAVE_PASSWD_CREATE"),
                              NSBundle.localizedString("MSG_REMEMBER_PASSWD"), NSBundle.localizedString("BUTTON_OK"), null, NSBundle.localizedString("BUTTON_CANCEL")) == NSAlertPanel.DefaultReturn){

                // The password must be assigned before saveDatabase, because the save uses this
                // field.
                this.password = pwd1;
                
                // Any open record edit is saved through the toggle first, so the database is
                // written with the new password and no pending changes.
                if (editRecordButton.state() == NSCell.OnState)
                    editRecordButton.performClick(null);
                
                saveDatabase(didSaveDatabaseToChangePasswordSelector, databaseSaveFailedToChangePasswordSelector);
                
            }
        }else{

            saveKeychainPreferences(false);
        }
    }
    

    public  void prefsPanelShowDeleteWarningButtonClick(final NSButton sender) {
        if (sender.state() == NSCell.OnState){
            // Read through booleanForKey in deleteRecordButtonClick.
            NSUserDefaults.standardUserDefaults().setObjectForKey(new Integer(1), "ShowDeleteWarning");
        }else{
            NSUserDefaults.standardUserDefaults().setObjectForKey(new Integer(0), "ShowDeleteWarning");
        }
    }


    public  void printButtonClick(final Object sender) {

        NSPrintInfo printInfo = NSPrintInfo.sharedPrintInfo();
        List records;
        
        // With the source list focused, the whole source prints: every record for type 0,
        // otherwise that category's records. Any other focus prints only the selected records.
        if (this.mainWindow.firstResponder() == sourceTableView){

            if (currentSource.type == 0){
                records = this.database.getRecordList();
            }else{
                records = this.database.getRecordListForCategory(currentSource.id);
            }
        }else{ // otherwise print the selected records
            records = getSelectedRecordList();
        }

        // The list is sorted before the print view is built from it.
        sortRecordsByPreference(records);
        NSPrintOperation printOperation = NSPrintOperation.printOperationWithView(recordView.createPrintView(printInfo, this.database, records));
        // This changes the shared print info, so the setting also holds for later print and page
        // setup operations.
        printInfo.setVerticallyCentered(false);
        printOperation.setPrintInfo(printInfo);
        printOperation.runModalOperation(this.mainWindow, null, null, null);
    }

}
