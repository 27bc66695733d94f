package com.dorsatix.info;
import com.apple.cocoa.application.NSOpenPanel;
import com.apple.cocoa.application.NSPageLayout;
import com.apple.cocoa.application.NSSavePanel;
import com.apple.cocoa.application.NSView;
import com.apple.cocoa.application.NSWindow;
import com.apple.cocoa.foundation.NSDictionary;
import com.apple.cocoa.foundation.NSHFSFileTypes;
import com.apple.cocoa.foundation.NSMutableDictionary;
import com.apple.cocoa.foundation.NSNotification;
import com.apple.cocoa.foundation.NSNotificationCenter;
import com.apple.cocoa.foundation.NSRect;
import com.apple.cocoa.foundation.NSSelector;
import com.dorsatix.info.appkit.MappingEditorView;
import com.dorsatix.info.appkit.RecordView;
import com.dorsatix.info.appkit.RecordViewDelegate;
import com.dorsatix.util.ProgressCallbackHandler;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Delegate for record views and receiver of progress callbacks. It owns the selectors that route
 * notifications and sheet results back to its own methods.
 */
public class Controller implements RecordViewDelegate, ProgressCallbackHandler {

    String password;

    SourceList sourceList;
    List recordList;
    List filteredRecordList;
    List newCategoryFieldList;

    Stack undoStack;
    Stack redoStack;
    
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
    
    NSSelector pageSetupDidEndSelector;
    
    NSSelector openPanelDidEndSelector;
    NSSelector savePanelDidEndSelector;
    
    NSSelector deleteAlertSheetDismissSelector;
    NSSelector defaultAlertSheetDismissSelector;
    NSSelector passwordAlertSheetDismissSelector;
    NSSelector saveChangesAndExitAlertSheetDismissSelector;
    NSSelector saveChangesAndLockAlertSheetDismissSelector;    

    NSSelector didSaveDatabaseSelector;
    NSSelector databaseSaveFailedSelector;

    NSSelector didSaveDatabaseToSaveSelector;
    NSSelector didSaveDatabaseToLockSelector;
    NSSelector didSaveDatabaseToUpgradeSelector;
    NSSelector didSaveDatabaseToTerminateSelector;
    NSSelector didSaveDatabaseToCreateBackupSelector;
    NSSelector didSaveDatabaseToChangePasswordSelector;
    NSSelector databaseSaveFailedToSaveSelector;
    NSSelector databaseSaveFailedToLockSelector;
    NSSelector databaseSaveFailedToUpgradeSelector;
    NSSelector databaseSaveFailedToTerminateSelector;
    NSSelector databaseSaveFailedToCreateBackupSelector;
    NSSelector databaseSaveFailedToChangePasswordSelector;
    
    NSSelector didOpenDatabaseSelector;
    NSSelector databaseOpenFailedSelector;
    
    NSSelector didOpenDatabaseUsingPasswordWindowSelector;
    NSSelector didOpenDatabaseBackupUsingPasswordSelector;
    NSSelector didOpenDatabaseUsingKeychainPasswordSelector;
    NSSelector didOpenDatabaseBackupUsingPasswordWindowSelector;
    NSSelector databaseOpenFailedUsingPasswordWindowSelector;
    NSSelector databaseOpenFailedUsingKeychainPasswordSelector;
    NSSelector databaseOpenFailedForBackupUsingPasswordSelector;
    NSSelector databaseOpenFailedForBackupUsingPasswordWindowSelector;
    
    NSSelector incrementProgressNotificationSelector;
    
    NSSelector registrationFileSavedSelector;
    NSSelector registrationFileIsValidSelector;
    NSSelector registrationFileIsInvalidSelector;    
    
    NSDictionary infoFileAttributes;
    NSMutableDictionary hiddenFileAttributes;
    
    RecordNameComparator recordNameComparator;
    RecordCreatedDateComparator recordCreatedDateComparator;
    RecordModifiedDateComparator recordModifiedDateComparator;
    
    NSView prefsPanelEmptyView;
    
    /**
     * Every selector is built once here. Each name string and parameter list must match a method
     * on the target exactly, so renaming a method or changing its parameters needs the same change
     * here, or the callback will not be found.
     */
    public Controller() {
        super();
        // Starts non-null, so reads before any password is set need no null check.
        password = new String();

        sourceList = new SourceList();
        recordList = new ArrayList();
        filteredRecordList = new ArrayList();
        newCategoryFieldList = new ArrayList();
        undoStack = new Stack();
        redoStack = new Stack();

        // Zero-size frames mean these views show nothing until they are given a real frame.
        recordPreviewView = new RecordView(new NSRect(0.0f, 0.0f, 0.0f, 0.0f));
        mappingEditorView = new MappingEditorView(new NSRect(0.0f, 0.0f, 0.0f, 0.0f));
        prefsPanelEmptyView = new NSView(new NSRect(0.0f, 0.0f, 0.0f, 0.0f));
        
        // The process-wide default center, shared with every other observer in the application.
        notificationCenter = NSNotificationCenter.defaultCenter();

        // Notification callbacks (password, iPod detection).
        didReceivePasswordSelector = new NSSelector("didReceivePassword", new Class[] { NSNotification.class });
        
        // Notification observers are called with the NSNotification itself, hence the single
        // NSNotification parameter.
        didFindiPodSelector = new NSSelector("didFindiPod", new Class[] { NSNotification.class});
        
        // For .Mac backup progress.
        dotMacBackupStartSelector = new NSSelector("dotMacBackupStart", new Class[] { NSNotification.class});
        dotMacBackupCompleteSelector = new NSSelector("dotMacBackupComplete", new Class[] { NSNotification.class});
        dotMacCredentialsMissingSelector = new NSSelector("dotMacCredentialsMissing", new Class[] { NSNotification.class});
        dotMacCredentialsInvalidSelector = new NSSelector("dotMacCredentialsInvalid", new Class[] { NSNotification.class});
        dotMacRevertToBackupStartSelector = new NSSelector("dotMacRevertToBackupStart", new Class[] { NSNotification.class});
        dotMacRevertToBackupCompleteSelector = new NSSelector("dotMacRevertToBackupComplete", new Class[] { NSNotification.class});
        
        noiPodFoundSelector = new NSSelector("noiPodFound", new Class[] { NSNotification.class});

        // Selector definitions for various callbacks needed for modal windows and alert sheets:

        pageSetupDidEndSelector = new NSSelector("pageSetupDidEnd", new Class[] { NSPageLayout.class, int.class, Object.class});

        // Panel callbacks have the same shape, with the panel in place of the window.
        openPanelDidEndSelector = new NSSelector("openPanelDidEnd", new Class[] { NSOpenPanel.class, int.class, Object.class});
        savePanelDidEndSelector = new NSSelector("savePanelDidEnd", new Class[] { NSSavePanel.class, int.class, Object.class});
       
        // Sheet end callbacks receive the sheet window, the return code and the context object
        // given when the sheet began, in that order, so all three types must appear here.
        deleteAlertSheetDismissSelector = new NSSelector("deleteAlertSheetDismiss", new Class[] { NSWindow.class, int.class, Object.class});
        defaultAlertSheetDismissSelector = new NSSelector("defaultAlertSheetDismiss", new Class[] { NSWindow.class, int.class, Object.class});
        passwordAlertSheetDismissSelector = new NSSelector("passwordAlertSheetDismiss", new Class[] { NSWindow.class, int.class, Object.class});

        saveChangesAndExitAlertSheetDismissSelector = new NSSelector("saveChangesAndExitAlertSheetDismiss", new Class[] { NSWindow.class, int.class, Object.class});
        saveChangesAndLockAlertSheetDismissSelector = new NSSelector("saveChangesAndLockAlertSheetDismiss", new Class[] { NSWindow.class, int.class, Object.class});
         
        didSaveDatabaseSelector = new NSSelector("didSaveDatabase", new Class[] { NSNotification.class});
        
        // Selectors used when the database is saved as part of one of the listed commands:
        
        didSaveDatabaseToSaveSelector = new NSSelector("didSaveDatabaseToSave", new Class[] { NSNotification.class});
        didSaveDatabaseToLockSelector = new NSSelector("didSaveDatabaseToLock", new Class[] { NSNotification.class});
        didSaveDatabaseToUpgradeSelector = new NSSelector("didSaveDatabaseToUpgrade", new Class[] { NSNotification.class});
        didSaveDatabaseToTerminateSelector = new NSSelector("didSaveDatabaseToTerminate", new Class[] { NSNotification.class});
        didSaveDatabaseToCreateBackupSelector = new NSSelector("didSaveDatabaseToCreateBackup", new Class[] { NSNotification.class});
        didSaveDatabaseToChangePasswordSelector = new NSSelector("didSaveDatabaseToChangePassword", new Class[] { NSNotification.class});

        databaseSaveFailedSelector = new NSSelector("databaseSaveFailed", new Class[] { NSNotification.class});

        // Unlike the matching didSave selectors, these declare no parameters, so the methods they
        // name must take none and are called without a notification.
        databaseSaveFailedToSaveSelector = new NSSelector("databaseSaveFailedToSave", new Class[] {});
        databaseSaveFailedToLockSelector = new NSSelector("databaseSaveFailedToLock", new Class[] {});
        databaseSaveFailedToUpgradeSelector = new NSSelector("databaseSaveFailedToUpgrade", new Class[] {});
        databaseSaveFailedToTerminateSelector = new NSSelector("databaseSaveFailedToTerminate", new Class[] {});
        databaseSaveFailedToCreateBackupSelector = new NSSelector("databaseSaveFailedToCreateBackup", new Class[] {});
        databaseSaveFailedToChangePasswordSelector = new NSSelector("databaseSaveFailedToChangePassword", new Class[] {});
        
        // General db open selectors.
        didOpenDatabaseSelector = new NSSelector("didOpenDatabase", new Class[] { NSNotification.class});
        databaseOpenFailedSelector = new NSSelector("databaseOpenFailed", new Class[] { NSNotification.class});

        // Selectors used when opening in various modes.
        
        didOpenDatabaseUsingPasswordWindowSelector = new NSSelector("didOpenDatabaseUsingPasswordWindow", new Class[] { NSDictionary.class});
        didOpenDatabaseBackupUsingPasswordSelector = new NSSelector("didOpenDatabaseBackupUsingPassword", new Class[] { NSDictionary.class});
        didOpenDatabaseUsingKeychainPasswordSelector = new NSSelector("didOpenDatabaseUsingKeychainPassword", new Class[] { NSDictionary.class});
        didOpenDatabaseBackupUsingPasswordWindowSelector = new NSSelector("didOpenDatabaseBackupUsingPasswordWindow", new Class[] { NSDictionary.class});

        databaseOpenFailedUsingPasswordWindowSelector = new NSSelector("databaseOpenFailedUsingPasswordWindow", new Class[] { String.class});
        databaseOpenFailedUsingKeychainPasswordSelector = new NSSelector("databaseOpenFailedUsingKeychainPassword", new Class[] { String.class});
        databaseOpenFailedForBackupUsingPasswordSelector = new NSSelector("databaseOpenFailedForBackupUsingPassword", new Class[] { String.class});
        databaseOpenFailedForBackupUsingPasswordWindowSelector = new NSSelector("databaseOpenFailedForBackupUsingPasswordWindow", new Class[] { String.class});
        
        incrementProgressNotificationSelector = new NSSelector("incrementProgressNotification", new Class[] { NSNotification.class});
        
        registrationFileSavedSelector = new NSSelector("registrationFileSaved", new Class[] { NSNotification.class});
        registrationFileIsValidSelector = new NSSelector("registrationFileIsValid", new Class[] { NSNotification.class});
        registrationFileIsInvalidSelector = new NSSelector("registrationFileIsInvalid", new Class[] { NSNotification.class});
        
        // HFS creator code attributes for .info files.
        infoFileAttributes = new NSDictionary(new Integer(NSHFSFileTypes.hfsTypeCodeFromFileType("'XHIF'")), "NSFileHFSCreatorCode");

        // Copying the creator code entry means hidden files get both attributes while
        // infoFileAttributes itself stays unchanged.
        hiddenFileAttributes = new NSMutableDictionary(infoFileAttributes);
        
        // Hides the file extension in the Finder.
        hiddenFileAttributes.setObjectForKey(new Integer(1), "NSFileExtensionHidden");
        
        // Built once here so each sort can reuse them.
        recordNameComparator = new RecordNameComparator();
        recordCreatedDateComparator = new RecordCreatedDateComparator();
        recordModifiedDateComparator = new RecordModifiedDateComparator();
    }

}
