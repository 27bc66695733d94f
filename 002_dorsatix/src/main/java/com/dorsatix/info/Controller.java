package com.dorsatix.info;
import com.apple.cocoa.application.NSButton;
import com.apple.cocoa.application.NSColorWell;
import com.apple.cocoa.application.NSMenu;
import com.apple.cocoa.application.NSModalSession;
import com.apple.cocoa.application.NSPanel;
import com.apple.cocoa.application.NSProgressIndicator;
import com.apple.cocoa.application.NSScrollView;
import com.apple.cocoa.application.NSSearchField;
import com.apple.cocoa.application.NSSlider;
import com.apple.cocoa.application.NSSplitView;
import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.application.NSToolbar;
import com.apple.cocoa.application.NSToolbarItem;
import com.apple.cocoa.application.NSView;
import com.apple.cocoa.application.NSWindow;
import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSBundle;
import com.apple.cocoa.foundation.NSDictionary;
import com.apple.cocoa.foundation.NSHFSFileTypes;
import com.apple.cocoa.foundation.NSMutableDictionary;
import com.apple.cocoa.foundation.NSNotificationCenter;
import com.apple.cocoa.foundation.NSSelector;
import com.dorsatix.info.appkit.CustomTableView;
import com.dorsatix.info.appkit.ListView;
import com.dorsatix.info.appkit.MappingEditorView;
import com.dorsatix.info.appkit.RecordInfoView;
import com.dorsatix.info.appkit.RecordView;
import com.dorsatix.info.appkit.RecordViewDelegate;
import com.dorsatix.info.db.Version_1_0.Category;
import com.dorsatix.info.db.Version_1_0.Database;
import com.dorsatix.info.db.Version_1_0.Record;
import com.dorsatix.util.ProgressCallbackHandler;

import java.io.File;
import java.util.List;
import java.util.Stack;

/**
 * Holds the whole application's state in one place: the open database and password, the current
 * source and record, the undo and redo stacks, every mode and flag, and fields for each window and
 * panel. It also acts as a record view delegate and a progress callback handler.
 */
public class Controller implements RecordViewDelegate, ProgressCallbackHandler {

	// discrete constants
	static final int MIN_PASSWORD_LEN = 6;
	/**
	 * Every mode field below starts at NONE, so -1 means no operation of that kind is under way.
	 * The groups that follow reuse 0, 1 and 2, so a mode value only has meaning against the field
	 * that holds it. For example, EDIT_ADD, DELETE_SOURCE and OPEN_REVERT_DATABASE are all 0.
	 */
	static final int NONE = -1;
	static final int EDIT_ADD = 0;
	static final int EDIT_UPDATE = 1;
	static final int DELETE_SOURCE = 0;
	static final int DELETE_RECORDS = 1;
	static final int EXIT_NOW = 0;
	static final int INFO_PASSWORD = 0;
	static final int REVERT_PASSWORD = 1;
	static final int CONVERT_PASSWORD = 2;
	static final int UNLOCK_APP_PASSWORD = 3;
	static final int OPEN_REVERT_DATABASE = 0;
	static final int OPEN_IMPORT_RECORDS = 1;
	static final int OPEN_IMPORT_CATEGORY = 2;
	static final int SAVE_BACKUP_DATABASE = 0;
	static final int SAVE_EXPORT_RECORDS = 1;
	static final int SAVE_EXPORT_CATEGORY = 2;
	static final int MAPPING_MOVE = 0;
	static final int MAPPING_IMPORT = 1;
	static final int IPOD_EXPORT = 0;
	static final int IPOD_REMOVE = 1;
	static final int SOURCE_TABLE = 0;
	static final int RECORD_TABLE = 1;
	static final int CATEGORY_FIELD_TABLE = 2;

	// private drag and drop data types
	static final String DATA_TYPE_FIELD = "FIELD";
	/**
	 * PRIVATE_TYPES_ARRAY is built from this array during static initialisation, so a new private
	 * drag type added here appears in both.
	 */
	static final String[] PRIVATE_TYPES = {DATA_TYPE_FIELD};
	static final NSArray PRIVATE_TYPES_ARRAY = new NSArray(PRIVATE_TYPES);

	static final int PREFS_PANTHER_HEIGHT = 83;

	// discrete String constants
	static final String COMMAND_INSERT_NEW_LINE = "insertNewline:";

	// user defaults key for the split view positions
	static final String splitViewPositionsKey = "SplitViewPositions";

	// localized constants
	static final String[] prefsPanelToolbarItemNames = {
		NSBundle.localizedString("TXT_GENERAL"),
		NSBundle.localizedString("TXT_DISPLAY"),
		NSBundle.localizedString("TXT_SECURITY")
	};

	// web site URIs
	static final String XHEAD_WEBSITE = "http://www.vendor.example";
	/**
	 * Built by appending a page path to XHEAD_WEBSITE, so changing the base changes both.
	 */
	static final String INFO_XHEAD_WEBSITE = XHEAD_WEBSITE + "/product.asp";

	// URI for iDisk
	static final String IDISK_URL = "http://idisk.mac.com";

	// default backup directory for dotMac backup and restore
	static final String IDISK_BACKUP_DIR = "/Documents/xhead/info.xhead";
  /**
   * Extensions are kept without a leading dot. backupFileTypes and importFileTypes use them as
   * they are.
   */
  static final String BACKUP_FILE_EXTENSION = "ixbu";
  static final String EXPORT_FILE_EXTENSION = "csv";
	static final String TEMPLATE_FILE_EXTENSION = "ctm";
	static final String METADATA_FILE_EXTENSION = "xinf";

  // file types for open panel
  static final NSArray backupFileTypes = new NSArray(BACKUP_FILE_EXTENSION);
	/**
	 * Holds only the template extension, so this filter admits that single type.
	 */
	static final NSArray categoryTemplateFileTypes = new NSArray (TEMPLATE_FILE_EXTENSION);

  // file types for save panel
	static final NSDictionary textFileTypeDict =
		new NSDictionary(new Integer(NSHFSFileTypes.hfsTypeCodeFromFileType("'TEXT'")),
			"NSFileHFSTypeCode");

  // file types for import panel
  static final NSArray importFileTypes = new NSArray(
    new Object[] {EXPORT_FILE_EXTENSION, "txt", "'TEXT'"});

  /**
   * Built from user.home when the class loads. lockDatabaseFile is resolved against this path.
   */
  static final String documentsDirPath =
    System.getProperty("user.home") + File.separatorChar +
    "Documents";

	// default location of database file
	static final String databaseFilename = "info.dat";
	/**
	 * These paths are built once, from user.home as read when the class loads. A later change to
	 * that property does not move them.
	 */
	static final File databaseDir =
		new File(System.getProperty("user.home") + File.separatorChar +
			"Library" + File.separatorChar +
			"Application Support" + File.separatorChar +
      "xhead" + File.separatorChar +
			"info.xhead");
  /**
   * With a home of /Users/a this resolves to /Users/a/Library/Application
   * Support/xhead/info.xhead/info.dat.
   */
  static final File databaseFile =
		new File(databaseDir, databaseFilename);

  /**
   * The lock file sits in the user's Documents folder, not beside the database in databaseDir, so
   * changing databaseDir does not move it.
   */
  static final File lockDatabaseFile =
		new File(documentsDirPath, "lock.dat");

	// default location of registration file
	static final File registrationDir =
		new File(System.getProperty("user.home") + File.separatorChar +
        "Library" + File.separatorChar +
        "Preferences" + File.separatorChar +
        "xhead" + File.separatorChar +
				"info.xhead");
	/**
	 * The registration file lives under Library/Preferences, apart from both the database
	 * directory and the metadata cache directory.
	 */
	static final File registrationFile =
		new File(registrationDir, "info.registered");

	// default location of metadata file
	static final File METADATA_DIR =
			new File(System.getProperty("user.home") + File.separatorChar +
				"Library" + File.separatorChar +
				"Caches" + File.separatorChar +
        "Metadata" + File.separatorChar +
        "xhead" + File.separatorChar +
				"info.xhead");

	// main objects
	Database database;
	/**
	 * Kept as a String in a field, so it stays referenced until the field is replaced.
	 */
	String password;
	SourceList sourceList;
	List recordList;
	List filteredRecordList;
	List selectedRecordList;
	Category editedCategory;
	Category newCategory;
	List newCategoryFieldList;
	Source currentSource;
	Record currentRecord;
	/**
	 * Both are java.util.Stack, so the most recently pushed entry is the next one popped.
	 */
	Stack undoStack;
	Stack redoStack;

	// custom views
	CustomTableView sourceTableView;
	CustomTableView recordTableView;
	RecordView recordPreviewView;
	MappingEditorView mappingEditorView;

	/**
	 * These selectors name callback methods. Most come in success and failure pairs for a single
	 * purpose, such as saving the database before locking or before terminating.
	 */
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
	NSSelector didSaveDatabaseCallbackSelector;
	NSSelector didSaveDatabaseToSaveSelector;
	NSSelector didSaveDatabaseToLockSelector;
	NSSelector didSaveDatabaseToUpgradeSelector;
	NSSelector didSaveDatabaseToTerminateSelector;
	NSSelector didSaveDatabaseToCreateBackupSelector;
	NSSelector didSaveDatabaseToChangePasswordSelector;
	NSSelector databaseSaveFailedCallbackSelector;
	NSSelector databaseSaveFailedToSaveSelector;
	NSSelector databaseSaveFailedToLockSelector;
	NSSelector databaseSaveFailedToUpgradeSelector;
	NSSelector databaseSaveFailedToTerminateSelector;
	NSSelector databaseSaveFailedToCreateBackupSelector;
	NSSelector databaseSaveFailedToChangePasswordSelector;
	NSSelector didOpenDatabaseSelector;
	NSSelector didOpenDatabaseCallbackSelector;
	NSSelector databaseOpenFailedSelector;
	NSSelector didOpenDatabaseUsingPasswordWindowSelector;
	NSSelector didOpenDatabaseBackupUsingPasswordSelector;
	NSSelector didOpenDatabaseUsingKeychainPasswordSelector;
	NSSelector didOpenDatabaseBackupUsingPasswordWindowSelector;
	NSSelector databaseOpenFailedCallbackSelector;
	NSSelector databaseOpenFailedUsingPasswordWindowSelector;
	NSSelector databaseOpenFailedUsingKeychainPasswordSelector;
	NSSelector databaseOpenFailedForBackupUsingPasswordSelector;
	NSSelector databaseOpenFailedForBackupUsingPasswordWindowSelector;
	NSSelector incrementProgressNotificationSelector;
	NSSelector registrationFileSavedSelector;
	NSSelector registrationFileIsValidSelector;
	NSSelector registrationFileIsInvalidSelector;

	NSModalSession progressPanelModalSession;

	// modes
	int categoryEditMode = NONE;
	int recordEditMode = NONE;
	int deleteMode = NONE;
	int exitMode = NONE;
	int passwordWindowMode = NONE;
	int openPanelMode = NONE;
	int savePanelMode = NONE;
	int mappingPanelMode = NONE;
	int iPodMode = NONE;

	// state flags
	boolean applicationRegistered = false;
	boolean trialPeriodExpired = false;
	boolean applicationInitialized = false;
	boolean applicationLocked = false;
	boolean convertDatabase = false;
	boolean modalSheetOpen = false;
	boolean filterMode = false;
	boolean searchInProgress = false;
	boolean sortRefresh = false;
	boolean searchRefresh = false;
	boolean sourceRefresh = false;
	boolean usePriorRecordSelection = false;
	boolean categoryPanelCancelButtonClicked = false;
	boolean categoryPanelDeleteButtonClicked = false;
	boolean onlineSourceRefreshInProgress = false;
	/**
	 * This is the only state flag that starts as true. All the others begin false.
	 */
	boolean showSelectedRecords = true;

	// file names
	String recordImportFilename;
	String databaseBackupFilename;
	String openApplicationFilename;
	/**
	 * Like the flags above, these three open flags start false until a matching file is requested.
	 */
	boolean openDatabaseBackupFile = false;
	boolean openCategoryTemplateFile = false;
	boolean openRecordMetadataFile = false;
	String dotMacDatabaseBackupFilename;

	// other objects
	NSArray draggedItems;
	NSDictionary infoFileAttributes;
	NSMutableDictionary hiddenFileAttributes;

	// comparator objects
	RecordNameComparator recordNameComparator;
  RecordCreatedDateComparator recordCreatedDateComparator;
  RecordModifiedDateComparator recordModifiedDateComparator;

	// gui objects

	// registration window
	NSWindow registrationWindow;
	NSTextField registrationWindowNameField;
	NSTextField registrationWindowEmailField;
	NSTextField registrationWindowKeyField;

	// password window
	NSWindow passwordWindow;
	NSTextField passwordWindowTitleField;
	NSTextField passwordWindowMessageField;
	NSTextField passwordWindowPasswordField;
	NSButton passwordWindowAlternateButton;
	NSButton passwordWindowOtherButton;
	NSButton passwordWindowDefaultButton;

	// preference panel
	NSWindow prefsPanel;
	NSToolbar prefsPanelToolbar;
	NSToolbarItem prefsPanelGeneralToolbarItem;
	NSToolbarItem prefsPanelDisplayToolbarItem;
	NSToolbarItem prefsPanelSecurityToolbarItem;
	NSView prefsPanelEmptyView;
	NSView prefsPanelCurrentView;
	NSView prefsPanelGeneralView;
	NSView prefsPanelDisplayView;
	NSView prefsPanelSecurityView;
	NSButton prefsPanelClearClipboardCheckbox;
	NSButton prefsPanelEnableSpotlightCheckbox;
	NSButton prefsPanelShowDeleteWarningCheckbox;
	NSTextField prefsPanelPasswordField;
	NSTextField prefsPanelPasswordConfirmField;
	NSButton prefsPanelUseKeychainCheckbox;
	NSButton prefsPanelApplyButton;
	NSSlider prefsPanelFieldSpacingSlider;

	// panther versions of preference view objects
	NSView prefsPanelPantherGeneralView;
	NSButton prefsPanelPantherClearClipboardCheckbox;
	NSButton prefsPanelPantherShowDeleteWarningCheckbox;

	// password generation panel
	NSPanel passwordGenPanel;
	NSSlider passwordGenPanelLengthSlider;
	NSTextField passwordGenPanelLengthField;
	NSButton passwordGenPanelUseNumbersCheckbox;
	NSButton passwordGenPanelUseLowercaseLettersCheckbox;
	NSButton passwordGenPanelUseUppercaseLettersCheckbox;
	NSButton passwordGenPanelUseSpecialCharactersCheckbox;
	NSTextField passwordGenPanelPasswordField;
	NSButton passwordGenPanelCopyToClipboardCheckbox;

	// main window
	NSWindow mainWindow;
	NSSplitView splitView;
	ListView sourceListView;
	ListView recordListView;
	NSMenu sortMenu;
	RecordView recordView;
	NSScrollView recordScrollView;
	NSButton newRecordButton;
	NSButton editRecordButton;
	NSTextField numRecordsField;
	NSTextField numRecordsWhiteField;
	NSSearchField searchField;
	NSView noRecordSelectedView;

	// progress panel
	NSPanel progressPanel;
	NSTextField progressPanelMessage;
	NSProgressIndicator progressPanelBar;

	// record info window
	NSWindow recordInfoWindow;
	RecordInfoView recordInfoView;

	// category panel
	NSPanel categoryPanel;
	NSTextField categoryPanelNameField;
	NSColorWell categoryPanelColorWell;
	CustomTableView categoryPanelFieldTableView;
	NSScrollView categoryPanelPreviewScrollView;

	// mapping panel
	NSPanel mappingPanel;
	NSTextField mappingPanelTitle;
	NSScrollView mappingPanelScrollView;
	NSButton mappingPanelDefaultButton;

	// import and export accessory views
	NSView importView;
	NSView exportView;
	NSButton importViewHasHeaderCheckbox;
  NSButton exportViewIncludeHeaderCheckbox;

}
