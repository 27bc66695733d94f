/*
 * Runs the main window and panels of a Cocoa application that keeps password-protected records,
 * each record belonging to a category with its own labelled fields. Records and categories live in
 * the database object and are mirrored in recordList, filteredRecordList and sourceList, which
 * back three table views told apart by tag. Opening, saving, keychain, registration and device
 * work are requested by posting notifications, and the answers arrive as notifications whose
 * handlers invoke the completion selectors stored by the last openDatabase or saveDatabase call.
 * Each change pushes an UndoAction, undoing it pushes a RedoAction, and integer mode fields tell
 * shared sheet callbacks which command started them.
 */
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
import com.apple.cocoa.application.NSAlertPanel;
import com.apple.cocoa.application.NSApplication;
import com.apple.cocoa.application.NSCell;
import com.apple.cocoa.application.NSColor;
import com.apple.cocoa.application.NSColorPanel;
import com.apple.cocoa.application.NSControl;
import com.apple.cocoa.application.NSDraggingInfo;
import com.apple.cocoa.application.NSImage;
import com.apple.cocoa.application.NSOpenPanel;
import com.apple.cocoa.application.NSPageLayout;
import com.apple.cocoa.application.NSPasteboard;
import com.apple.cocoa.application.NSPrintInfo;
import com.apple.cocoa.application.NSPrintOperation;
import com.apple.cocoa.application.NSSavePanel;
import com.apple.cocoa.application.NSTableColumn;
import com.apple.cocoa.application.NSTableView;
import com.apple.cocoa.application.NSText;
import com.apple.cocoa.application.NSTextView;
import com.apple.cocoa.application.NSWorkspace;
import com.apple.cocoa.application._NSObsoleteMenuItemProtocol;
import com.apple.cocoa.foundation.NSData;
import com.apple.cocoa.foundation.NSIndexSet;
import com.apple.cocoa.foundation.NSMutableArray;
import com.apple.cocoa.foundation.NSNotification;
import com.apple.cocoa.foundation.NSPathUtilities;
import com.apple.cocoa.foundation.NSPoint;
import com.apple.cocoa.foundation.NSPropertyListSerialization;
import com.apple.cocoa.foundation.NSRange;
import com.apple.cocoa.foundation.NSRect;
import com.apple.cocoa.foundation.NSSize;
import com.apple.cocoa.foundation.NSUserDefaults;
import com.dorsatix.info.appkit.ImageTextCell;
import com.dorsatix.info.appkit.TextHelper;
import com.dorsatix.info.convert.Convert;
import com.dorsatix.info.convert.DatabaseSerializer;
import com.dorsatix.info.db.Version_1_0.DatabaseException;
import com.dorsatix.info.db.Version_1_0.Field;
import com.dorsatix.info.db.Version_1_0.InMemoryDatabase;
import com.dorsatix.info.db.Version_1_0.RecordFilter;
import com.dorsatix.info.db.Version_1_0.SecureFileDatabaseDAO;
import com.dorsatix.util.CSVParserException;
import com.dorsatix.util.ExcelCSVParser;
import com.dorsatix.util.ExcelCSVPrinter;
import com.dorsatix.util.PasswordGenerator;
import com.dorsatix.util.RGBColor;

import java.io.File;
import java.util.List;
import java.util.Stack;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

/**
 * Holds the whole application's state in one place: the open database and password, the current
 * source and record, the undo and redo stacks, every mode and flag, and fields for each window and
 * panel. It also acts as a record view delegate and a progress callback handler.
 *
 * Delegate for record views and receiver of progress callbacks. It owns the selectors that route
 * notifications and sheet results back to its own methods.
 *
 * Main window controller: keeps the record lists, the current source and record, the undo and redo
 * stacks, and the shared password, preferences, mapping and progress panels.
 *
 * Main-window and panel controller. Every sheet reports back through a shared NSSelector, and the
 * matching mode field tells that callback which action started it.
 *
 * Main window controller: it handles button, menu and sheet callbacks, keeps the undo and redo
 * stacks, and gates features on registration and trial state. Action methods take the sender and
 * ignore it.
 */
public class Controller implements RecordViewDelegate, ProgressCallbackHandler {

	// discrete constants
	static final int MIN_PASSWORD_LEN = 6;
	/**
	 * Sentinel for the mode fields below. Most of them are returned to NONE once the sheet, panel
	 * or callback that set them has finished. exitMode is the exception: it only ever moves from
	 * NONE to EXIT_NOW and is never reset.
	 */
	static final int NONE = -1;
	/**
	 * Values for categoryEditMode and recordEditMode. While recordEditMode is EDIT_ADD,
	 * handleRecordTableSelection opens the newly selected record for editing through
	 * beginAddRecord instead of just showing it. The callers that set EDIT_ADD around a selection
	 * change switch it back to EDIT_UPDATE right afterwards.
	 */
	static final int EDIT_ADD = 0;
	static final int EDIT_UPDATE = 1;
	/**
	 * Values for deleteMode. The mode is set before the delete confirmation sheet opens.
	 * deleteSelectedItems runs later, either from deleteAlertSheetDismiss or directly when
	 * warnings are off, and reads the mode to decide between deleting the selected category and
	 * deleting the selected records.
	 */
	static final int DELETE_SOURCE = 0;
	static final int DELETE_RECORDS = 1;
	/**
	 * When exitMode holds this value, applicationShouldTerminate returns true at once instead of
	 * checking for unsaved changes. It is set just before each terminate call made by this class,
	 * and by windowShouldClose once closing the main window has been approved.
	 */
	static final int EXIT_NOW = 0;
	/**
	 * Values for passwordWindowMode. One password window serves four purposes.
	 * passwordWindowDefaultButtonClick switches on this mode to choose the OK handler, and
	 * passwordWindowOtherButtonClick switches on it to decide between quitting, cancelling a
	 * revert and skipping a conversion.
	 */
	static final int INFO_PASSWORD = 0;
	static final int REVERT_PASSWORD = 1;
	static final int CONVERT_PASSWORD = 2;
	static final int UNLOCK_APP_PASSWORD = 3;
	/**
	 * Values for openPanelMode. openPanelDidEnd switches on this mode to send the chosen file to
	 * one of three paths: reverting to a backup, the record import mapping editor, or category
	 * template import.
	 */
	static final int OPEN_REVERT_DATABASE = 0;
	static final int OPEN_IMPORT_RECORDS = 1;
	static final int OPEN_IMPORT_CATEGORY = 2;
	/**
	 * Values for savePanelMode. savePanelDidEnd switches on this mode to write one of three things
	 * to the chosen file: a database backup, a CSV record export, or a category template.
	 */
	static final int SAVE_BACKUP_DATABASE = 0;
	static final int SAVE_EXPORT_RECORDS = 1;
	static final int SAVE_EXPORT_CATEGORY = 2;
	/**
	 * Values for mappingPanelMode. The same mapping sheet is used for moving records between
	 * categories and for importing CSV rows, and its default button dispatches on this mode to
	 * moveRecords or importRecords.
	 */
	static final int MAPPING_MOVE = 0;
	static final int MAPPING_IMPORT = 1;
	/**
	 * Values for iPodMode, set just before the findiPod notification is posted. didFindiPod
	 * exports for IPOD_EXPORT and treats any other value as removal, both in its work and in the
	 * error text it shows.
	 */
	static final int IPOD_EXPORT = 0;
	static final int IPOD_REMOVE = 1;
	/**
	 * Tags of the three table views. Every data source and delegate callback below switches on
	 * tableView.tag(), so each table must carry one of these values. numberOfRowsInTableView
	 * answers any tag other than the first two with the category field row count.
	 */
	static final int SOURCE_TABLE = 0;
	static final int RECORD_TABLE = 1;
	static final int CATEGORY_FIELD_TABLE = 2;

	// private drag and drop data types
	static final String DATA_TYPE_FIELD = "FIELD";
	/**
	 * Private pasteboard type for drags out of the record table and the category field table. The
	 * pasteboard carries only a placeholder string. The dragged row indexes are kept in
	 * draggedItems and read back when the drop is validated and accepted.
	 */
	static final String[] PRIVATE_TYPES = {DATA_TYPE_FIELD};
	static final NSArray PRIVATE_TYPES_ARRAY = new NSArray(PRIVATE_TYPES);

	/**
	 * Content height for the preferences panel when the reported OS version starts with 10.3. It
	 * is the same height that awakeFromNib applies in that case.
	 */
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
	static final String INFO_XHEAD_WEBSITE = XHEAD_WEBSITE + "/product.asp";

	// URI for iDisk
	static final String IDISK_URL = "http://idisk.mac.com";

	// default backup directory for dotMac backup and restore
	static final String IDISK_BACKUP_DIR = "/Documents/xhead/info.xhead";
  /**
   * Suffixes that applicationOpenFile checks with endsWith to decide whether a file opened from
   * outside the application is a backup, a category template or a record metadata file.
   * BACKUP_FILE_EXTENSION is also the required type of the backup save panel.
   */
  static final String BACKUP_FILE_EXTENSION = "ixbu";
  static final String EXPORT_FILE_EXTENSION = "csv";
	static final String TEMPLATE_FILE_EXTENSION = "ctm";
	static final String METADATA_FILE_EXTENSION = "xinf";

  // file types for open panel
  static final NSArray backupFileTypes = new NSArray(BACKUP_FILE_EXTENSION);
	static final NSArray categoryTemplateFileTypes = new NSArray (TEMPLATE_FILE_EXTENSION);

  // file types for save panel
	static final NSDictionary textFileTypeDict =
		new NSDictionary(new Integer(NSHFSFileTypes.hfsTypeCodeFromFileType("'TEXT'")),
			"NSFileHFSTypeCode");

  // file types for import panel
  static final NSArray importFileTypes = new NSArray(
    new Object[] {EXPORT_FILE_EXTENSION, "txt", "'TEXT'"});

  /**
   * Starting folder for every open and save sheet, and the folder where the older lock.dat
   * database is looked for.
   */
  static final String documentsDirPath =
    System.getProperty("user.home") + File.separatorChar +
    "Documents";

	// default location of database file
	static final String databaseFilename = "info.dat";
	static final File databaseDir =
		new File(System.getProperty("user.home") + File.separatorChar +
			"Library" + File.separatorChar +
			"Application Support" + File.separatorChar +
      "xhead" + File.separatorChar +
			"info.xhead");
  /**
   * Whether this file exists doubles as state. initializeApplication builds a new database when it
   * is missing, checkRegistration counts trial days only when it exists, the save progress message
   * reads saving or creating, and showPreferencesPanel enables the Spotlight checkbox only once it
   * exists.
   */
  static final File databaseFile =
		new File(databaseDir, databaseFilename);

  /**
   * Database in the older format. When no current database exists but this file does,
   * initializeApplication offers to convert it. Both the keychain password path and the conversion
   * window then pass it to Convert.doConvert_lock_to_info_1_0.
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
	 * Registration file. applicationDidFinishLaunching asks for it to be validated when it exists,
	 * and otherwise goes straight to initializeApplication.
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
	 * Password of the open database. The empty string means none has been set yet:
	 * passwordCreated, revertToDatabaseBackup and showRevertPasswordWindow test its length. The
	 * unlock window compares the typed text against this value.
	 */
	String password;
	/**
	 * Rows of the source table. initializeSourceList adds Source.all first and then one entry per
	 * category. The source table refuses to edit row 0 and refuses drops on row 0.
	 */
	SourceList sourceList;
	/**
	 * Every record of the database in display order. addRecord and deleteRecord change it together
	 * with the database, and it is re-sorted with sortRecordsByPreference after inserts and edits.
	 */
	List recordList;
	/**
	 * Records shown instead of recordList while filterMode is true: those of the selected
	 * category, or those matching the search text. Each row index from recordTableView must be
	 * looked up in whichever of the two lists filterMode selects.
	 */
	List filteredRecordList;
	/**
	 * Records that were selected before a refresh. saveRecordSelection captures them, and
	 * showSelectedRecords reselects them after the table is reloaded. getSelectedRecordList also
	 * returns this list once, instead of reading the table, when usePriorRecordSelection is set.
	 */
	List selectedRecordList;
	/**
	 * Category from the database that the category panel is editing. The same object becomes the
	 * undo data of the EDIT_CATEGORY action pushed when the panel's OK button is clicked.
	 */
	Category editedCategory;
	/**
	 * Category built from the panel's name, color and field rows by updatePreviewView. Both panel
	 * open methods reset it to null, and categoryPanelOkButtonClick builds it then if no preview
	 * update has happened since.
	 */
	Category newCategory;
	/**
	 * Rows of the category panel's field table. Each CategoryField pairs a Field with its position
	 * in the category being edited, or -1 when the row was added in the panel. Those positions
	 * become the index array that categoryPanelOkButtonClick passes to updateDatabase.
	 */
	List newCategoryFieldList;
	Source currentSource;
	/**
	 * Record shown in the record view. While it is being edited, this is a clone placed in the
	 * displayed list in place of the stored object. The database therefore keeps its own copy
	 * until saveRecord commits the changes or cancelEditRecord puts the stored object back.
	 */
	Record currentRecord;
	/**
	 * Holds UndoAction objects, while redoStack holds RedoAction objects, and undoButtonClick and
	 * redoButtonClick cast what they pop accordingly. A new action clears redoStack through
	 * addUndoAction. Each undo method pushes a RedoAction, and each redo method pushes a fresh
	 * UndoAction.
	 */
	Stack undoStack;
	Stack redoStack;

	// custom views
	CustomTableView sourceTableView;
	CustomTableView recordTableView;
	RecordView recordPreviewView;
	MappingEditorView mappingEditorView;

	NSNotificationCenter notificationCenter;
	/**
	 * Selectors used as notification observers and sheet callbacks. Each one is resolved by name
	 * and parameter types against this class's public methods, so renaming a handler or changing
	 * its parameters must be matched in the constructor.
	 */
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
	/**
	 * Completion selector of the save in progress. Every saveDatabase call overwrites it, and
	 * didSaveDatabase invokes it. A second save started before the first reports back would send
	 * the first save's result to the second save's handler.
	 */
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
	/**
	 * Completion selectors of the open in progress. openDatabase sets them, and didOpenDatabase or
	 * databaseOpenFailed invokes them with the dictionary or the error message carried by the
	 * notification.
	 */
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

	/**
	 * Modal session opened by showProgressPanel and ended by closeProgressPanel. The two calls
	 * must be made in pairs, because a second showProgressPanel replaces this handle and the first
	 * session can then no longer be ended.
	 */
	NSModalSession progressPanelModalSession;

	// modes
	int categoryEditMode = NONE;
	int recordEditMode = NONE;
	int deleteMode = NONE;
	int exitMode = NONE;
	int passwordWindowMode = NONE; // 0 - info unlock, 1 - revert unlock, 2 - convert password, 3 - application unlock
	int openPanelMode = NONE;
	int savePanelMode = NONE;
	int mappingPanelMode = NONE; // 0 - move, 1 - import
	int iPodMode = NONE;

	// state flags
	boolean applicationRegistered = false;
	/**
	 * Registration and trial state. While the application is unregistered and the trial has
	 * expired, saving, backing up and reverting are refused with a purchase message, and
	 * applicationShouldExit quits without asking to save.
	 */
	boolean trialPeriodExpired = false;
	/**
	 * Set by showApplicationWindow. Until then applicationOpenFile only records which file was
	 * opened, and the purchase and registration dialogs show the main window when they close.
	 */
	boolean applicationInitialized = false;
	/**
	 * True from lockApplication until the unlock password is accepted. While it is set, closing
	 * the main window neither asks to save nor lets the application quit after its last window
	 * closes.
	 */
	boolean applicationLocked = false;
	/**
	 * Set when the user agrees to import the older lock database. didReceivePassword then converts
	 * that file instead of opening the main database, and initializeApplication shows the
	 * conversion password window when the keychain is not used.
	 */
	boolean convertDatabase = false;
	/**
	 * True while a sheet on the main window is open. validateMenuItem then returns false for every
	 * item it is asked about. Each sheet's dismiss callback and closeModalSheet clear it.
	 */
	boolean modalSheetOpen = false;
	/**
	 * Selects filteredRecordList instead of recordList for the record table's rows, counts,
	 * selections and navigation.
	 */
	boolean filterMode = false;
	/**
	 * True while the search field holds text. refreshRecordList then reruns performSearch instead
	 * of filtering by source, and showNumRecords reports the number of matches.
	 */
	boolean searchInProgress = false;
	/**
	 * These three flags are raised only while showSelectedRecords runs after a sort, a search or a
	 * source change. showRecord checks them, so reselecting rows during that refresh neither saves
	 * the edited record nor starts another refresh.
	 */
	boolean sortRefresh = false;
	boolean searchRefresh = false;
	boolean sourceRefresh = false;
	/**
	 * One-shot flag: the next getSelectedRecordList returns selectedRecordList and clears this
	 * flag. saveRecord and sortOptionsDidChange set it after capturing the selection, because the
	 * record objects in the table change when a record is saved.
	 */
	boolean usePriorRecordSelection = false;
	/**
	 * Set while the category panel's Cancel or Delete Field button ends an edit in progress. The
	 * text being committed is then neither stored by tableViewSetObjectValueForLocation nor
	 * rejected as empty by controlTextShouldEndEditing.
	 */
	boolean categoryPanelCancelButtonClicked = false;
	boolean categoryPanelDeleteButtonClicked = false;
	boolean onlineSourceRefreshInProgress = false;
	/**
	 * One-shot suppression: when this is false, the next showSelectedRecords call only resets it
	 * to true. selectSourceAndFirstRecord and selectSourceAndRecord clear it before changing the
	 * source row, so the selection handling that follows leaves the record selection to them.
	 */
	boolean showSelectedRecords = true;

	// file names
	String recordImportFilename;
	/**
	 * Backup file being written or restored. The revert failure handlers use it to retry the same
	 * file with the fallback reader, and the revert password window reopens it with the typed
	 * password.
	 */
	String databaseBackupFilename;
	/**
	 * Files opened from outside the application before it has finished initializing.
	 * applicationOpenFile stores the name and raises the matching flag, and showApplicationWindow
	 * handles each kind once the main window is up.
	 */
	String openApplicationFilename;
	String openCategoryTemplateFilename;
	String openRecordMetadataFilename;
	boolean openDatabaseBackupFile = false;
	boolean openCategoryTemplateFile = false;
	boolean openRecordMetadataFile = false;
	/**
	 * Temporary file that receives a backup downloaded from .Mac. deleteTempBackupFile removes it
	 * and resets this to null. For local backup files it stays null, so nothing is deleted.
	 */
	String dotMacDatabaseBackupFilename;

	// other objects
	NSArray draggedItems;
	/**
	 * Attributes applied to written record metadata files. hiddenFileAttributes adds the
	 * hidden-extension flag and is applied to exported category templates.
	 */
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
    
    /**
     * Builds only the state that needs no interface objects: the password, the lists and stacks,
     * the views created in code, every selector and the comparators. Nib outlets are first used in
     * awakeFromNib, which wires them to this state.
     */
    public Controller() {
        super();
        // Starts empty, so the length checks across the class read it as no password set.
        password = new String();

        sourceList = new SourceList();
        recordList = new ArrayList();
        filteredRecordList = new ArrayList();
        newCategoryFieldList = new ArrayList();
        undoStack = new Stack();
        redoStack = new Stack();

        // Created with empty frames. awakeFromNib installs the preview and mapping views as
        // document views of their scroll views, and showPrefsView shows the empty view while the
        // preferences panel changes size.
        recordPreviewView = new RecordView(new NSRect(0.0f, 0.0f, 0.0f, 0.0f));
        mappingEditorView = new MappingEditorView(new NSRect(0.0f, 0.0f, 0.0f, 0.0f));
        prefsPanelEmptyView = new NSView(new NSRect(0.0f, 0.0f, 0.0f, 0.0f));
        
        notificationCenter = NSNotificationCenter.defaultCenter();

        // Notification callbacks (password, iPod detection).
        didReceivePasswordSelector = new NSSelector("didReceivePassword", new Class[] { NSNotification.class });
        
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

        openPanelDidEndSelector = new NSSelector("openPanelDidEnd", new Class[] { NSOpenPanel.class, int.class, Object.class});
        savePanelDidEndSelector = new NSSelector("savePanelDidEnd", new Class[] { NSSavePanel.class, int.class, Object.class});
       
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

        // These failure handlers take no arguments because databaseSaveFailed invokes the stored
        // selector without one. The success handlers above take the notification.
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

        // Copy of infoFileAttributes plus the hidden-extension flag. The two dictionaries serve
        // different file kinds: plain for metadata files, hidden for category templates.
        hiddenFileAttributes = new NSMutableDictionary(infoFileAttributes);
        
        // Hides the file extension in the Finder.
        hiddenFileAttributes.setObjectForKey(new Integer(1), "NSFileExtensionHidden");
        
        recordNameComparator = new RecordNameComparator();
        recordCreatedDateComparator = new RecordCreatedDateComparator();
        recordModifiedDateComparator = new RecordModifiedDateComparator();
    }


    //////////////////////////////////////////////////////////////
    // AppKit methods
    //

    public void awakeFromNib() {

        // Several methods branch on the OS version starting with 10.3: this panel height, the
        // choice between the two general preference views, and the Spotlight switch in
        // isSpotlightEnabled.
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
        // Source table: only one row can be selected and an empty selection is not allowed, so
        // selectedRow normally gives a valid index into sourceList. The tag routes data source and
        // delegate calls to the source branches.
        sourceTableView = sourceListView.getTableView();
        sourceTableView.setAllowsMultipleSelection(false);
        sourceTableView.setAllowsEmptySelection(false);
        sourceTableView.setDataSource(this);
        sourceTableView.setDelegate(this);
        sourceTableView.setTag(SOURCE_TABLE);
        // The category column is editable. An edit ends in tableViewSetObjectValueForLocation,
        // which renames through renameSource after controlTextShouldEndEditing has validated the
        // name.
        NSTableColumn sourceCategoryColumn = (NSTableColumn)sourceTableView.tableColumns().objectAtIndex(0);
        sourceCategoryColumn.setEditable(true);
        sourceCategoryColumn.dataCell().setEditable(true);
        // Records dragged from the record table can be dropped on a category row.
        // tableViewValidateDrop checks the drag, and tableViewAcceptDrop then opens the move
        // mapping editor.
        sourceTableView.registerForDraggedTypes(PRIVATE_TYPES_ARRAY);

        // set and configure record list
        recordListView.setHeaderTitle(NSBundle.localizedString("TXT_ENTRY"));
        recordListView.setAllowsSorting(true);
        recordListView.setSortMenu(sortMenu);
        recordListView.setDelegate(this);
        // Record table: several rows may be selected and the selection may be empty, which is why
        // the code that reads it checks firstIndex for Integer.MAX_VALUE.
        recordTableView = recordListView.getTableView();
        recordTableView.setAllowsMultipleSelection(true);
        recordTableView.setAllowsEmptySelection(true);
        recordTableView.setAllowsDeselection(false);
        recordTableView.setDataSource(this);
        recordTableView.setDelegate(this);
        recordTableView.setTag(RECORD_TABLE);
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
        // The category panel's preview scrolls vertically and shows recordPreviewView.
        // updatePreviewView redraws it after each name, color or field change in the panel.
        categoryPanelPreviewScrollView.setHasVerticalScroller(true);

        categoryPanelPreviewScrollView.setDocumentView(recordPreviewView);
        // configure the scroll view so that the preview view won't blank out during scrolling
        categoryPanelPreviewScrollView.contentView().setCopiesOnScroll(false);

        // restrict mapping panel max width to min width
        mappingPanel.setMaxSize(new NSSize(mappingPanel.minSize().width(), mappingPanel.maxSize().height()));

        // The mapping editor view sits inside its scroll view the same way the record views do,
        // without copying on scroll.
        mappingPanelScrollView.setDocumentView(mappingEditorView);
        mappingPanelScrollView.contentView().setCopiesOnScroll(false);

        // Threaded animation lets the progress bar keep drawing while the main thread is busy in
        // the synchronous loops that show the progress panel.
        progressPanelBar.setUsesThreadedAnimation(true);

        // Results of database, registration, keychain, device and .Mac work arrive as these named
        // notifications. Each name is routed to the handler method whose selector was built in the
        // constructor.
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
        // The toolbar's items come from this class's toolbar delegate methods, which build them
        // from prefsPanelToolbarItemNames. The localized labels also serve as item identifiers.
        // Users cannot customize the toolbar.
        prefsPanelToolbar.setAllowsUserCustomization(false);
        prefsPanelToolbar.setDisplayMode(1);
        prefsPanelToolbar.setDelegate(this);
        prefsPanel.setToolbar(prefsPanelToolbar);

        // register defaults
        NSMutableDictionary defaultPrefs = new NSMutableDictionary();
        // Registered defaults apply only to keys the user has not stored. FieldSpacing 18 matches
        // the fallback used in showPreferencesPanel, and SortBy 0 selects the name comparator in
        // sortRecordsByPreference.
        defaultPrefs.setObjectForKey(new Integer(1), "ClearClipboard");
        defaultPrefs.setObjectForKey(new Integer(1), "ShowDeleteWarning");
        defaultPrefs.setObjectForKey(new Integer(1), "UseSpotlight");
        defaultPrefs.setObjectForKey(new Integer(18), "FieldSpacing");
        defaultPrefs.setObjectForKey(new Integer(0), "SortBy");
        defaultPrefs.setObjectForKey(new Integer(1), "SortAscending");
        defaultPrefs.setObjectForKey(new Integer(0), "UseKC");

        NSUserDefaults.standardUserDefaults().registerDefaults(defaultPrefs);
        recordListView.setSortOrder(NSUserDefaults.standardUserDefaults().booleanForKey("SortAscending"));
        // The split view frames are restored after the defaults are registered. When no saved
        // value exists, the nib layout stays.
        restoreSplitViewDefaults();
    }

    /**
     * Called by the record view when the edited name changes. currentRecord is then the clone in
     * the displayed list, so only the name cell of the selected row is redrawn. The database sees
     * the new name only when saveRecord runs.
     */
    public void recordViewNameChangedTo(String newName) {
        currentRecord.setName(newName);

        // display the renamed record name in the record table view
        int row = recordTableView.selectedRowIndexes().firstIndex();
        recordTableView.displayRect(recordTableView.frameOfCellAtLocation(0, row));
    }

    /**
     * Keeps the database and recordList in step. It neither sorts nor reloads the table; callers
     * sort with sortRecordsByPreference and refresh afterwards.
     */
    public void addRecord(Record record) {
        database.addRecord(record);
        recordList.add(record);
    }

    /**
     * Re-adds records from last to first. Every caller sorts recordList afterwards, so the
     * insertion order does not reach the display.
     */
    public void restoreRecordList(List records) {
        for (int i = records.size() - 1; i >= 0; i--) {
            Record record = (Record)records.get(i);
            addRecord(record);
        }
    }

    /**
     * Adds the category to the database and sourceList only. Callers run refreshSourceList to sort
     * the sources and reload the table.
     */
    public void addCategory(Category category) {
        database.addCategory(category);
        sourceList.add(category);
    }

    /**
     * Sample entry for a newly created database. Its six values are set by position, so they line
     * up with the fields of the category with id 1 in that category's field order.
     */
    public void addSampleRecord() {
        Record sampleRecord = new Record(1, "Sample Entry", 6);
        sampleRecord.setValue(0, "2450-7865-0987-4371");
        sampleRecord.setValue(1, "June 31, 2004");
        sampleRecord.setValue(2, "");
        sampleRecord.setValue(3, "http://www.americanexpress.com");
        sampleRecord.setValue(4, "john");
        sampleRecord.setValue(5, "john123");
        sampleRecord.setNotes("Notes go here.");
        sampleRecord.setCreatedDate(Calendar.getInstance().getTime());
        sampleRecord.setModifiedDate((Date)sampleRecord.getCreatedDate().clone());
        addRecord(sampleRecord);
    }

    /**
     * The order matters. The redo stack is cleared because a new action makes anything undone
     * unreachable. Next, a cancel entry left on top by an edit is dropped, and only then is the
     * new action pushed. Example: with undo holding [EDIT_RECORD, CANCEL_EDIT_RECORD], saving a
     * record pushes its entry directly above EDIT_RECORD.
     */
    public void addUndoAction(UndoAction undoAction) {

        // clear the redo stack whenever a new undoable action happens
        redoStack.clear();

        // remove any prior cancelling actions
        removeCancelAction();

        // add the new action
        undoStack.push(undoAction);
    }

    /**
     * Decides whether quitting may go ahead now. With unsaved changes, either in the document or
     * in a dirty record still being edited, it opens the save sheet and returns false.
     * saveChangesAndExitAlertSheetDismiss later terminates, or saves and then terminates, or
     * leaves the application running.
     */
    public boolean applicationShouldExit() {

        // Saving is refused once the trial has expired, so there is nothing to offer and the
        // application quits without asking.
        if (!applicationRegistered && trialPeriodExpired) {
            return true;
        }

        if (mainWindow.isDocumentEdited() || (editRecordButton.state() == NSCell.OnState && editedRecordIsDirty())) {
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
            modalSheetOpen = true;
            return false;
        } 
        return true;
    }

    /**
     * Writes the current database to a backup file using the current password. The bar runs to 4
     * steps. saveDatabase counts one step before posting and didSaveDatabase counts one on
     * completion; any other steps arrive through incrementProgressNotification.
     */
    public void backupDatabase(String filename) {
        progressPanelMessage.setStringValue(NSBundle.localizedString("MSG_BACKUP_DATABASE"));
        progressPanelBar.setIndeterminate(false);
        progressPanelBar.setDoubleValue(0d);
        progressPanelBar.setMaxValue(4d);
        showProgressPanel();

        // Kept so that a later revert or the completion handlers can refer to the same file.
        databaseBackupFilename = filename;
        saveDatabase(new File(databaseBackupFilename), password, true, didSaveDatabaseToCreateBackupSelector, databaseSaveFailedToCreateBackupSelector);
    }

    /**
     * Opens the newly added currentRecord for editing. The CANCEL_NEW_RECORD entry makes the next
     * undo discard the record through cancelNewRecord. saveRecord, or any other undoable action,
     * removes that entry once the record is kept.
     */
    public void beginAddRecord(int categoryIndex) {

        addUndoAction(new UndoAction(UndoAction.CANCEL_NEW_RECORD, null));

        recordView.showEditableRecord(database.getCategory(categoryIndex), currentRecord, true);
        recordView.makeNameFirstResponder();
        recordView.scrollPoint(new NSPoint(0f, 0f));
    }

    /**
     * Starts editing the selected row. The row's record is cloned, and the clone is put into the
     * displayed list at that row. Edits therefore show in the table while the database keeps the
     * stored object untouched until saveRecord commits them or cancelEditRecord restores it.
     */
    public void beginUpdateRecord() {
        int recordIndex;
        Record record;

        recordIndex = recordTableView.selectedRowIndexes().firstIndex();
        record = (!filterMode ? (Record)recordList.get(recordIndex) : (Record)filteredRecordList.get(recordIndex));

        currentRecord = (Record)record.clone();

        // update the installed record in the displayed list immediately
        // to allow for any changes the user makes in this record
        // without affecting the saved record until the change is committed
        if (!filterMode)
            recordList.set(recordIndex, currentRecord);
        else
            filteredRecordList.set(recordIndex, currentRecord);

        // Lets the first undo during editing throw the edits away through cancelEditRecord.
        addUndoAction(new UndoAction(UndoAction.CANCEL_EDIT_RECORD, null));

        recordView.showEditableRecord(database.getCategory(record.getCategoryId()), currentRecord);
        recordView.makeNameFirstResponder();
        recordView.scrollPoint(new NSPoint(0f, 0f));
    }

    /**
     * Undo target for CANCEL_NEW_RECORD. newRecordButtonClick already added the record to the
     * database, so deleteRecord removes it from both the database and recordList before the list
     * is refreshed and row 0 is shown.
     */
    public void cancelNewRecord() {

        editRecordButton.setState(NSCell.OffState);

        deleteRecord(currentRecord);
        refreshRecordList();
        showFirstRecord();
    }

    /**
     * Undo target for CANCEL_EDIT_RECORD. The database still holds the unedited record under the
     * clone's id. Putting it back at the selected row discards the clone, and the row is then
     * redrawn and shown again.
     */
    public void cancelEditRecord() {

        // toggle the edit button
        editRecordButton.setState(NSCell.OffState);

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
     * Moves the dragged field rows to the drop row and keeps their relative order. Rows at or
     * below the target are taken out and inserted one after another from the target onward.
     * Example: for fields [A,B,C,D,E], dropping rows 3 and 4 at row 1 puts D at index 1 and then E
     * at index 2, giving [A,D,E,B,C]. Rows above the target take the other branch; dropping rows 1
     * and 3 at row 4 gives [A,C,B,D,E].
     */
    public void categoryFieldTableAcceptDrop(int row) {
        int addIndex, itemsRemoved = 0;

        addIndex = row;
        int lastRowIndex = newCategoryFieldList.size() - 1;

        for (int i = 0; i < draggedItems.count(); i++) {
            int removeIndex = ((Integer)draggedItems.objectAtIndex(i)).intValue();

            // An item dropped onto its own row is taken out and put back in the same place.
            if (removeIndex >= row) {
                Object item = newCategoryFieldList.remove(removeIndex);

                addIndex = (itemsRemoved > 0 ? addIndex + 1 : addIndex);
                newCategoryFieldList.add(addIndex, item);
                itemsRemoved++;
            } else {
                Object item = newCategoryFieldList.remove(removeIndex - itemsRemoved);

                // A drop past the last row appends. Otherwise the first removal moved the target
                // up one place, so addIndex is decremented once; each later item, whose removal
                // moves the items before it up, then goes at the same index, just after them.
                if (addIndex > lastRowIndex)
                    newCategoryFieldList.add(item);
                else {
                    if (itemsRemoved == 0)
                        addIndex--;
                    newCategoryFieldList.add(addIndex, item);
                }
                itemsRemoved++;
            }
        }

        categoryPanelFieldTableView.reloadData();
        updatePreviewView();
    }

    /**
     * Shows the main window directly when the application is registered. Otherwise it shows the
     * purchase message, whose text depends on whether a database file exists. With a file, the
     * message gives the remaining trial days or the expiry notice; without one, it is a plain
     * purchase prompt.
     */
    public void checkRegistration() {
        if (applicationRegistered)
            showApplicationWindow();
        else {
            String trialPeriodMessageText;

            if (databaseFile.exists()) {
                int daysLeftInTrial;
                daysLeftInTrial = computeDaysRemainingInTrialPeriod();

                // Zero remaining days marks the trial as expired. The button handlers,
                // lockApplicationButtonClick, showPreferencesPanel and applicationShouldExit all
                // check this flag.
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

    /**
     * Overwrites the general pasteboard with an empty string so that nothing copied earlier
     * remains. applicationWillTerminate calls this when the ClearClipboard default is on.
     */
    public void clearClipboard() {
        NSPasteboard pasteboard = NSPasteboard.pasteboardWithName("Apple CFPasteboard general");
        pasteboard.declareTypes(new NSArray("NSStringPboardType"), null);
        pasteboard.setStringForType("", "NSStringPboardType");
    }

    /**
     * Pairs with showModalSheet. endSheet finishes the sheet session, close takes the window off
     * the screen, and clearing the flag re-enables the menu items.
     */
    public void closeModalSheet(NSWindow sheetWindow) {
        NSApplication.sharedApplication().endSheet(sheetWindow);
        sheetWindow.close();
        modalSheetOpen = false;
    }

    /**
     * Must follow exactly one showProgressPanel. Only an indeterminate bar was started with
     * startAnimation, so only that kind is stopped here.
     */
    public void closeProgressPanel() {
        NSApplication.sharedApplication().endModalSession(progressPanelModalSession);
        progressPanel.close();
        if (progressPanelBar.isIndeterminate())
            progressPanelBar.stopAnimation(null);
    }

    /**
     * Counts whole days since the database's created date by integer division of the millisecond
     * difference, then subtracts that from 15. Examples: created 20 hours ago gives 0 days and 15
     * left. Created 30 hours ago gives 1 day and 14, which the next step lifts back to 15. Created
     * 3 days ago gives 12. Created 16 days ago gives -1, which is clamped to 0.
     */
    public int computeDaysRemainingInTrialPeriod() {
        final long MILLISECONDS_IN_A_DAY = 86400000L;
        final long NUMBER_OF_DAYS_IN_TRIAL_PERIOD = 15;

        Calendar c1 = new GregorianCalendar();
        c1.setTime(database.getCreatedDate());

        Calendar c2 = new GregorianCalendar();

        long daysSinceTrialStarted = (c2.getTimeInMillis() - c1.getTimeInMillis()) / MILLISECONDS_IN_A_DAY;
        long daysLeftInTrialPeriod = NUMBER_OF_DAYS_IN_TRIAL_PERIOD - daysSinceTrialStarted;

        // the first day after creation still counts as the full trial period
        if (daysLeftInTrialPeriod == NUMBER_OF_DAYS_IN_TRIAL_PERIOD - 1)
            daysLeftInTrialPeriod = NUMBER_OF_DAYS_IN_TRIAL_PERIOD;
        
        if (daysLeftInTrialPeriod < 0)
            daysLeftInTrialPeriod = 0;

        return (int)daysLeftInTrialPeriod;
    }

    /**
     * Builds a new in-memory database with eight default categories. The order of each field list
     * fixes the value index that records of that category use. An exception stops the remaining
     * categories from being added and is not reported.
     */
    public void createDatabase() {
        Category category;
        String categoryName;
        List requestedFields;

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
            requestedFields = new ArrayList();
            category = new Category(categoryName, requestedFields);
            database.addCategory(category);
        } catch (Exception ex) { }
    }

    // Spotlight metadata creation --------------------------------------------------------- //

    public void createMetadataFiles(boolean createProgressPanel)
    {
        // Writes one small XML property list per record, holding its id and name, into
        // METADATA_DIR, optionally behind an indeterminate progress panel.
        // showRecordFromMetadataFile reads the id back when such a file is opened from outside.
        int count = recordList.size();
        if (createProgressPanel)
        {
            progressPanelMessage.setStringValue(NSBundle.localizedString("MSG_ENABLE_SPOTLIGHT"));
            progressPanelBar.setIndeterminate(true);
            progressPanelBar.startAnimation(null);
            showProgressPanel();
        }
        
        // An existing folder is emptied first, so files of deleted records do not linger.
        // removeMetadataFiles(false) does this without opening a second progress panel.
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
            NSData data = NSPropertyListSerialization.dataFromPropertyList(dict, NSPropertyListSerialization.PropertyListXMLFormat, new String[1]);
            try {
                // Files are named by record id, so a rewritten record replaces its own file. A
                // failure on one record is printed and the loop moves on to the next.
                File recordFile = new File(METADATA_DIR, record.getId()+"."+METADATA_FILE_EXTENSION);
                data.writeToURL(recordFile.toURL(), false);
                NSPathUtilities.setFileAttributes(recordFile.getPath(), infoFileAttributes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (createProgressPanel)
            closeProgressPanel();
}

    /**
     * Assembles a category from the panel: the trimmed name, the color well's RGB components, and
     * the Field of each row in table order.
     */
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
        Category category = new Category(stringValue.trim(), rgb, fieldList);
        return category;
    }

    // Delegate Methods ------------------------------------------------------- //

    public void databaseOpenFailed(NSNotification notification)
    {
        // Generic observer: passes the error message from the notification to the failure selector
        // stored by the last openDatabase call.
        try {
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
            // The backup opened through the fallback reader. A temporary .Mac download, if any, is
            // removed, and the restored database is shown.
            deleteTempBackupFile();
            showDatabaseBackup();
        }
    }

    /**
     * Failure with a typed backup password. If the fallback reader cannot open the file either,
     * the alert is shown and the modal password window stays up for another try. On success, the
     * window is closed and its modal loop stopped before the backup is shown.
     */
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
            passwordWindowMode = NONE;
            passwordWindow.close();
            NSApplication.sharedApplication().stopModal();
            deleteTempBackupFile();
            showDatabaseBackup();
        }
    }

    /**
     * The keychain password failed. An empty password means nothing was retrieved; otherwise the
     * password was wrong. Either way UseKC is turned off and the manual password window takes
     * over. If the fallback reader opens the file, it is in the 1.0 format, and upgradeDatabase
     * rewrites it through the normal save path.
     */
    public void databaseOpenFailedUsingKeychainPassword(String errorMessage)
    {
        // try the Java reader; if it can open the database, upgrade it
        if (!openDatabaseWithJava(databaseFile, errorMessage))
        {
            // open failed using keychain password
            String alertTitle = null;
            if (this.password.length() == 0)
                alertTitle = NSBundle.localizedString("ERR_KEYCHAIN_RETRIEVE");
            else
                alertTitle = NSBundle.localizedString("ERR_KEYCHAIN_INCORRECT");
            
            NSAlertPanel.runAlert(alertTitle, 
                                  NSBundle.localizedString("ERR_MANUAL_PASSWD"),
                    NSBundle.localizedString("BUTTON_OK"), null, null);
            NSUserDefaults.standardUserDefaults().setObjectForKey(new Integer(0), "UseKC");
            showInfoPasswordWindow();
        }
        else
        {
            log("LOG: Upgrading Database to Version 1.1.");
            upgradeDatabase(databaseFile, errorMessage);
        }
    }

    /**
     * Failure with a typed password. A wrong password keeps the modal window open for another try.
     * A 1.0-format file opened by the fallback reader closes the window and is upgraded.
     */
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
            passwordWindowMode = NONE;
            passwordWindow.close();
            NSApplication.sharedApplication().stopModal();
            log("LOG: Upgrading Database to Version 1.1.");
            upgradeDatabase(databaseFile, errorMessage);
        }
    }

    /**
     * Generic observer: runs the failure selector stored by the last saveDatabase call, without
     * arguments.
     */
    public void databaseSaveFailed(NSNotification notification)
    {
        try {
            databaseSaveFailedCallbackSelector.invoke(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // DatabaseSerializer Completion Handlers ------------------------------------------------------- //

    public void databaseSaveFailedToSave()
    {
        // Each save-failure handler closes the progress panel that its save opened and reports the
        // failure. None of them clears the edited flag, so the changes stay marked as unsaved.
        closeProgressPanel();

        // databaseSaveFailed Completion Message
        NSAlertPanel.runAlert(NSBundle.localizedString("ERR_DATABASE_SAVE_FAILED"),
                                NSBundle.localizedString("ERR_DATABASE_SAVE_FAILED_SUB"),
                                NSBundle.localizedString("BUTTON_OK"), null, null);
    }

    /**
     * The lock that was waiting on this save does not happen, and the application stays unlocked.
     */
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


    /**
     * Termination was waiting on this save, so the application keeps running with its changes.
     */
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

    /**
     * The new password was copied into the password field before the save started, so the
     * in-memory password stays at the new value after this failure.
     */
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
        // Removes the record from recordList and from the database. It returns the object the
        // database removed, which the undo and move code clone for their data.
        recordList.remove(record);
        return database.removeRecord(record.getId());
    }

    /**
     * The parameter hides the recordList field. Each listed record goes through deleteRecord.
     */
    public void deleteRecordList(List recordList)
    {
        for (int i=0, n=recordList.size(); i<n; ++i)
        {
            Record record = (Record)recordList.get(i);
            deleteRecord(record);
        }
    }

    /**
     * Removes the category and its records from the database, drops those records from recordList
     * and the category from sourceList, then selects row 0. The removed records are returned for
     * the undo data.
     */
    public List deleteCategory(Category category)
    {
        List recordList = database.removeCategory(category.getId());
        this.recordList.removeAll(recordList);
        sourceList.remove(category);
        sourceTableView.reloadData();
        sourceTableView.selectRowIndexes(new NSIndexSet(0), false);
        sourceTableView.scrollRowToVisible(0);
        mainWindow.setDocumentEdited(true);
        return recordList;
    }

    /**
     * Deletes the selected records and pushes one undo action: DELETE_RECORD with the record for a
     * single selection, DELETE_RECORDS with the list otherwise. addUndoAction also drops any
     * pending cancel entry for a record that was being edited.
     */
    public void deleteSelectedRecords()
    {
        List selectedRecordList = getSelectedRecordList();

        UndoAction undoAction = null;
        if (selectedRecordList.size() == 1)
        {
            Record record = (Record)selectedRecordList.get(0);
            RecordActionData data = new RecordActionData(currentSource, record);
            undoAction = new UndoAction(UndoAction.DELETE_RECORD, data);
        }
        else
        {
            RecordListActionData data = new RecordListActionData(currentSource, selectedRecordList);
            undoAction = new UndoAction(UndoAction.DELETE_RECORDS, data);
        }
        deleteRecordList(selectedRecordList);
        addUndoAction(undoAction);

        refreshRecordList();
        // Cleared so that the selection handler does not skip row 0 as already shown when
        // showFirstRecord selects it.
        currentRecord = null;
        showFirstRecord();
        
        mainWindow.setDocumentEdited(true);
    }

    /**
     * Runs after confirmation, or directly when delete warnings are off, and then resets
     * deleteMode.
     */
    public void deleteSelectedItems()
    {
        switch (deleteMode)
        {
            // Delete Source
            case DELETE_SOURCE:
                deleteSelectedSource();
                break;

            // Delete Record
            case DELETE_RECORDS:
                deleteSelectedRecords();
                break;
        }
        deleteMode = NONE;
    }

    /**
     * Only category sources can be deleted. The all-records source falls to the default case, and
     * nothing happens.
     */
    public void deleteSelectedSource()
    {
        switch (currentSource.type)
        {
            // category source
            case Source.CATEGORY:
                Category category = database.getCategory(currentSource.id);
                List removedRecordList = deleteCategory(category);
                CategoryActionData data = new CategoryActionData(category, removedRecordList);
                UndoAction undoAction = new UndoAction(UndoAction.DELETE_CATEGORY, data);
                addUndoAction(undoAction);
                break;
            default:
                break;
        }
    }

    /**
     * Removes the temporary .Mac download, if there is one, and forgets its name. The revert paths
     * call this when they finish or are cancelled.
     */
    public void deleteTempBackupFile()
    {
        if (dotMacDatabaseBackupFilename == null)
            return;

        File backupFile = new File(dotMacDatabaseBackupFilename);
        backupFile.delete();
        dotMacDatabaseBackupFilename = null;
    }


    /**
     * Answers the findiPod notification. It looks for a mounted player volume and requires a Notes
     * folder on it. It then exports or removes the database according to iPodMode, behind a
     * determinate bar that starts at one, with categories plus one steps for export and four for
     * removal.
     */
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

            progressPanelBar.setIndeterminate(false);
            progressPanelBar.setDoubleValue(1.0);
            if (iPodMode == IPOD_EXPORT)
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
                case IPOD_EXPORT:
                    iPodHelper.exportDatabase(iPodFile, database, progressPanelBar);
                    break;
    
                // remove
                default:
                    iPodHelper.removeDatabase(iPodFile, progressPanelBar);
                    break;
            }

            // Leaves the finished bar on screen for a second before the panel closes.
            sleep(1000);
            closeProgressPanel();
        } catch (Exception e) {
            closeProgressPanel();
            String errorMessage = null;
            switch (iPodMode)
            {
                case IPOD_EXPORT:
                    errorMessage = NSBundle.localizedString("ERR_EXPORT_IPOD");
                break;
    
                default:
                    errorMessage = NSBundle.localizedString("ERR_REMOVE_IPOD");
                break;
            }

            NSAlertPanel.runAlert(errorMessage, "", NSBundle.localizedString("BUTTON_OK"), null, null);
        } finally {
            // The mode is reset however the method exits, including the early returns for a
            // missing volume or Notes folder.
            iPodMode = NONE;
        }
    }

    /**
     * Generic observer: passes the database dictionary carried by the notification to the success
     * selector stored by the last openDatabase call.
     */
    public void didOpenDatabase(NSNotification notification)
    {
        try {
            NSDictionary databaseDictionary = (NSDictionary)notification.object();
            didOpenDatabaseCallbackSelector.invoke(this, databaseDictionary);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Backup opened with the current password. The dictionary is turned into the live database.
     * The temporary download is removed whether or not that succeeds, and the backup is shown only
     * on success.
     */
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
            deleteTempBackupFile();
        }

        if (success)
            showDatabaseBackup();
    }

    /**
     * Same as above, but the password came from the window, so the modal window is closed and its
     * loop stopped in every case.
     */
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
            passwordWindowMode = NONE;
            passwordWindow.close();
            NSApplication.sharedApplication().stopModal();
            deleteTempBackupFile();
        }

        if (success)
            showDatabaseBackup();
    }

    /**
     * The main database opened with the keychain password. On success, startup continues with the
     * registration check.
     */
    public void didOpenDatabaseUsingKeychainPassword(NSDictionary databaseDictionary)
    {
        log("LOG: Database was opened successfully after receiving keychain password.");
        boolean success = false;
        try {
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
            passwordWindowMode = NONE;
            passwordWindow.close();
            NSApplication.sharedApplication().stopModal();
        }

        if (success)
            checkRegistration();
    }

    /**
     * Generic observer: counts one progress step for the completed write, then passes the
     * notification to the stored success selector.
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
        // With Spotlight on, the metadata files are rewritten as the fifth progress step counted
        // by saveDatabase. The keychain then receives the new password because savePassword is
        // true.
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

    /**
     * A backup leaves the edited flag alone because the main database file was not written.
     */
    public void didSaveDatabaseToCreateBackup(NSNotification notification)
    {
        sleep(1000);
        closeProgressPanel();
    }

    /**
     * Save before locking: the edited flag is cleared, and then the application locks.
     */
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
        lockApplication();
    }

    /**
     * After a 1.0 database has been rewritten in the current format, startup continues straight to
     * the main window without the registration check.
     */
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

    /**
     * EXIT_NOW is set before terminate so that applicationShouldTerminate does not raise the save
     * sheet a second time.
     */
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
        exitMode = EXIT_NOW;
        NSApplication.sharedApplication().terminate(this);
    }

    /**
     * Answer to retrievePasswordFromKeychain, carrying the stored password or an empty string.
     * During conversion, the password is tried on the older lock file. Otherwise it becomes the
     * current password, and the main database is opened with the keychain-specific handlers.
     */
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
                // An empty password means the keychain returned nothing; otherwise it was the
                // wrong password. Both cases turn keychain use off and fall back to the conversion
                // password window.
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
            password = passwordFromKeychain;
            // Stored before the open is tried, so the success path and later saves use this
            // password.
            openDatabase(databaseFile, passwordFromKeychain,
                         didOpenDatabaseUsingKeychainPasswordSelector,
                         databaseOpenFailedUsingKeychainPasswordSelector);
        }
    }

    /**
     * Any status other than SUCCESS, including no status at all, is reported as a failed .Mac
     * backup.
     */
    public void dotMacBackupComplete(NSNotification notification)
    {
        closeProgressPanel();
        String status = (String)notification.object();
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
        // Forces the new message to draw immediately instead of at the next pass of the event
        // loop.
        progressPanelMessage.setNeedsDisplay(true);
        progressPanelMessage.displayIfNeeded();
    }

    public void dotMacCredentialsInvalid(NSNotification notification)
    {
        closeProgressPanel();
        // The default button opens the .Mac preference pane so the login can be corrected. Cancel
        // just dismisses the alert.
        int choice = NSAlertPanel.runAlert(NSBundle.localizedString("ERR_DOTMAC_INVALID_LOGIN"),
                NSBundle.localizedString("ERR_DOTMAC_INVALID_LOGIN_SUB"),
                NSBundle.localizedString("BUTTON_SHOW_DOTMAC_PREFS"),
                null,
                NSBundle.localizedString("BUTTON_CANCEL"));
        if (choice == NSAlertPanel.DefaultReturn)
            NSWorkspace.sharedWorkspace().openFile("/System/Library/PreferencePanes/Mac.prefPane");
    }
	
	public void dotMacCredentialsMissing(NSNotification aNotification) {
		closeProgressPanel();
		int result = NSAlertPanel.runAlert(
			NSBundle.localizedString("MSG_DOTMAC_NOT_CONFIGURED"),
			NSBundle.localizedString("MSG_DOTMAC_NOT_CONFIGURED_SUB"),
			NSBundle.localizedString("BUTTON_SHOW_DOTMAC_PREFS"),
			null,
			NSBundle.localizedString("BUTTON_CANCEL")
		);
		if(result == NSAlertPanel.DefaultReturn)
			NSWorkspace.sharedWorkspace().openFile("/System/Library/PreferencePanes/Mac.prefPane");
	}

	/**
	 * The two failure statuses each get their own alert. Any other status means the backup was
	 * downloaded to dotMacDatabaseBackupFilename, which is then restored with deleteFile set so
	 * the temporary copy is removed afterwards.
	 */
	public void dotMacRevertToBackupComplete(NSNotification aNotification) {
		closeProgressPanel();
		String result = (String)aNotification.object();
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

	/**
	 * Copies the displayed record as a new entry. The name gets the localized copy word unless it
	 * is blank, and the created and modified dates are fresh. The copy is sorted in and selected
	 * in whichever list is shown, and a DUPLICATE_RECORD undo entry is pushed.
	 */
	public void duplicateRecord() {
		Record newRecord = (Record)currentRecord.clone();
		if(newRecord.getName().trim().length() != 0)
			newRecord.setName(newRecord.getName() + " " + NSBundle.localizedString("TXT_COPY"));
		newRecord.setCreatedDate(Calendar.getInstance().getTime());
		newRecord.setModifiedDate((Date)newRecord.getCreatedDate().clone());
		addRecord(newRecord);
		sortRecordsByPreference(recordList);
		refreshRecordList();
		int selectedRow = filterMode ? filteredRecordList.indexOf(newRecord) : recordList.indexOf(newRecord);
		recordTableView.selectRowIndexes(new NSIndexSet(selectedRow), false);
		recordTableView.scrollRowToVisible(selectedRow);
		RecordActionData d = new RecordActionData(currentSource, newRecord);
		UndoAction action = new UndoAction(UndoAction.DUPLICATE_RECORD, d);
		addUndoAction(action);
		mainWindow.setDocumentEdited(true);
	}

	/**
	 * Used while editing. The record from the view is saved first, then added again in the current
	 * category as a copy and opened for editing. An empty record is not duplicated.
	 */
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
		// EDIT_ADD is held only while the selection changes. When that change is handled,
		// handleRecordTableSelection opens the copy through beginAddRecord; the mode is set back
		// right after.
		recordEditMode = EDIT_ADD;
		recordTableView.selectRowIndexes(new NSIndexSet(selectedRow), false);
		recordTableView.scrollRowToVisible(selectedRow);
		recordEditMode = EDIT_UPDATE;
	}

	/**
	 * Mode 1 is the add case, where the entry is dirty as soon as it is not empty. Mode 2 is the
	 * edit case, where it is dirty when the view's content differs from the database's copy. Any
	 * other mode is never dirty.
	 */
	public boolean editedRecordIsDirty() {
		Record r = recordView.getRecord();
		if(recordView.getMode() == 1) {
			if(r.isEmpty())
				return false;
		}
		else if(recordView.getMode() == 2) {
			Record originalRecord = database.getRecord(currentRecord.getId());
			if(!r.compareContentTo(originalRecord))
				return true;
			return false;
		}
		else
			return false;
		return true;
	}

	/**
	 * Writes the category in writeCategoryTemplate's format and hides the file's extension. Any
	 * error shows the export alert.
	 */
	public void exportCategoryTemplate(int categoryId, String selectedFile) {
		try (FileOutputStream out = new FileOutputStream(selectedFile)) {
			ExcelCSVPrinter p = new ExcelCSVPrinter(out);
			Category category = database.getCategory(categoryId);
			writeCategoryTemplate(category, p);
			out.close();
			NSPathUtilities.setFileAttributes(selectedFile, hiddenFileAttributes);
		}
		catch(Exception e) {
			NSAlertPanel.runAlert(
				NSBundle.localizedString("ERR_EXPORT_DATA"),
				NSBundle.localizedString("ERR_EXPORT_DATA_SUB"),
				NSBundle.localizedString("BUTTON_OK"),
				null, null
			);
		}
	}

	/**
	 * Exports to CSV. With the source table focused, it takes every record of the selected source;
	 * otherwise only the selected rows. For the all-records source, the number of fields each row
	 * lacks is passed to println: with a widest category of 6 fields, a three-field record passes
	 * 3.
	 */
	public void exportRecords(String selectedFile) {
		try {
			List list;
			int maxNumberOfFields = 0;
			if(mainWindow.firstResponder() == sourceTableView) {
				if(currentSource.type == Source.ALL)
					list = database.getRecordList();
				else
					list = database.getRecordListForCategory(currentSource.id);
				if(currentSource.type == Source.ALL)
					maxNumberOfFields = getMaxNumberOfFields();
			}
			else {
				list = new ArrayList();
				getSelectedRecordList(list);
				if(currentSource.type == Source.ALL)
					maxNumberOfFields = getMaxNumberOfFields(list);
			}
			FileOutputStream out = new FileOutputStream(selectedFile);
			ExcelCSVPrinter p = new ExcelCSVPrinter(out);
			
			progressPanelMessage.setStringValue(NSBundle.localizedString("MSG_EXPORTING"));
			progressPanelBar.setIndeterminate(false);
			progressPanelBar.setDoubleValue(0);
			// One step for sorting, one per record and one after closing, so 10 records give a
			// maximum of 12.
			progressPanelBar.setMaxValue(list.size() + 2);
			showProgressPanel();
			sortRecordsByPreference(list);
			progressPanelBar.incrementBy(1);
			progressPanelBar.setNeedsDisplay(true);
			progressPanelBar.displayIfNeeded();
			// A header row of name, field labels and notes is written only for a single category
			// with the checkbox on.
			if(currentSource.type != Source.ALL && exportViewIncludeHeaderCheckbox.state() == NSCell.OnState) {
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
			NSPathUtilities.setFileAttributes(selectedFile, textFileTypeDict);
			progressPanelBar.incrementBy(1);
			progressPanelBar.setNeedsDisplay(true);
			progressPanelBar.displayIfNeeded();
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

	/**
	 * Starts an export to the player. The answer arrives as didFindiPod or noiPodFound, both of
	 * which read iPodMode.
	 */
	public void exportToiPod(Object sender) {
		iPodMode = IPOD_EXPORT;
		notificationCenter.postNotification("info.xhead.findiPod", null);
	}
	
	/**
	 * Called with the selected source row. Source.ALL turns filtering off. Any other value turns
	 * it on and rebuilds filteredRecordList from the current category when that source is a
	 * category. The table is then reloaded and the count shown.
	 */
	public void filterRecordsBySource(int sourceType) {
		switch(sourceType) {
			case Source.ALL:
				filterMode = false;
				break;
			case Source.CATEGORY:
			default:
				filterMode = true;
				filteredRecordList.clear();
				switch(currentSource.type) {
					case Source.ALL:
						break;
					case Source.CATEGORY:
						RecordFilter.filterByCategory(recordList, filteredRecordList, database.getCategory(currentSource.id));
						break;
				}
				break;
		}
		recordTableView.reloadData();
		showNumRecords(filterMode ? filteredRecordList.size() : recordList.size());		
	}

	/**
	 * Suggested export file name: the source name when the source table has focus, the record's
	 * name for one selected row, and otherwise a localized generic name.
	 */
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
	
	/**
	 * Reads a record by the mapping editor's flat index scheme: 0 is the name, 1 to n are the
	 * values, n + 1 is the notes, and -1 means empty. For a three-field record, index 2 returns
	 * value 1 and index 4 returns the notes.
	 */
	public String getFieldAtIndex(Record r, int index) {
		if(index == -1)
			return "";
		int last = r.getNumberOfFields() + 1;
		if(index == 0)	// name
			return r.getName();
		else if(index == last)	// notes
			return r.getNotes();
		else
			return r.getValue(index - 1);
	}
	
	/**
	 * Scans the folders under /Volumes for one that holds iPod_Control with Device, iTunes and
	 * Music subfolders, and returns the first such mount point. It returns null when /Volumes is
	 * missing or no volume matches.
	 */
	public static String getiPodVolume() {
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
					if(device.exists() && device.isDirectory() && iTunes.exists() && iTunes.isDirectory() && music.exists() && music.isDirectory())
						return mountPoints[i].getAbsolutePath();
				}
			}
		}
		return null;
	}

	/**
	 * Largest field count of any category, used to pad rows when exporting the whole all-records
	 * source.
	 */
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

	/**
	 * Largest field count among the categories of the given records, used to pad rows when
	 * exporting selected records from the all-records source.
	 */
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

	/**
	 * Height taken by the title bar and toolbar: the frame height minus the content height.
	 */
	public float getNonContentHeightForWindow(NSWindow window) {
		return window.frame().height() - window.contentView().frame().height();
	}
		
	/**
	 * Returns the saved selection once when usePriorRecordSelection is set; otherwise reads the
	 * table into a new list.
	 */
	public List getSelectedRecordList() {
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
	
	/**
	 * Appends the records of the selected rows in ascending row order. firstIndex and
	 * indexGreaterThanIndex return Integer.MAX_VALUE when there is no further index. Rows past the
	 * end of the current list are skipped.
	 */
	public void getSelectedRecordList(List list) {
		NSIndexSet indexSet = recordTableView.selectedRowIndexes();
		if(indexSet.count() == 0)
			return;
		int row = indexSet.firstIndex();
		do {
			if(row < (filterMode ? filteredRecordList.size() : recordList.size())) {
				list.add(filterMode ? filteredRecordList.get(row) : recordList.get(row));
			}
			row = indexSet.indexGreaterThanIndex(row);
		} while(row != Integer.MAX_VALUE);
	}

	public Source getSelectedSource() {
		return (Source)sourceList.get(sourceTableView.selectedRow());
	}
	
	/**
	 * sourceRefresh is raised only around showSelectedRecords. Reselecting records after the
	 * source change therefore does not save or refresh again inside showRecord.
	 */
	public void handleSourceTableSelection() {
		currentSource = (Source)sourceList.get(sourceTableView.selectedRow());
		refreshRecordList();
		sourceRefresh = true;
		showSelectedRecords();
		sourceRefresh = false;
	}
	
	/**
	 * OK button of the conversion window. The typed password becomes the current password and is
	 * tried on the lock file. A blank or wrong password leaves the modal window open. Success
	 * marks the document edited, because the converted records exist only in memory, and shows the
	 * main window.
	 */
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
		passwordWindowMode = NONE;
		passwordWindow.close();
		NSApplication.sharedApplication().stopModal();
		showApplicationWindow();
	}
	
	/**
	 * Reacts to a change of record row. No selection does nothing. During EDIT_ADD, the new record
	 * is opened for editing. Reselecting the row that already holds currentRecord does nothing, so
	 * an edited clone is not replaced.
	 */
	public void handleRecordTableSelection() {
		int row = recordTableView.selectedRowIndexes().firstIndex();
		if(row == Integer.MAX_VALUE)
			return;
		if(recordEditMode == EDIT_ADD) {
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

	/**
	 * OK button at startup. A non-blank password is stored, and the main database is opened with
	 * the password-window handlers, which close the window on success.
	 */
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

	/**
	 * OK button of the revert window. The typed password is used only for the backup file and is
	 * not stored as the current password.
	 */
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

	/**
	 * OK button of the unlock window. The typed text is compared with the password in memory,
	 * without any file access. A match closes the window and brings the main window back.
	 */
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
		if(!testPassword.equals(password)) {
			NSAlertPanel.runAlert(
				NSBundle.localizedString("ERR_WRONG_PASSWD"),
				NSBundle.localizedString("ERR_WRONG_PASSWD_SUB"),
				NSBundle.localizedString("BUTTON_OK"),
				null, null
			);
			return;
		}
		passwordWindowMode = NONE;
		passwordWindow.close();
		NSApplication.sharedApplication().stopModal();
		mainWindow.makeKeyAndOrderFront(this);
		applicationLocked = false;		
	}
	
	/**
	 * Reads a template into a new category, adds it with an IMPORT_CATEGORY undo entry and selects
	 * it. Any read or parse error happens before addCategory, so the import alert is shown and
	 * nothing is added.
	 */
	public void importCategoryTemplate(String selectedFile) {
		try (FileInputStream in = new FileInputStream(selectedFile)) {
			ExcelCSVParser p = new ExcelCSVParser(in);
			Category category = readCategoryTemplate(p);
			in.close();
			addCategory(category);
			CategoryActionData d = new CategoryActionData(category);
			UndoAction action = new UndoAction(UndoAction.IMPORT_CATEGORY, d);
			addUndoAction(action);
			refreshSourceList();
			selectSource(sourceList.get(Source.CATEGORY, category.getId()));
			mainWindow.setDocumentEdited(true);
		}
		catch(Exception e) {
			NSAlertPanel.runAlert(
				NSBundle.localizedString("ERR_IMPORT_DATA"),
				NSBundle.localizedString("ERR_IMPORT_DATA_SUB"),
				NSBundle.localizedString("BUTTON_OK"),
				null, null
			);
		}
	}

	/**
	 * Imports the chosen CSV into the mapping editor's target category. The mapping array has the
	 * category's field count plus two slots: slot 0 holds the column for the name, slots 1 to n
	 * the columns for the fields, and the last slot the column for the notes, with -1 leaving that
	 * part empty. Example for two fields: mapping {2,0,-1,1} takes the name from column 2, field 0
	 * from column 0, leaves field 1 empty and takes the notes from column 1.
	 */
	public void importRecords() {
		closeModalSheet(mappingPanel);
		int[] mapping = mappingEditorView.getMapping();

		progressPanelMessage.setStringValue(NSBundle.localizedString("MSG_IMPORTING"));
		progressPanelBar.setIndeterminate(true);
		progressPanelBar.startAnimation(null);
		showProgressPanel();

		try (FileInputStream in = new FileInputStream(recordImportFilename)) {
			ExcelCSVParser p = new ExcelCSVParser(in);
			Category category = mappingEditorView.getTargetCategory();
			// The undo data names the target category's source so that undo and redo can reselect
			// it.
			RecordListActionData d = new RecordListActionData(sourceList.get(Source.CATEGORY, category.getId()));
			// With the header box checked, the first row is read and discarded.
			if(importViewHasHeaderCheckbox.state() == NSCell.OnState)
				p.getFields();
			boolean success = false;
			while(true) {
				String[] s = p.getFields();
				if(s == null)
					break;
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
			// The undo entry is pushed even when the file held no rows. The list is refreshed and
			// the document marked edited only when at least one record was added.
			addUndoAction(new UndoAction(UndoAction.IMPORT_RECORDS, d));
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
			// Reset however the method exits, including the error path.
			mappingPanelMode = NONE;
		}
	}

	/**
	 * Asks for a file to be opened by posting openDatabase with the password and the path. The
	 * result arrives later through didOpenDatabase or databaseOpenFailed, which invoke the two
	 * selectors stored here.
	 */
	public void openDatabase(File file, String password,
			NSSelector didOpenDatabaseCallbackSelector, NSSelector databaseOpenFailedCallbackSelector) {

		this.didOpenDatabaseCallbackSelector = didOpenDatabaseCallbackSelector;
		this.databaseOpenFailedCallbackSelector = databaseOpenFailedCallbackSelector;

		/* Post Notification to Open Database */
		NSMutableDictionary userInfo = new NSMutableDictionary();
		userInfo.setObjectForKey(password, "Password");
		userInfo.setObjectForKey(file.getPath(), "Filename");
		notificationCenter.postNotification("info.xhead.openDatabase", userInfo);

	}

	/**
	 * Synchronous fallback for files in the 1.0 format. On success it replaces the live database
	 * and returns true. A DatabaseException returns false and leaves the database as it was.
	 */
	public boolean openDatabaseWithJava(File file, String password) {
		try {
			database = SecureFileDatabaseDAO.open(file, password);
			log("LOG: Database Version 1.0 was detected.");
			return true;
		} catch (DatabaseException e) {
			return false;
		}
	}

	/**
	 * Serializes the live database into the notification at call time, together with the password,
	 * path and progress flag. One progress step is counted here before posting. The completion
	 * selectors are stored for didSaveDatabase and databaseSaveFailed.
	 */
	public void saveDatabase(File file, String password, boolean reportProgress,
			NSSelector didSaveDatabaseCallbackSelector, NSSelector databaseSaveFailedCallbackSelector) {

		this.didSaveDatabaseCallbackSelector = didSaveDatabaseCallbackSelector;
		this.databaseSaveFailedCallbackSelector = databaseSaveFailedCallbackSelector;

		/* Post Notification to Save Database */
		NSMutableDictionary userInfo = new NSMutableDictionary();
		userInfo.setObjectForKey(DatabaseSerializer.serialize(database), "Database");
		userInfo.setObjectForKey(password, "Password");
		userInfo.setObjectForKey(file.getPath(), "Filename");
		userInfo.setObjectForKey(new Integer(reportProgress ? 1 : 0), "ReportProgress");

		incrementProgressBy(1);

		notificationCenter.postNotification("info.xhead.saveDatabase", userInfo);
	}

	/**
	 * Redraws the bar after each step, because the callers work synchronously and the event loop
	 * may not run in between.
	 */
	public void incrementProgressBy(double inc) {
		progressPanelBar.incrementBy(inc);
		progressPanelBar.setNeedsDisplay(true);
		progressPanelBar.displayIfNeeded();
	}

	public void incrementProgressNotification(NSNotification n) {
		incrementProgressBy(1);
	}

	/**
	 * Startup, entered after the registration check or when no registration file exists. Without a
	 * database file, a default database is created. Unless the user converts the older lock file,
	 * a sample record is added and the trial or purchase message follows without asking for a
	 * password. Otherwise the password comes from the keychain when UseKC is set, or from the
	 * conversion or startup password window.
	 */
	public void initializeApplication() {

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

		if (NSUserDefaults.standardUserDefaults().booleanForKey("UseKC")) {
			retrievePasswordFromKeychain();
		} else if (convertDatabase) {
			showConvertPasswordWindow();
		} else {
			showInfoPasswordWindow();
		}

	}

	/**
	 * Loads every record from the database into recordList in the preferred order and empties the
	 * filtered list.
	 */
	public void initializeRecordList() {
		recordList.clear();
		filteredRecordList.clear();
		recordList.addAll(database.getRecordList());
		sortRecordsByPreference(recordList);
	}

	/**
	 * Source.all is added first, followed by the database's categories. refreshSourceList sorts
	 * them afterwards.
	 */
	public void initializeSourceList() {
		sourceList.clear();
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

	/**
	 * applicationLocked is set before the main window closes, so closing it neither asks to save
	 * nor quits the application. The preferences and password generator panels close too, and the
	 * unlock window then runs modally.
	 */
	public void lockApplication() {
		applicationLocked = true;
		mainWindow.performClose(this);

		/* Close Preferences and Password Generator Panel */
		prefsPanel.performClose(this);
		passwordGenPanel.performClose(this);

		showUnlockApplicationPasswordWindow();
	}

	/**
	 * Moves the dragged records into the target category. draggedItems index filteredRecordList,
	 * because drags are accepted only from a category's filtered list. Each record is removed and
	 * a clone kept for undo. A new record is then built from it through the mapping and
	 * getFieldAtIndex.
	 */
	public void moveRecords() {

		closeModalSheet(mappingPanel);

		Category targetCategory = mappingEditorView.getTargetCategory();
		Category sourceCategory = mappingEditorView.getSourceCategory();
		int mapping[] = mappingEditorView.getMapping();

		RecordListActionData actionData = new RecordListActionData(sourceList.get(Source.CATEGORY,
				sourceCategory.getId()));

		List recordList = new ArrayList();
		for (int i = 0; i < draggedItems.count(); i++) {
			int rowIndex = ((Integer) draggedItems.objectAtIndex(i)).intValue();
			recordList.add(filteredRecordList.get(rowIndex));
		}

		/* Move Records */
		for (int i = 0, size = recordList.size(); i < size; i++) {
			Record record = (Record) recordList.get(i);

			deleteRecord(record);

			// The clone taken after removal is what undoMoveRecords puts back, so undo restores
			// the record with its old category and values.
			actionData.add((Record) record.clone());

			int numFields = targetCategory.getNumberOfFields();
			Record r = new Record(targetCategory.getId(), getFieldAtIndex(record, mapping[0]),
					numFields);
			for (int j = 0; j < numFields; j++) {
				r.setValue(j, getFieldAtIndex(record, mapping[j + 1]));
			}
			r.setNotes(getFieldAtIndex(record, mapping[mapping.length - 1]));

			// The dates are carried over, so a moved record keeps its position under the date sort
			// orders.
			r.setCreatedDate(record.getCreatedDate());
			r.setModifiedDate(record.getModifiedDate());

			addRecord(r);
		}
		sortRecordsByPreference(this.recordList);
		refreshRecordList();
		showFirstRecord();

		/* Single record move or multiple records move */
		int action;
		if (actionData.list.size() == 1) {
			action = 6;
		} else {
			action = 7;
		}
		addUndoAction(new UndoAction(action, actionData));

		mainWindow.setDocumentEdited(true);

		mappingPanelMode = NONE;

	}

	/**
	 * Answer when no player volume is found: the progress sheet is ended, the user is told, and
	 * the mode is reset.
	 */
	public void noiPodFound(NSNotification n) {

		closeModalSheet(progressPanel);

		/* Visual Indication to the User that no iPod was Found */
		NSAlertPanel
				.runAlert(NSBundle.localizedString("MSG_NO_IPOD"), NSBundle
						.localizedString("MSG_NO_IPOD_SUB"), NSBundle.localizedString("BUTTON_OK"),
						null, null);

		iPodMode = NONE;
	}

	/**
	 * True when a password exists. Otherwise a sheet explains that one is needed, and its default
	 * button opens the security preferences through passwordAlertSheetDismiss. Callers stop when
	 * this returns false.
	 */
	public boolean passwordCreated() {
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

	/**
	 * Filters recordList by the lowercased search text, limited to the current category when one
	 * is selected. An empty search ends search mode and falls back to filtering by source, which
	 * also reloads the table and the count.
	 */
	public void performSearch() {

		String searchString = searchField.stringValue().toLowerCase();
		int length = searchString.length();
		filteredRecordList.clear();

		switch (length) {
		case 0:
			searchInProgress = false;
			filterRecordsBySource(sourceTableView.selectedRow());
			break;
		default:
			searchInProgress = true;
			switch (currentSource.type) {
			case Source.ALL:
				RecordFilter.filterByText(recordList, filteredRecordList, searchString);
				break;
			case Source.CATEGORY:
				RecordFilter.filterByCategory(recordList, filteredRecordList, database
						.getCategory(currentSource.id), searchString);
				break;
			}

			filterMode = true;

			recordTableView.reloadData();
			showNumRecords(filteredRecordList.size());
		}
	}

	/**
	 * Reads the template written by writeCategoryTemplate. The version line is skipped, the first
	 * cell of the next line is the name, and the line after that holds the field labels. A single
	 * empty cell means no fields, so a category without fields does not come back with one blank
	 * field.
	 */
	public Category readCategoryTemplate(ExcelCSVParser parser) throws CSVParserException,
			IOException {

		parser.skipLine();
		String categoryName = parser.getFields()[0];
		String[] fields = parser.getFields();
		List fieldList = new ArrayList();
		if (fields.length == 1 && fields[0].length() == 0) {
			return new Category(categoryName, fieldList);
		} else {
			for (int i = 0; i < fields.length; i++) {
				fieldList.add(new Field(fields[i]));
			}
			return new Category(categoryName, fieldList);
		}
	}

	/**
	 * Each redo method applies the change again and pushes an UndoAction carrying the data needed
	 * to reverse it, so undo and redo can alternate.
	 */
	public void redoDeleteCategory(CategoryActionData actionData) {
		undoStack.push(new UndoAction(UndoAction.DELETE_CATEGORY, actionData));
		deleteCategory(actionData.category);
		sourceTableView.reloadData();
		selectSource(Source.all);
	}

	public void redoDeleteRecord(RecordActionData actionData) {
		undoStack.push(new UndoAction(UndoAction.DELETE_RECORD, actionData));
		deleteRecord(actionData.record);
		selectSourceAndFirstRecord(actionData.selectedSource);
	}

	public void redoDeleteRecords(RecordListActionData actionData) {
		undoStack.push(new UndoAction(UndoAction.DELETE_RECORDS, actionData));
		deleteRecordList(actionData.list);
		selectSourceAndFirstRecord(actionData.selectedSource);
	}

	/**
	 * Puts the stored category and records back in place. The versions they replace are collected
	 * into a new undo entry.
	 */
	public void redoEditCategory(CategoryActionData actionData) {

		CategoryActionData modActionData = new CategoryActionData(database
				.getCategory(actionData.category.getId()));

		undoStack.push(new UndoAction(UndoAction.EDIT_CATEGORY, modActionData));

		/* Update Category */
		database.setCategory(actionData.category.getId(), actionData.category);

		/* Update Related Records */
		for (int i = 0, size = actionData.recordList.size(); i < size; i++) {
			Record modifiedRecord = (Record) actionData.recordList.get(i);
			Record origRecord = database.getRecord(modifiedRecord.getId());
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

	/**
	 * Swaps the stored record in by id, and puts the record it replaces into the undo entry. The
	 * list is re-sorted, and the record is reselected in its source.
	 */
	public void redoEditRecord(RecordActionData actionData) {

		Record oldRecord = database.getRecord(actionData.record.getId());
		RecordActionData modActionData = new RecordActionData(actionData.selectedSource,
				(Record) oldRecord.clone());

		undoStack.push(new UndoAction(UndoAction.EDIT_RECORD, modActionData));

		database.setRecord(actionData.record.getId(), actionData.record);

		/* Update Record */
		recordList.set(recordList.indexOf(actionData.record), actionData.record);
		sortRecordsByPreference(recordList);

		currentRecord = null;

		selectSourceAndRecord(actionData.selectedSource, actionData.record);
	}

	/**
	 * Re-adds the imported records and selects their category.
	 */
	public void redoImport(RecordListActionData actionData) {

		undoStack.push(new UndoAction(UndoAction.IMPORT_RECORDS, actionData));

		restoreRecordList(actionData.list);

		sortRecordsByPreference(recordList);

		selectSource(actionData.selectedSource);
	}

	/**
	 * Swaps each stored record in for the one now held under the same id. The replaced record is
	 * cloned so that undo can swap it back.
	 */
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

		RenameSourceActionData modActionData = new RenameSourceActionData((Source) selectedSource
				.clone());

		undoStack.push(new UndoAction(UndoAction.RENAME_SOURCE, modActionData));

		/* Set Name of Selected Source */
		selectedSource.name = actionData.source.name;

		/* Set Name of Corresponding Category */
		switch (actionData.source.type) {
		case Source.CATEGORY:
			Category category = database.getCategory(actionData.source.id);
			category.setName(actionData.source.name);
			break;
		}

		refreshSourceList();

		selectSource(actionData.source);
	}

	/**
	 * Sorts the sources and reloads the source table.
	 */
	public void refreshSourceList() {
		sourceList.sort();
		sourceTableView.reloadData();
	}

	/**
	 * Saves the selection first, because deselectAll and the reload that follows lose it.
	 * showSelectedRecords restores it afterwards.
	 */
	public void refreshRecordList() {
		saveRecordSelection();
		recordTableView.deselectAll(null);
		if (searchInProgress) {
			performSearch();
		} else {
			filterRecordsBySource(sourceTableView.selectedRow());
		}
	}

	/**
	 * A valid registration file marks the application as registered before startup continues.
	 */
	public void registrationFileIsValid(NSNotification n) {
		log("LOG: Registration File is Valid.");

		applicationRegistered = true;

		/* Initialize Application */
		initializeApplication();
	}

	/**
	 * A file that fails validation may still be readable by RegistrationHelper in the 1.0 format.
	 * If it is, the application is registered and the file rewritten by posting
	 * saveRegistrationFile, and registrationFileSaved then continues startup. Otherwise startup
	 * continues unregistered.
	 */
	public void registrationFileIsInvalid(NSNotification n) {

		RegistrationInfo info = RegistrationHelper.getRegistrationInfo(registrationFile);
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

	/**
	 * Two paths lead here. One is the registration window's OK button, while that window is
	 * visible. The other is the upgrade in registrationFileIsInvalid, after which startup
	 * continues.
	 */
	public void registrationFileSaved(NSNotification n) {
		if (registrationWindow.isVisible()) {
			log("LOG: Registration File was successfully upgraded to Version 1.1.");

			registrationWindow.close();
			NSApplication.sharedApplication().stopModal();

			applicationRegistered = true;
			trialPeriodExpired = false;

			if (!applicationInitialized) {
				showApplicationWindow();
			}
		} else {
			log("LOG: Registration File was successfully upgraded to Version 1.1.");
			initializeApplication();
		}
	}

	/**
	 * Only the top entry is checked; a cancel entry further down stays.
	 */
	public void removeCancelAction() {
		if (undoStack.size() == 0)
			return;
		UndoAction undoAction = (UndoAction) undoStack.peek();
		if (undoAction.action == UndoAction.CANCEL_NEW_RECORD
				|| undoAction.action == UndoAction.CANCEL_EDIT_RECORD) {
			undoStack.pop();
		}
	}

	public void removeFromiPod(Object sender) {
		iPodMode = IPOD_REMOVE;

		/* Post Notification to Find iPod */
		notificationCenter.postNotification("info.xhead.findiPod", null);
	}

	/**
	 * Deletes every file in METADATA_DIR. The progress panel is shown only when asked for, and
	 * only when there are files.
	 */
	public void removeMetadataFiles(boolean showProgress) {

		if (!METADATA_DIR.exists()) {
			return;
		}

		File[] files = METADATA_DIR.listFiles();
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

	/**
	 * Renames a source from the table editor and ignores an unchanged name. For a category source,
	 * an undo entry holding a clone of the old source is pushed and the category itself is renamed
	 * too.
	 */
	public void renameSource(Source source, String name) {

		if (name.equals(source.name)) {
			return;
		}

		/* Save in Case It Needs to Be Undone */
		RenameSourceActionData actionData = new RenameSourceActionData((Source) source.clone());
		source.name = name;

		/* Set Name of Corresponding Category */
		switch (source.type) {
		case Source.CATEGORY:
			/* Add Undo Action */
			addUndoAction(new UndoAction(UndoAction.RENAME_SOURCE, actionData));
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

	/**
	 * Reads the value saved by saveSplitViewDefaults: twelve comma-separated numbers, x, y, width
	 * and height for each of the three subviews. Every number is parsed before any frame is set,
	 * so a short or malformed value leaves the nib layout unchanged.
	 */
	public void restoreSplitViewDefaults() {

		String positionString = NSUserDefaults.standardUserDefaults().stringForKey(
				splitViewPositionsKey);
		if (positionString == null) {
			return;
		}

		try {
			StringTokenizer st = new StringTokenizer(positionString, ",");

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

	/**
	 * Asks before replacing the live database with a backup. Cancel returns, removing a temporary
	 * .Mac download when deleteFile is set. With a password in memory, that password is tried
	 * first and failure falls back to the revert password window; with none, the window opens
	 * directly.
	 */
	public void revertToDatabaseBackup(String filename, boolean deleteFile) {
		if (NSAlertPanel.runCriticalAlert(NSBundle.localizedString("MSG_REVERT"),
				NSBundle.localizedString("MSG_REVERT_SUB"),
				NSBundle.localizedString("BUTTON_REVERT"),
				NSBundle.localizedString("BUTTON_CANCEL"), null) == NSAlertPanel.AlternateReturn) {
			if (deleteFile) {
				deleteTempBackupFile();
			}
			return;
		}

		// Kept so the failure handlers can retry the same file with the fallback reader or with a
		// typed password.
		databaseBackupFilename = filename;

		if (password.length() == 0) {
			showRevertPasswordWindow();
			return;
		}

		openDatabase(new File(databaseBackupFilename), password,
				didOpenDatabaseBackupUsingPasswordSelector,
				databaseOpenFailedForBackupUsingPasswordSelector);
	}

	/**
	 * Saves to the main database file with the current password. The bar counts four steps, or
	 * five when the success handler also rewrites the Spotlight metadata.
	 */
	public void saveDatabase(NSSelector didSaveDatabaseCallbackSelector,
			NSSelector databaseSaveFailedCallbackSelector) {
		/* Initialize Progress Indicator */
		progressPanelMessage.setStringValue(databaseFile.exists() ? NSBundle
				.localizedString("MSG_SAVING_DATABASE") : NSBundle
				.localizedString("MSG_CREATING_DATABASE"));
		progressPanelBar.setIndeterminate(false);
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
	
	/**
	 * Brings the keychain in line with the checkbox. Checked but not yet in use: UseKC is set and
	 * the password stored. Checked and in use: the password is stored again only when savePassword
	 * is true. Unchecked and in use: UseKC is cleared and the password removed.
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
		
		// When the edit button is already off, editing is over. The pending cancel entry is
		// dropped so that a later undo does not reach it.
		if(editRecordButton.state() == NSCell.OffState) {
			removeCancelAction();
		}
		record = recordView.getRecord();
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
				addUndoAction(new UndoAction(UndoAction.NEW_RECORD,rad));
				Calendar cal = Calendar.getInstance();
				record.setCreatedDate(cal.getTime());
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
			if(unchanged) {
				return false;
			} else {
				// save record data needed for undo
				RecordActionData rad = new RecordActionData(currentSource,(Record)oldRecord.clone());
				addUndoAction(new UndoAction(UndoAction.EDIT_RECORD,rad));
				record.setCreatedDate(currentRecord.getCreatedDate());
				record.setModifiedDate(Calendar.getInstance().getTime());
			}
						
		}
		// The view's record replaces the stored one by id and takes the place of the edited clone
		// in recordList. The selection captured just before is returned by the next
		// getSelectedRecordList, because the row objects have changed.
		database.setRecord(currentRecord.getId(),record);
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
	
	/**
	 * Writes the three subview frames as twelve comma-separated numbers, x, y, width and height
	 * for each, in subview order, under the key that restoreSplitViewDefaults reads.
	 */
	public void saveSplitViewDefaults() {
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
		NSUserDefaults.standardUserDefaults().setObjectForKey(buffer.toString(),splitViewPositionsKey);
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
	
	/**
	 * Selects the source and then row 0 of its records. showSelectedRecords is suppressed for the
	 * source change, so the earlier record selection is not restored before showFirstRecord runs.
	 */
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
	
	/**
	 * Selects the source and then the given record, or row 0 when the record is not in the shown
	 * list.
	 */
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
		// the file name kept for its kind, in the order backup, category template, then record metadata.
		if(openDatabaseBackupFile) {
			revertToDatabaseBackup(openApplicationFilename,false);
		}
		if(openCategoryTemplateFile) {
			importCategoryTemplate(openCategoryTemplateFilename);
		}
		if(openRecordMetadataFile) {
			showRecordFromMetadataFile(openRecordMetadataFilename);
		}
	}

	public void showConvertPasswordWindow() {
		passwordWindowMode = CONVERT_PASSWORD;
		passwordWindowTitleField.setStringValue(NSBundle.localizedString("MSG_AUTH_REQUIRED"));
		passwordWindowMessageField.setStringValue(NSBundle.localizedString("MSG_CONVERT_LOCK_PASSWD_SUB"));
		passwordWindowPasswordField.setStringValue("");
		passwordWindowAlternateButton.setHidden(true);
		passwordWindowOtherButton.setTitle(NSBundle.localizedString("BUTTON_CANCEL"));
		passwordWindowDefaultButton.setTitle(NSBundle.localizedString("BUTTON_OK"));
		passwordWindow.center();
		NSApplication.sharedApplication().runModalForWindow(passwordWindow);
	}
	
	/**
	 * Called once a backup has become the live database. Search, filter and both stacks are reset
	 * and the views rebuilt. The document is marked edited because the main file still holds the
	 * previous data.
	 */
	public void showDatabaseBackup() {
		// Clear temporary data
		filterMode = false;
		searchInProgress = false;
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
			currentRecord = (Record)record.clone();
			int idx1 = (filterMode) ? filteredRecordList.indexOf(record) : recordList.indexOf(record);

			if(filterMode) {
				// The clone replaces the shown object at the same row, as in beginUpdateRecord.
				filteredRecordList.set(idx1,currentRecord);
			} else {
				recordList.set(idx1,currentRecord);
			}
			
			// Keeping the clone in the list lets a first undo restore the stored record through
			// cancelEditRecord.
			addUndoAction(new UndoAction(UndoAction.CANCEL_EDIT_RECORD,null));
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

	/**
	 * Selects row 0, or shows the empty state when the list is empty. When row 0 is already the
	 * selection, no selection change will fire, so the record is shown directly unless it is
	 * already current.
	 */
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

	/**
	 * Reselects the records saved by saveRecordSelection, looking each one up with indexOf in the
	 * shown list. Example: two records were selected and one is now filtered out, so only the
	 * other is selected. If none remains, or none was saved, row 0 is shown.
	 */
	public void showSelectedRecords() {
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
	
	/**
	 * type is the category id. The file is opened only to count its columns, taking the header
	 * flag into account, before the editor and the sheet are shown. A read error shows the format
	 * alert and no sheet.
	 */
	public void showImportMappingEditor(int type, String filename) {
		int numFields = 0;
		
		try {
			recordImportFilename = filename;
			FileInputStream is = new FileInputStream(recordImportFilename);
			numFields = ExcelCSVParser.getNumFields(is,importViewHasHeaderCheckbox.state() == NSCell.OnState);
			is.close();
			mappingPanelMode = MAPPING_IMPORT;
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
		passwordWindowMode = INFO_PASSWORD;
		passwordWindowTitleField.setStringValue(NSBundle.localizedString("MSG_AUTH_REQUIRED"));
		passwordWindowMessageField.setStringValue(NSBundle.localizedString("MSG_AUTH_REQUIRED_SUB"));
		passwordWindowPasswordField.setStringValue("");
		passwordWindowAlternateButton.setHidden(true);
		passwordWindowOtherButton.setTitle(NSBundle.localizedString("BUTTON_QUIT"));
		passwordWindowDefaultButton.setTitle(NSBundle.localizedString("BUTTON_OK"));
		passwordWindow.center();
		NSApplication.sharedApplication().runModalForWindow(passwordWindow);
	}
		
	/**
	 * Opens the sheet without an end selector; closeModalSheet ends it.
	 */
	public void showModalSheet(NSWindow sheet,NSWindow window) {
		NSApplication.sharedApplication().beginSheet(sheet,window,null,null,null);
		modalSheetOpen = true;
	}
	
	public void showMoveMappingEditor(int origin, int dest) {
		mappingPanelMode = MAPPING_MOVE;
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
		// With no entry left to cancel, a pending cancel step leaves the undo stack too.
		removeCancelAction();
		currentRecord = null;
		recordView.showNoEntrySelected();
	}

	/**
	 * Writes the count to both labels. While searching it is shown as a number of matches;
	 * otherwise the one-entry string is used for 1, and the number of entries for anything else,
	 * including 0.
	 */
	public void showNumRecords(int num) {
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
	
	/**
	 * Switches the preferences pane and resizes the panel to fit while keeping its top edge in
	 * place. The frame origin is at the bottom left, so y drops by the growth in frame height.
	 * Example: frame y 500 and height 300, non-content 80, new view height 200: the new height is
	 * 280 and y is 500 - (200 - 300 + 80) = 520, so the top stays at 800.
	 */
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
		// The empty view is installed during the animated resize, so the old pane is not drawn at
		// the new size.
		prefsPanel.setContentView(prefsPanelEmptyView);
		NSRect oldRect = prefsPanel.frame();
		NSRect newViewRect = prefsPanelCurrentView.bounds();
		float nonContentHeight = getNonContentHeightForWindow(prefsPanel);
		NSRect newWindowRect = new NSRect(oldRect.x(),oldRect.y() - (newViewRect.height() - oldRect.height() + nonContentHeight),newViewRect.width(),newViewRect.height()+nonContentHeight);
		prefsPanel.setFrame(newWindowRect,true,true);
		prefsPanel.setContentView(prefsPanelCurrentView);
		prefsPanel.display();
	}
	
	/**
	 * Begins a modal session for the progress panel and runs it once, which puts the panel on
	 * screen. The caller then continues its work and must end with closeProgressPanel.
	 */
	public void showProgressPanel() {
		progressPanelModalSession = NSApplication.sharedApplication().beginModalSessionForWindow(progressPanel);	
		NSApplication.sharedApplication().runModalSession(progressPanelModalSession);
	}
	
	/**
	 * Default is Later, alternate Purchase, other Register. Later shows the main window if it is
	 * not up yet. Register runs the registration window, whose handlers do the same. Purchase only
	 * opens the purchase page.
	 */
	public void showPurchaseMessage(String title,String message) {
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
	
	/**
	 * Opens the record named in a metadata file: the ID string is parsed, and the record is
	 * selected under the all-records source. A missing or non-numeric ID is ignored.
	 */
	public void showRecordFromMetadataFile(String filename) {
		NSData plistData = new NSData(new File(filename));
		int un[] = new int[1];
		un[0] = NSPropertyListSerialization.PropertyListXMLFormat;
		String[] arr = new String[1];
		NSDictionary propertyList = (NSDictionary)NSPropertyListSerialization.propertyListFromData(plistData,0,un,arr);
		// A file that is no property list parses to null and shows nothing.
		if(propertyList == null)
			return;
		String id = (String)propertyList.objectForKey("ID");
		try {
			int recordId = Integer.parseInt(id);
			selectSourceAndRecord(Source.all,database.getRecord(recordId));
		} catch (java.lang.NumberFormatException e) {}
	}
	
	public void showRevertPasswordWindow() {
		passwordWindowMode = REVERT_PASSWORD;
		passwordWindowTitleField.setStringValue(NSBundle.localizedString("MSG_AUTH_REQUIRED"));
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
		passwordWindowMode = UNLOCK_APP_PASSWORD;
		passwordWindowTitleField.setStringValue(NSBundle.localizedString("MSG_AUTH_UNLOCK"));
		passwordWindowMessageField.setStringValue(NSBundle.localizedString("MSG_AUTH_UNLOCK_SUB"));
		passwordWindowPasswordField.setStringValue("");
		passwordWindowAlternateButton.setHidden(true);
		passwordWindowOtherButton.setTitle(NSBundle.localizedString("BUTTON_QUIT"));
		passwordWindowDefaultButton.setTitle(NSBundle.localizedString("BUTTON_OK"));
		passwordWindow.center();
		NSApplication.sharedApplication().runModalForWindow(passwordWindow);
	}
		
	/**
	 * Pauses the main thread; interruption is ignored.
	 */
	public void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (Exception e) {
		}			
	}

	/**
	 * Runs after a sort setting has changed. If an edited record is saved, saveRecord has already
	 * sorted the list and stored the selection; otherwise this method does both. sortRefresh keeps
	 * showRecord from saving or refreshing while the selection is restored.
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
		sortRefresh = true;
		showSelectedRecords();
		sortRefresh = false;
	}

	/** Sorts the list with the comparator and direction chosen in the user defaults.
	 * Does not update the user interface. */
	public void sortRecordsByPreference(List list) {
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
		comparator.setAscending(NSUserDefaults.standardUserDefaults().booleanForKey("SortAscending"));
		Collections.sort(list, comparator);
	}

	public void storePasswordInKeychain() {
		notificationCenter.postNotification("info.xhead.storePassword", password);
	}

	/**
	 * Restores the stored category and records, clones the current database records into a redo
	 * entry, and renames the source to match.
	 */
	public void undoEditCategory(CategoryActionData categoryActionData) {
		CategoryActionData currentData = new CategoryActionData(database.getCategory(categoryActionData.category.getId()));

		RedoAction redoAction = new RedoAction(UndoAction.EDIT_CATEGORY, currentData);
		redoStack.push(redoAction);

		database.setCategory(categoryActionData.category.getId(), categoryActionData.category);

		int numberOfRecords = categoryActionData.recordList.size();
		for (int i = 0; i < numberOfRecords; ++i) {
			Record record = (Record) categoryActionData.recordList.get(i);
			currentData.addRecord((Record) database.getRecord(record.getId()).clone());
			database.setRecord(record.getId(), record);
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

		RedoAction redoAction = new RedoAction(UndoAction.EDIT_RECORD, currentData);
		redoStack.push(redoAction);

		database.setRecord(record.getId(), recordActionData.record);
		recordList.set(recordList.indexOf(record), recordActionData.record);
		sortRecordsByPreference(recordList);
		currentRecord = null;
		selectSourceAndRecord(recordActionData.selectedSource, recordActionData.record);
	}

	public void undoDeleteCategory(CategoryActionData data) {
		addCategory(data.category);

		RedoAction redoAction = new RedoAction(UndoAction.DELETE_CATEGORY, data);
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
		RedoAction redoAction = new RedoAction(UndoAction.DELETE_RECORDS, data);
		redoStack.push(redoAction);

		// select the restored record(s)
		if (currentSource.equals(data.selectedSource)) {
			refreshRecordList();
		} else {
			int sourceListRow = sourceList.indexOf(data.selectedSource);
			sourceTableView.selectRowIndexes(new NSIndexSet(sourceListRow), false);
		}

		// Clears the selection so that only the restored records end up selected; each indexOf
		// result below extends the selection.
		recordTableView.deselectAll(null);

		int numberOfRecords = data.list.size();
		for (int i = 0; i < numberOfRecords; ++i) {
			Record r = (Record) data.list.get(i);
			int recordListRow = filterMode ? filteredRecordList.indexOf(r) : recordList
				.indexOf(r);
			recordTableView.selectRowIndexes(new NSIndexSet(recordListRow), true);
		}

		recordTableView.scrollRowToVisible(recordTableView.selectedRowIndexes().firstIndex());
		mainWindow.makeFirstResponder(recordTableView);
	}

	public void undoDeleteRecord(RecordActionData data) {
		addRecord(data.record);
		sortRecordsByPreference(recordList);

		RedoAction redoAction = new RedoAction(UndoAction.DELETE_RECORD, data);
		redoStack.push(redoAction);

		selectSourceAndRecord(data.selectedSource, data.record);
	}

	/**
	 * Swaps each stored record back in for the one now held under its id, keeping a clone of the
	 * replaced record for redo, then selects the restored records.
	 */
	public void undoMoveRecords(int redoType, RecordListActionData data) {
		/* replace the current records with the stored ones,
		 * and cache the removed records for use in the redo action
		 */
		RecordListActionData redoData = new RecordListActionData(data.selectedSource);
		int numberOfRecords = data.list.size();
		for (int i = 0; i < numberOfRecords; ++i) {
			Record record = (Record) data.list.get(i);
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

	/**
	 * Removes the category added by a new, duplicate or import action and selects the all-records
	 * source.
	 */
	public void undoNewCategory(int redoType, CategoryActionData data) {
		RedoAction redoAction = new RedoAction(redoType, data);
		redoStack.push(redoAction);

		database.removeCategory(data.category.getId());
		sourceList.remove(data.category);
		sourceTableView.reloadData();
		selectSource(Source.all);
	}

	/**
	 * Removes the added record and selects the first record of its source.
	 */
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
		RenameSourceActionData currentCategoryData = new RenameSourceActionData((Source) source.clone());

		RedoAction redoAction = new RedoAction(redoType, currentCategoryData);
		redoStack.push(redoAction);

		source.name = actionData.source.name;

		switch (actionData.source.type) {
			case Source.CATEGORY: {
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

	/**
	 * Deletes every imported record and keeps the list for redo.
	 */
	public void undoImport(RecordListActionData data) {
		RedoAction redoAction = new RedoAction(UndoAction.IMPORT_RECORDS, data);
		redoStack.push(redoAction);

		int numberOfRecords = data.list.size();
		for (int i = 0; i < numberOfRecords; ++i) {
			deleteRecord((Record) data.list.get(i));
		}
		selectSource(data.selectedSource);
	}

	/**
	 * Called when the panel's field layout has changed. Each record of the category is cloned into
	 * the undo data and then given the index array. Example: with old fields A, B and C, deleting
	 * B and appending a new field D gives {0,2,-1}.
	 */
	public void updateDatabase(int categoryId, int[] newFieldIndices, CategoryActionData data) {
		List recordList = database.getRecordListForCategory(categoryId);
		int numberOfRecords = recordList.size();
		for (int recordIndex = 0; recordIndex < numberOfRecords; ++recordIndex) {
			Record record = (Record) recordList.get(recordIndex);
			data.addRecord((Record) record.clone());
			record.update(newFieldIndices);
		}
	}

	/**
	 * Rebuilds newCategory from the panel and redraws the preview.
	 */
	public void updatePreviewView() {
		newCategory = createNewCategory();
		recordPreviewView.showPreviewRecord(newCategory);
	}

	/**
	 * Progress callback: a fraction of 0.5 with a maximum of 4 sets the bar to 2.
	 */
	public void updateProgress(double fractionComplete) {
		progressPanelBar.setDoubleValue(fractionComplete * progressPanelBar.maxValue());
		progressPanelBar.setNeedsDisplay(true);
		progressPanelBar.displayIfNeeded();
	}

	/**
	 * Rewrites a 1.0 database in the current format through the ordinary save path, with a four or
	 * five step bar like saveDatabase.
	 */
	public void upgradeDatabase(File saveFile, String password) {
		progressPanelMessage.setStringValue(NSBundle.localizedString("MSG_UPGRADING_DATABASE")); //$NON-NLS-1$
		progressPanelBar.setIndeterminate(false);
		progressPanelBar.setDoubleValue(0);
		if (isSpotlightEnabled())
			progressPanelBar.setMaxValue(5);
		else
			progressPanelBar.setMaxValue(4);
		showProgressPanel();
		saveDatabase(saveFile, password, true, didSaveDatabaseToUpgradeSelector, databaseSaveFailedToUpgradeSelector);
	}

	/**
	 * Spotlight is never used on 10.3 systems, whatever the default says.
	 */
	public boolean isSpotlightEnabled() {
		if (System.getProperty("os.version").startsWith("10.3")) //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		return NSUserDefaults.standardUserDefaults().booleanForKey("UseSpotlight");
	}

	/**
	 * Refuses blank names and, ignoring case, the localized name of the all-records source.
	 */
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
		p.println("1.0"); //$NON-NLS-1$
		p.println(category.getName());
		for (int fieldIndex = 0, numberOfFields = category.getNumberOfFields(); fieldIndex < numberOfFields; ++fieldIndex) {
			Field field = category.getField(fieldIndex);
			p.print(field.getLabel());
		}
		p.println();
	}

	/**
	 * A backup requires registration or an unexpired trial, a password, and no unsaved changes;
	 * with unsaved changes the user is told to save first. The suggested file name ends with the
	 * current month, day and year.
	 */
	public void backupDatabaseButtonClick(Object sender) {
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
			// Cancel is passed as the "other" button.
			if (buttonPressed == NSAlertPanel.OtherReturn)
				return;
			Calendar now = Calendar.getInstance();
			String fileName = new StringBuffer().append("info Backup - ") //$NON-NLS-1$
					.append(now.get(Calendar.MONTH) + 1).append('/').append(now.get(Calendar.DAY_OF_MONTH))
					.append('/').append(now.get(Calendar.YEAR)).toString();
			savePanelMode = SAVE_BACKUP_DATABASE;
			NSSavePanel savePanel = new NSSavePanel();
			savePanel.setRequiredFileType(BACKUP_FILE_EXTENSION);
			savePanel.beginSheetForDirectory(documentsDirPath, fileName, mainWindow, this, savePanelDidEndSelector, null);
			modalSheetOpen = true;
		}
	}

	/**
	 * Same checks as a local backup. The posted array holds the local database path, the iDisk
	 * folder and the iDisk file path. Progress is then reported through the .Mac notifications.
	 */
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
			if (buttonPressed == NSAlertPanel.OtherReturn)
				return;
			NSMutableArray filePaths = new NSMutableArray();
			filePaths.addObject(databaseFile.getPath());
			filePaths.addObject(IDISK_BACKUP_DIR);
			filePaths.addObject("/Documents/xhead/info.xhead/info.ixbu"); //$NON-NLS-1$

			progressPanelMessage.setStringValue(NSBundle.localizedString("MSG_CONNECT_DOTMAC"));
			progressPanelBar.setIndeterminate(true);
			progressPanelBar.startAnimation(null);
			showProgressPanel();

			notificationCenter.postNotification("info.xhead.backupDatabaseToDotMac", filePaths);
		}
	}

	/**
	 * makeFirstResponder on the panel first ends any field edit; if validation refuses, nothing is
	 * added. The new row, with index -1 to mark it as new, goes after the selected row or at the
	 * end, and is opened for editing.
	 */
	public void categoryPanelAddFieldButtonClick(Object sender) {
		if (!categoryPanel.makeFirstResponder(categoryPanel)) return;

		CategoryField field = new CategoryField(-1, new Field(""));
		int insertionIndex;
		if (categoryPanelFieldTableView.numberOfSelectedRows() > 0) {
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

	/**
	 * Ends any field edit with the cancel flag raised, so the half-typed label is neither stored
	 * nor rejected, then closes the sheet.
	 */
	public void categoryPanelCancelButtonClick(Object sender) {
		int editedRow = categoryPanelFieldTableView.editedRow();
		if (editedRow != -1) {
			categoryPanelCancelButtonClicked = true;
			categoryPanel.endEditingForObject(categoryPanelFieldTableView);
			categoryPanelCancelButtonClicked = false;
		}
		closeModalSheet(categoryPanel);
		categoryEditMode = NONE;
	}

	/**
	 * Deletes the selected field rows. Each removal shifts the later rows up, so each index is
	 * reduced by the number of rows already removed. Example: rows 1 and 3 of [A,B,C,D,E] remove
	 * index 1 (B) and then index 2 (D).
	 */
	public void categoryPanelDeleteFieldButtonClick(Object sender) {
		switch (categoryPanelFieldTableView.numberOfSelectedRows()) {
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

	/**
	 * Requires no field edit in progress and a valid name. Adding pushes NEW_CATEGORY. Editing
	 * pushes EDIT_CATEGORY with the stored category, replaces it, and updates records only when
	 * the field layout changed.
	 */
	public void categoryPanelOkButtonClick(Object sender) {
		{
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

		if (categoryEditMode == EDIT_ADD) {
			addCategory(newCategory);
			CategoryActionData data = new CategoryActionData(newCategory);
			addUndoAction(new UndoAction(UndoAction.NEW_CATEGORY, data));
			refreshSourceList();
			selectSource(sourceList.get(Source.CATEGORY, newCategory.getId()));
		} else {
			CategoryActionData data = new CategoryActionData(editedCategory);
			addUndoAction(new UndoAction(UndoAction.EDIT_CATEGORY, data));

			database.setCategory(editedCategory.getId(), newCategory);

			int[] newFieldIndices = new int[newCategoryFieldList.size()];
			for (int index = 0; index < newFieldIndices.length; ++index)
				newFieldIndices[index] = ((CategoryField) newCategoryFieldList.get(index)).index;

			boolean existingFieldsChanged = false;
			int oldFieldCount = editedCategory.getNumberOfFields();

			// The layout counts as unchanged only when the count matches and every row keeps its
			// index. For three fields, {0,1,2} is unchanged, {0,2,1} is reordered, and {0,1,2,-1}
			// has a new field.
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

			// A rename updates the current source's name and reselects it, since sorting may move
			// its row.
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
		categoryEditMode = NONE;
		mainWindow.setDocumentEdited(true);
	}

	/**
	 * The confirm sheet has No as its default button and Yes as the other button;
	 * deleteAlertSheetDismiss deletes only on the other button.
	 */
	public void deleteCategoryButtonClick(Object sender) {
		if (currentSource.type == Source.ALL) return;
		deleteMode = DELETE_SOURCE;
		if (!NSUserDefaults.standardUserDefaults().booleanForKey("ShowDeleteWarning")) { //$NON-NLS-1$
			deleteSelectedItems();
		} else {
			String oldName = getSelectedSource().name;
			String[] args = {oldName};
			NSAlertPanel.beginAlertSheet(MessageFormat.format(NSBundle.localizedString("MSG_DEL_CATEGORY"), args), NSBundle.localizedString("BUTTON_NO"), null, NSBundle.localizedString("BUTTON_YES"), mainWindow, this, null, deleteAlertSheetDismissSelector, null, NSBundle.localizedString("MSG_DEL_CATEGORY_SUB")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			modalSheetOpen = true;
		}
	}
    
    // ----------------------------------------------------------

    public  void deleteRecordButtonClick(final Object sender) {

        // With warnings off, deletion happens immediately. Otherwise the sheet's wording depends
        // on whether one or several rows are selected, and no sheet opens when none is.
        String msg1, msg2;

        this.deleteMode = DELETE_RECORDS;
        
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

        NSAlertPanel.beginAlertSheet(msg1, NSBundle.localizedString("BUTTON_NO"), null, NSBundle.localizedString("BUTTON_YES"), mainWindow,
                                     this, null, deleteAlertSheetDismissSelector, null, msg2);
        this.modalSheetOpen = true;
    }


    public  void deleteMenuItemClick(final Object sender) {
        try {
            // Forwards delete to whatever has focus by calling a delete method that takes one
            // Object. A responder without such a method raises an exception, which is ignored.
            NSSelector.invoke("delete", Object.class,
                              mainWindow.firstResponder(), sender);
        } catch(Exception e) {}
    }
    
    /**
     * Copies the selected category, adds the copy word unless the name is blank, and selects the
     * copy with a DUPLICATE_CATEGORY undo entry.
     */
    public  void duplicateCategoryButtonClick(final Object sender) {

        Category category = (Category)this.database.getCategory(this.currentSource.id).clone();

        if (category.getName().trim().length() != 0)
            category.setName(category.getName() + " " + NSBundle.localizedString("TXT_COPY"));

        addCategory(category);
        CategoryActionData undoData = new CategoryActionData(category);
        addUndoAction(new UndoAction(UndoAction.DUPLICATE_CATEGORY, undoData));
        refreshSourceList();
        selectSource(this.sourceList.get(Source.CATEGORY, category.getId()));
        mainWindow.setDocumentEdited(true);
    }


    public  void duplicateRecordButtonClick(final Object sender) {
        
        if (editRecordButton.state() == NSCell.OnState){
            duplicateRecordAndEdit();
        }else{
            duplicateRecord();
        }
    }
    

    /**
     * Ends record editing first through the edit button's action, then loads the category into the
     * panel. The field rows hold clones with their positions, so panel edits leave the stored
     * category unchanged until OK.
     */
    public  void editCategoryButtonClick(final Object sender) {

        if (editRecordButton.state() == NSCell.OnState)
            editRecordButton.performClick(null);

        this.categoryEditMode = EDIT_UPDATE;
        newCategory = null;
        editedCategory = this.database.getCategory(this.currentSource.id);

        categoryPanelNameField.setStringValue(editedCategory.getName());
        NSColor color = NSColor.colorWithCalibratedRGB(editedCategory.getColor().red, editedCategory.getColor().green,
                                                       editedCategory.getColor().blue, 1.0f);
        categoryPanelColorWell.setColor(color);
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

        // The button has already toggled when the action runs. On starts editing the selected
        // record; Off saves, refreshes and returns focus to the search field.
        if ((editRecordButton.state() == NSCell.OnState)){

            this.recordEditMode = EDIT_UPDATE;
            beginUpdateRecord();

       }else{

            saveRecord();
            refreshRecordList();
            this.currentRecord = null;
            showSelectedRecords();
            this.recordEditMode = NONE;
            this.mainWindow.makeFirstResponder(this.searchField);
        }
    }

    public  void editRecordMenuItemClick(final Object sender) {
        editRecordButton.performClick(null);
    }
    
    public  void exportCategoryTemplateButtonClick(final Object sender) {
        
        int row = sourceTableView.selectedRow();
        savePanelMode = SAVE_EXPORT_CATEGORY;
        NSSavePanel savePanel = new NSSavePanel();
        savePanel.setRequiredFileType(TEMPLATE_FILE_EXTENSION);
        savePanel.setCanSelectHiddenExtension(true);
        savePanel.setExtensionHidden(false);

        // Show save panel as sheet
        savePanel.beginSheetForDirectory(documentsDirPath, ((Source)sourceList.get(row)).name, mainWindow, this, savePanelDidEndSelector, null);
        modalSheetOpen = true;
    }

    public  void exportRecordsButtonClick(final Object sender) {
        
        savePanelMode = SAVE_EXPORT_RECORDS;
        NSSavePanel savePanel = new NSSavePanel();
        savePanel.setMessage(NSBundle.localizedString("MSG_EXPORT_CSV"));
        if (this.currentSource.type != Source.ALL){
            savePanel.setAccessoryView(this.exportView);
            this.exportViewIncludeHeaderCheckbox.setState(NSCell.OffState);
        }
        savePanel.setRequiredFileType(EXPORT_FILE_EXTENSION);
        savePanel.setCanSelectHiddenExtension(true);
        savePanel.setExtensionHidden(false);
        
        // Show save panel as sheet
        savePanel.beginSheetForDirectory(documentsDirPath, getExportRecordsFilename(), mainWindow, this, savePanelDidEndSelector, null);
        modalSheetOpen = true;
    }

    public  void findMenuItemClick(final Object sender) {
        this.mainWindow.makeFirstResponder(this.searchField);
    }

    /**
     * Refuses to generate with no character class selected. Otherwise it fills the field and, when
     * asked, copies the password to the general pasteboard.
     */
    public  void generatePasswordButtonClick(final Object sender) {
        
        if (passwordGenPanelUseNumbersCheckbox.state()==NSCell.OffState &&
            passwordGenPanelUseLowercaseLettersCheckbox.state()==NSCell.OffState &&
            passwordGenPanelUseUppercaseLettersCheckbox.state()==NSCell.OffState &&
            passwordGenPanelUseSpecialCharactersCheckbox.state()==NSCell.OffState){

            passwordGenPanelPasswordField.setStringValue("");
            NSAlertPanel.runAlert(NSBundle.localizedString("MSG_PASSWORD_GEN_SELECT_OPTIONS"), NSBundle.localizedString("MSG_PASSWORD_GEN_SELECT_OPTIONS_SUB"), NSBundle.localizedString("BUTTON_OK"), null, null);
            return;
        }

        String password = PasswordGenerator.generatePassword(passwordGenPanelLengthSlider.intValue(),
                                                             (passwordGenPanelUseNumbersCheckbox.state()==NSCell.OnState),
                                                             (passwordGenPanelUseLowercaseLettersCheckbox.state()==NSCell.OnState),
                                                             (passwordGenPanelUseUppercaseLettersCheckbox.state()==NSCell.OnState),
                                                             (passwordGenPanelUseSpecialCharactersCheckbox.state()==NSCell.OnState));
        
        passwordGenPanelPasswordField.setStringValue(password);
        
        if (passwordGenPanelCopyToClipboardCheckbox.state()==NSCell.OnState){
            NSPasteboard pasteBoard = NSPasteboard.pasteboardWithName("Apple CFPasteboard general");
            pasteBoard.declareTypes(new NSArray("NSStringPboardType"), null);
            pasteBoard.setStringForType(password, "NSStringPboardType");
        }
    }
    

    public  void importCategoryTemplateButtonClick(final Object sender) {
        
        this.openPanelMode = OPEN_IMPORT_CATEGORY;
        NSOpenPanel openPanel = new NSOpenPanel();
        
        // Show open panel as sheet
        openPanel.beginSheetForDirectory(documentsDirPath, null, categoryTemplateFileTypes, this.mainWindow, this, this.openPanelDidEndSelector, null);
        modalSheetOpen = true;
    }
    

    /**
     * Import needs a single category as its target.
     */
    public  void importRecordsButtonClick(final Object sender) {

        if (this.currentSource.type != Source.CATEGORY)
            return;
        
        this.openPanelMode = OPEN_IMPORT_RECORDS;
        NSOpenPanel openPanel = new NSOpenPanel();
        openPanel.setMessage(NSBundle.localizedString("MSG_IMPORT_CSV"));
        openPanel.setAccessoryView(this.importView);
        importViewHasHeaderCheckbox.setState(NSCell.OffState);
        
        // Show open panel as sheet
        openPanel.beginSheetForDirectory(documentsDirPath, null, importFileTypes, this.mainWindow, this, this.openPanelDidEndSelector, null);
        modalSheetOpen = true;
    }

    public  void lockApplicationButtonClick(final Object sender) {
        
        if (!passwordCreated())
            return;
        
        // Unsaved changes bring up a save-and-lock sheet. After the trial has expired, saving is
        // refused, so the lock happens straight away.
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
        mappingPanelMode = NONE;
    }


    /**
     * Dispatches on mappingPanelMode; both paths close the sheet and reset the mode.
     */
    public  void mappingPanelDefaultButtonClick(final Object sender) {
        
        switch(mappingPanelMode){
            case MAPPING_MOVE: // move records
                moveRecords();
                break;
            case MAPPING_IMPORT: // import records
                importRecords();
        }
    }


    public  void newCategoryButtonClick(final Object sender) {

        if (editRecordButton.state() == NSCell.OnState)
            editRecordButton.performClick(null);

        categoryEditMode = EDIT_ADD;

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


    /**
     * Adds an empty record to the selected category, at the top of recordList and in the database
     * at once. The search is cleared so the record is visible.
     */
    public  void newRecordButtonClick(final Object sender) {

        if (currentSource.type == Source.ALL){
            NSAlertPanel.beginAlertSheet(NSBundle.localizedString("MSG_SEL_CATEGORY"), NSBundle.localizedString("BUTTON_OK"), null, null, mainWindow,
                                         this, null, this.defaultAlertSheetDismissSelector, null, NSBundle.localizedString("MSG_SEL_CATEGORY_ADD_SUB")) ;
            this.modalSheetOpen = true;
            return;
        }
       
        // Any record still being edited is saved first.
        if (editRecordButton.state() == NSCell.OnState) {
            saveRecord();
        }
        
        if (this.searchInProgress){
            searchInProgress = false;
            searchField.setStringValue("");
        }

        Category category = this.database.getCategory(this.currentSource.id);
        Record record = new Record(this.currentSource.id, category.getNumberOfFields());
        record.init();
        database.addRecord(record);
        recordList.add(0, record);
        refreshRecordList();
        currentRecord = record;
        editRecordButton.setEnabled(true);
        editRecordButton.setState(NSCell.OnState);
        // EDIT_ADD is held only while showFirstRecord selects row 0, which makes the selection
        // handler open the new record through beginAddRecord.
        this.recordEditMode = EDIT_ADD;
        showFirstRecord();
        this.recordEditMode = EDIT_UPDATE;
    }

    public  void openXheadSoftwareWebsite(final Object sender) {
        try{
            NSWorkspace.sharedWorkspace().openURL(new URL("http://www.software-vendor.example"));
        }catch(Exception e){}
    }

    public  void pageSetupButtonClick(final Object sender) {
        NSPageLayout.pageLayout().beginSheetWithPrintInfo(NSPrintInfo.sharedPrintInfo(), this.mainWindow,
                                                      this, this.pageSetupDidEndSelector, null);
    }
    
    public  void passwordGenPanelLengthChanged(final NSSlider sender){
        passwordGenPanelLengthField.setStringValue(sender.intValue()+"");
    }

    public  void passwordWindowAlternateButtonClicked(final Object sender) {
    }
    
    public  void passwordWindowDefaultButtonClick(final Object sender) {

        switch(passwordWindowMode){

            case INFO_PASSWORD:
                this.handleInfoPasswordDefaultButtonClick();
                break;
            case REVERT_PASSWORD:
                this.handleRevertPasswordDefaultButtonClick();
                break;
            case CONVERT_PASSWORD:
                this.handleConvertPasswordDefaultButtonClick();
                break;
            case UNLOCK_APP_PASSWORD:
                this.handleUnlockApplicationPasswordDefaultButtonClick();
        }
    }
    
    /**
     * Cancel or Quit, by mode. At startup and when locked, it quits the application. For a revert,
     * it stops the modal loop and drops any temporary download. For a conversion, it gives up and
     * shows the main window with the new database.
     */
    public  void passwordWindowOtherButtonClick(final Object sender) {

        passwordWindow.close();

        switch(this.passwordWindowMode){

            case INFO_PASSWORD:
            case UNLOCK_APP_PASSWORD:
                this.exitMode = EXIT_NOW;
                NSApplication.sharedApplication().terminate(this);
                break;
            case REVERT_PASSWORD:
                NSApplication.sharedApplication().stopModal();
                deleteTempBackupFile();
                break;
            case CONVERT_PASSWORD:
                NSApplication.sharedApplication().stopModal();
                showApplicationWindow();
        }

        this.passwordWindowMode = NONE;
    }


    public  void prefsPanelClearClipboardButtonClick(final NSButton sender) {
        if (sender.state() == NSCell.OnState){
            NSUserDefaults.standardUserDefaults().setObjectForKey(new Integer(1), "ClearClipboard");
        }else{
            NSUserDefaults.standardUserDefaults().setObjectForKey(new Integer(0), "ClearClipboard");
        }
    }

    /**
     * Writes or deletes all metadata files behind a progress panel, then stores the choice.
     */
    public  void prefsPanelEnableSpotlightButtonClick(final NSButton sender) {

        if (sender.state() == NSCell.OnState){ // turn on

            createMetadataFiles(true);
            NSUserDefaults.standardUserDefaults().setObjectForKey(new Integer(1), "UseSpotlight");

        }else{

            removeMetadataFiles(true);
            NSUserDefaults.standardUserDefaults().setObjectForKey(new Integer(0), "UseSpotlight");
        }
    }

    public  void prefsPanelFieldSpacingChanged(final NSSlider sender) {
        NSUserDefaults.standardUserDefaults().setIntegerForKey(sender.intValue(), "FieldSpacing");
        this.recordView.applyFieldSpacing(sender.intValue());
    }
    
    /**
     * Checks the new password: not blank, at least MIN_PASSWORD_LEN characters after trimming, and
     * equal to the confirmation. A changed password is kept only if the user confirms, and the
     * database is saved with it at once. An unchanged password only updates the keychain setting.
     */
    public  void prefsPanelPasswordApplyButtonClick(final Object sender) {
        
        String pwd1 = this.prefsPanelPasswordField.stringValue().trim();
        
        if (pwd1.length() == 0){
            NSAlertPanel.runAlert(NSBundle.localizedString("ERR_NO_PASSWD"), NSBundle.localizedString("ERR_NO_PASSWD_PREFS"), NSBundle.localizedString("BUTTON_OK"), null, null);
            this.prefsPanel.makeFirstResponder(this.prefsPanelPasswordField);
            return;
        }
        
        if (pwd1.length() < MIN_PASSWORD_LEN){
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
        
        if (!pwd1.equals(this.password)){

            if (NSAlertPanel.runAlert((databaseFile.exists())?NSBundle.localizedString("MSG_DATABASE_SAVE_PASSWD_CHANGE"):NSBundle.localizedString("MSG_DATABASE_SAVE_PASSWD_CREATE"),
                              NSBundle.localizedString("MSG_REMEMBER_PASSWD"), NSBundle.localizedString("BUTTON_OK"), null, NSBundle.localizedString("BUTTON_CANCEL")) == NSAlertPanel.DefaultReturn){

                // The new password is in effect before the save starts, and the record being
                // edited is committed so that it is part of the saved data.
                this.password = pwd1;
                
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
            NSUserDefaults.standardUserDefaults().setObjectForKey(new Integer(1), "ShowDeleteWarning");
        }else{
            NSUserDefaults.standardUserDefaults().setObjectForKey(new Integer(0), "ShowDeleteWarning");
        }
    }


    /**
     * Prints every record of the source when the source table has focus, otherwise the selected
     * records, sorted by the current preference.
     */
    public  void printButtonClick(final Object sender) {

        NSPrintInfo printInfo = NSPrintInfo.sharedPrintInfo();
        List records;
        
        if (this.mainWindow.firstResponder() == sourceTableView){

            if (currentSource.type == Source.ALL){
                records = this.database.getRecordList();
            }else{
                records = this.database.getRecordListForCategory(currentSource.id);
            }
        }else{ // otherwise print the selected records
            records = getSelectedRecordList();
        }

        sortRecordsByPreference(records);
        NSPrintOperation printOperation = NSPrintOperation.printOperationWithView(recordView.createPrintView(printInfo, this.database, records));
        printInfo.setVerticallyCentered(false);
        printOperation.setPrintInfo(printInfo);
        printOperation.runModalOperation(this.mainWindow, null, null, null);
    }
    
    /**
     * Redoes the top RedoAction; the redo menu item is disabled when the stack is empty.
     */
    public void redoButtonClick(Object senderObject) {
        RedoAction action = (RedoAction)redoStack.pop();
        
        switch (action.action) {
        case UndoAction.NEW_RECORD:
        case UndoAction.DUPLICATE_RECORD:
            redoNewRecord(action.action, (RecordActionData)action.data);
            break;
        case UndoAction.EDIT_RECORD:
            redoEditRecord((RecordActionData)action.data);
            break;
        case UndoAction.DELETE_RECORD:
            redoDeleteRecord((RecordActionData)action.data);
            break;
        case UndoAction.DELETE_RECORDS:
            redoDeleteRecords((RecordListActionData)action.data);
            break;
        case UndoAction.MOVE_RECORD:
        case UndoAction.MOVE_RECORDS:
            redoMoveRecords(action.action, (RecordListActionData)action.data);
            break;
        case UndoAction.DUPLICATE_CATEGORY:
        case UndoAction.NEW_CATEGORY:
        case UndoAction.IMPORT_CATEGORY:
            redoNewCategory(action.action, (CategoryActionData)action.data);
            break;
        case UndoAction.EDIT_CATEGORY:
            redoEditCategory((CategoryActionData)action.data);
            break;
        case UndoAction.DELETE_CATEGORY:
            redoDeleteCategory((CategoryActionData)action.data);
            break;
        case UndoAction.RENAME_SOURCE:
            redoRenameSource((RenameSourceActionData)action.data);
            break;
        case UndoAction.IMPORT_RECORDS:
            redoImport((RecordListActionData)action.data);
            break;
        }
        
        mainWindow.setDocumentEdited(true);
    }
    
    /**
     * Checks the typed details locally, then posts saveRegistrationFile. registrationFileSaved
     * closes the window when the write has finished.
     */
    public void registrationWindowOkButtonClick(Object senderObject) {
        RegistrationInfo registrationInfo = new RegistrationInfo(registrationWindowNameField.stringValue(), registrationWindowEmailField.stringValue(), registrationWindowKeyField.stringValue());
        
        if (!RegistrationHelper.isRegistrationInfoValid(registrationInfo)) {
            NSAlertPanel.runAlert(NSBundle.localizedString("MSG_REGISTRATION_FAILED"), NSBundle.localizedString("MSG_REGISTRATION_FAILED_SUB"), NSBundle.localizedString("BUTTON_OK"), null, null);
            return;
        }
        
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
        NSApplication.sharedApplication().stopModal();
        
        if (!applicationInitialized)
            showApplicationWindow();
    }
    
    public void revertToDatabaseBackupButtonClick(Object senderObject) {
        if (!applicationRegistered && trialPeriodExpired) {
            showPurchaseMessage(NSBundle.localizedString("MSG_FUNCTIONALITY_DISABLED"), NSBundle.localizedString("MSG_FUNCTIONALITY_DISABLED_SUB"));
            return;
        }
        
        openPanelMode = OPEN_REVERT_DATABASE;
        new NSOpenPanel().beginSheetForDirectory(documentsDirPath, null, backupFileTypes, mainWindow, this, openPanelDidEndSelector, null);
        modalSheetOpen = true;
    }
    
    /**
     * Downloads the .Mac backup into a new temporary file. The array holds the remote path first
     * and the local temporary path second. If the temporary file cannot be created, nothing
     * happens.
     */
    public void revertToDatabaseBackupFromDotMacButtonClick(Object senderObject) {
        if (!applicationRegistered && trialPeriodExpired) {
            showPurchaseMessage(NSBundle.localizedString("MSG_FUNCTIONALITY_DISABLED"), NSBundle.localizedString("MSG_FUNCTIONALITY_DISABLED_SUB"));
            return;
        }
        
        try {
            File tmpFile = File.createTempFile("info", ".ixbu");
            dotMacDatabaseBackupFilename = tmpFile.getPath();
            
            NSMutableArray userInfoArray = new NSMutableArray();
            userInfoArray.addObject("/Documents/xhead/info.xhead/info.ixbu");
            userInfoArray.addObject(dotMacDatabaseBackupFilename);
            
            progressPanelMessage.setStringValue(NSBundle.localizedString("MSG_CONNECT_DOTMAC"));
            progressPanelBar.setIndeterminate(true);
            progressPanelBar.startAnimation(null);
            showProgressPanel();
            
            notificationCenter.postNotification("info.xhead.revertToDatabaseBackupFromDotMac", userInfoArray);
        } catch (IOException e) {
        }
    }
    
    /**
     * Ends record editing before saving so that the record view's changes are in the database.
     */
    public void saveDatabaseButtonClick(Object senderObject) {
        if (!applicationRegistered && trialPeriodExpired) {
            showPurchaseMessage(NSBundle.localizedString("MSG_SAVE_DISABLED"), NSBundle.localizedString("MSG_TRIAL_EXPIRED"));
            return;
        }
        
        if (!passwordCreated())
            return;
        
        // End editing of the current record first
        if (editRecordButton.state() == NSCell.OnState)
            editRecordButton.performClick(null);
        
        saveDatabase(didSaveDatabaseToSaveSelector, databaseSaveFailedToSaveSelector);
    }
    
    /**
     * Search field action. An edited record is saved and editing ended, then the search runs, and
     * the previous selection is restored where it is still shown.
     */
    public void search(Object senderObject) {
        // Finish editing the current record
        if (editRecordButton.state() == NSCell.OnState) {
            saveRecord();
            editRecordButton.setState(NSCell.OffState);
            currentRecord = null;
        }
        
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
    
    /**
     * Centers the info window over the main window: x is the main window's x, plus half its width,
     * minus half the info width. Example: main x 100, width 800 and info width 300 give 350.
     */
    public void showRecordInfoButtonClick(Object senderObject) {
        Category category = database.getCategory(currentRecord.getCategoryId());
        recordInfoView.setEntryName(currentRecord.getName());
        recordInfoView.setCategoryName(category.getName());
        recordInfoView.setCreatedDate(currentRecord.getCreatedDate());
        recordInfoView.setModifiedDate(currentRecord.getModifiedDate());
        
        float width = recordInfoView.getViewWidth();
        float height = recordInfoWindow.frame().height();
        float x = mainWindow.frame().x() + ((mainWindow.frame().width() / 2.0f) - (width / 2.0f));
        float y = mainWindow.frame().y() + ((mainWindow.frame().height() / 2.0f) - (height / 2.0f));
        
        recordInfoWindow.setFrame(new NSRect(x, y, width, height), false);
        recordInfoWindow.makeKeyAndOrderFront(null);
        recordInfoView.display();
    }
    
    // Menu items handlers
    public void showRegistrationWindow(Object sender) {
        registrationWindow.center();
        NSApplication.sharedApplication().runModalForWindow(registrationWindow);
    }
    
    /**
     * Steps to the next row and wraps from the last row to the first: with five rows, row 4 goes
     * to 0.
     */
    public void showNextRecordButtonClick(Object senderObject) {
        // firstIndex() is Integer.MAX_VALUE when no row is selected.
        int selectedRecordIndex = recordTableView.selectedRowIndexes().firstIndex();
        int recordListSize;
    
        // No selection
        if (selectedRecordIndex == Integer.MAX_VALUE)
            return;
        
        selectedRecordIndex++;
        
        if (filterMode)
            recordListSize = filteredRecordList.size();
        else
            recordListSize = recordList.size();
        
        if (selectedRecordIndex == recordListSize)
            selectedRecordIndex = 0;
    
        recordTableView.selectRowIndexes(new NSIndexSet(selectedRecordIndex), false);
        recordTableView.scrollRowToVisible(selectedRecordIndex);
    }
    
    /**
     * Loads the current settings into the controls before showing the panel. A stored field
     * spacing outside 1 to 20 is shown as 18. The password controls are disabled once the trial
     * has expired.
     */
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
        
        int fieldSpacing = userDefaults.integerForKey("FieldSpacing");
        if (fieldSpacing < 1 || fieldSpacing > 20)
            fieldSpacing = 18;
        prefsPanelFieldSpacingSlider.setIntValue(fieldSpacing);
        
        // Show General Preferences panel if it's the first time being shown
        if (prefsPanelCurrentView == null) {
            prefsPanelCurrentView = System.getProperty("os.version").startsWith("10.3") ? prefsPanelPantherGeneralView : prefsPanelGeneralView;
            // The first showing selects General and installs its view; later showings keep
            // whichever pane was chosen last.
            prefsPanelToolbar.setSelectedItemIdentifier(prefsPanelGeneralToolbarItem.itemIdentifier());
            prefsPanel.setContentView(prefsPanelCurrentView);
        }
        
        // Spotlight can be turned on only once a database file has been written.
        prefsPanelEnableSpotlightCheckbox.setEnabled(databaseFile.exists());
        
        // Set controls to be enabled based on whether the trial period has expired 
        prefsPanelPasswordField.setEnabled(!trialPeriodExpired);
        prefsPanelPasswordConfirmField.setEnabled(!trialPeriodExpired);
        prefsPanelUseKeychainCheckbox.setEnabled(!trialPeriodExpired);
        prefsPanelApplyButton.setEnabled(!trialPeriodExpired);
        
        prefsPanel.center();
        prefsPanel.makeKeyAndOrderFront(null);
    }
    
    /**
     * Steps to the previous row and wraps from the first row to the last: with five rows, row 0
     * goes to 4.
     */
    public void showPreviousRecordButtonClick(Object senderObject) {
        int recordListSize;
        int selectedRecordIndex = recordTableView.selectedRowIndexes().firstIndex();
        
        // No selection
        if (selectedRecordIndex == Integer.MAX_VALUE)
            return;
    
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
        // Undoes the top UndoAction; the undo menu item is disabled when the stack is empty.
        UndoAction undoAction = (UndoAction)undoStack.pop();
        
        switch (undoAction.action) {
        case UndoAction.NEW_RECORD:
        case UndoAction.DUPLICATE_RECORD:
            undoNewRecord(undoAction.action, (RecordActionData)undoAction.data);
            break;
        case UndoAction.EDIT_RECORD:
            undoEditRecord((RecordActionData)undoAction.data);
            break;
        case UndoAction.DELETE_RECORD:
            undoDeleteRecord((RecordActionData)undoAction.data);
            break;
        case UndoAction.DELETE_RECORDS:
            undoDeleteRecords((RecordListActionData)undoAction.data);
            break;
        case UndoAction.CANCEL_NEW_RECORD:
            cancelNewRecord();
            break;
        case UndoAction.CANCEL_EDIT_RECORD:
            cancelEditRecord();
            break;
        case UndoAction.MOVE_RECORD:
        case UndoAction.MOVE_RECORDS:
            undoMoveRecords(undoAction.action, (RecordListActionData)undoAction.data);
            break;
        case UndoAction.DUPLICATE_CATEGORY:
        case UndoAction.NEW_CATEGORY:
        case UndoAction.IMPORT_CATEGORY:
            undoNewCategory(undoAction.action, (CategoryActionData)undoAction.data);
            break;
        case UndoAction.EDIT_CATEGORY:
            undoEditCategory((CategoryActionData)undoAction.data);
            break;
        case UndoAction.DELETE_CATEGORY:
            undoDeleteCategory((CategoryActionData)undoAction.data);
            break;
        case UndoAction.RENAME_SOURCE:
            undoRenameSource(undoAction.action, (RenameSourceActionData)undoAction.data);
            break;
        case UndoAction.IMPORT_RECORDS:
            undoImport((RecordListActionData)undoAction.data);
            break;
        }
    
        // Cancelling a new or edited record does not change the document
        if (undoAction.action == UndoAction.CANCEL_NEW_RECORD || undoAction.action == UndoAction.CANCEL_EDIT_RECORD)
            return;
        
        mainWindow.setDocumentEdited(true);
    }
    
    /**
     * Copies the selected text of the focused text view into the search field and searches for it.
     */
    public void useSelectionForFindButtonClick(Object senderObject) {
        if (mainWindow.firstResponder() instanceof NSTextView) {
            NSTextView textView = (NSTextView)mainWindow.firstResponder();
            NSRange selectionRange = textView.selectedRange();
            String selectionText = textView.string().substring(selectionRange.location(), selectionRange.location() + selectionRange.length());
            searchField.setStringValue(selectionText);
            mainWindow.makeFirstResponder(searchField);
            search(null);
        }
    }
    
    /**
     * Validates menu items by tag. An open sheet disables every item. The cases check whether an
     * item has something to act on, retitle items as singular or plural, and set the check marks
     * of the sort items from SortBy.
     */
    public boolean validateMenuItem(_NSObsoleteMenuItemProtocol menuItem) {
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
            if (currentSource.type == Source.ALL)
                return false;
            break;
        case 13:
        {
            int numberOfSelectedEntities = 0;
            
            if (mainWindow.firstResponder() == sourceTableView)
                if (currentSource.type == Source.ALL)
                    numberOfSelectedEntities = database.getNumberOfRecords();
                else
                    numberOfSelectedEntities = database.getNumberOfRecordsInCategory(currentSource.id);
            else
                numberOfSelectedEntities = recordTableView.numberOfSelectedRows();
            
            switch (numberOfSelectedEntities) {
            case 0:
                menuItem.setTitle(NSBundle.localizedString("TXT_ENTRIES") + "...");
                return false;
            case 1:
                menuItem.setTitle(NSBundle.localizedString("TXT_ENTRY") + "...");
                return true;
            default:
                menuItem.setTitle(NSBundle.localizedString("TXT_ENTRIES") + "...");
                return true;
            }
        }
        case 14:
            if (currentSource.type == Source.ALL)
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
            if (mainWindow.firstResponder() == sourceTableView) {
                menuItem.setTitle(NSBundle.localizedString("TXT_DELETE_CATEGORY"));
                if (currentSource.type == Source.ALL)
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
            if (currentSource.type == Source.ALL)
                return false;
            break;
        case 33:
            if (!(mainWindow.firstResponder() instanceof NSTextView))
                return false;
            if (((NSTextView)mainWindow.firstResponder()).selectedRange().isEmpty())
                return false;
            break;
        case 35:
            if (currentSource.type == Source.ALL)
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
            if (currentSource.type == Source.ALL)
                return false;
            break;
        case 50:
        case 51:
            int numberOfRecords;
            
            if (filterMode)
                numberOfRecords = filteredRecordList.size();
            else
                numberOfRecords = recordList.size();
            
            if (numberOfRecords <= 1)
                return false;
            break;
        case 52:
            if (currentRecord == null || editRecordButton.state() == NSCell.OnState)
                return false;
            break;
        }
        
        return true;
    }
    
    /**
     * Sort order from the record list view: it is stored in the defaults, then applied through
     * sortOptionsDidChange.
     */
    public void sortOrderDidChange(Boolean sortAscending) {
        NSUserDefaults.standardUserDefaults().setBooleanForKey(sortAscending, "SortAscending");
        sortOptionsDidChange();
    }
    
    public void defaultAlertSheetDismiss(NSWindow sheet, int returnCode, Object contextInfo) {
        modalSheetOpen = false;
    }
    
    public void deleteAlertSheetDismiss(NSWindow sheet, int returnCode, Object contextInfo) {
        modalSheetOpen = false;
    
        // Items are deleted only when the sheet returns the other button. Any other code just
        // closes the sheet.
        if (returnCode == NSAlertPanel.OtherReturn)
            deleteSelectedItems();
    }
    
    /**
     * A return code of 0 means cancel. Otherwise the chosen file goes to the action selected by
     * openPanelMode.
     */
    public void openPanelDidEnd(NSOpenPanel sheet, int returnCode, Object contextInfo) {
        modalSheetOpen = false;
        sheet.close();
        
        if (returnCode == 0) {
            openPanelMode = NONE;
            return;
        }
    
        switch (openPanelMode) {
        case OPEN_REVERT_DATABASE:
            revertToDatabaseBackup(sheet.filename(), false);
            break;
        case OPEN_IMPORT_RECORDS:
            showImportMappingEditor(currentSource.id, sheet.filename());
            break;
        case OPEN_IMPORT_CATEGORY:
            importCategoryTemplate(sheet.filename());
            break;
        }
        
        openPanelMode = NONE;
    }

	public void pageSetupDidEnd(NSPageLayout sheet, int returnCode, Object contextInfo) {
	}

	// Sheet dismissal callbacks

	public void passwordAlertSheetDismiss(NSWindow sheet, int returnCode, Integer contextInfo) {
		// Every dismiss clears the sheet flag first, so the menus come back whatever the choice.
		modalSheetOpen = false;
		if (returnCode == NSAlertPanel.DefaultReturn) {
			// The default button opens the preferences on the security pane.
			showPrefsView(prefsPanelSecurityToolbarItem);
			prefsPanelToolbar.setSelectedItemIdentifier(prefsPanelSecurityToolbarItem.itemIdentifier());
			showPreferencesPanel(this);
		}
	}

	public void saveChangesAndExitAlertSheetDismiss(NSWindow sheet, int returnCode, Object contextInfo) {
		modalSheetOpen = false;
		if (returnCode == NSAlertPanel.OtherReturn)
			return;

		// Any answer other than save or cancel discards changes. exitMode EXIT_NOW lets
		// applicationShouldTerminate quit without asking again.
		if (returnCode != NSAlertPanel.DefaultReturn) {
			exitMode = EXIT_NOW;
			NSApplication.sharedApplication().terminate(this);
		} else {
			if (!passwordCreated()) {
				return;
			}

			if (editRecordButton.state() == NSCell.OnState) {
				editRecordButton.performClick(null);
			}
			saveDatabase(didSaveDatabaseToTerminateSelector, databaseSaveFailedToTerminateSelector);
		}
	}

	public void saveChangesAndLockAlertSheetDismiss(NSWindow sheet, int returnCode, Object contextInfo) {
		modalSheetOpen = false;
		if (returnCode == NSAlertPanel.OtherReturn)
			return;

		if (editRecordButton.state() == NSCell.OnState) {
			editRecordButton.performClick(null);
		}
		saveDatabase(didSaveDatabaseToLockSelector, databaseSaveFailedToLockSelector);
	}

	/**
	 * Same pattern as openPanelDidEnd, for the save panel and savePanelMode.
	 */
	public void savePanelDidEnd(NSSavePanel sheet, int returnCode, Object contextInfo) {
		modalSheetOpen = false;
		sheet.close();

		if (returnCode == 0) {
			savePanelMode = NONE;
			return;
		}

		switch (savePanelMode) {
			case SAVE_BACKUP_DATABASE:
				backupDatabase(sheet.filename());
				break;
			case SAVE_EXPORT_RECORDS:
				exportRecords(sheet.filename());
				break;
			case SAVE_EXPORT_CATEGORY:
				exportCategoryTemplate(currentSource.id, sheet.filename());
		}

		savePanelMode = NONE;
	}

	// NSApplication delegate callbacks

	public void applicationDidFinishLaunching(NSNotification n) {
		// Startup entry. With a registration file, startup waits for its validation notification;
		// otherwise it continues at once.
		if (registrationFile.exists()) {
			notificationCenter.postNotification("info.xhead.validateRegistrationFile", registrationFile.getPath());
		} else {
			initializeApplication();
		}
	}

	/**
	 * Files opened before startup has finished are remembered for showApplicationWindow; after
	 * that they are handled at once. Unknown suffixes return false.
	 */
	public boolean applicationOpenFile(NSApplication sender, String filename) {
		if (filename.endsWith(BACKUP_FILE_EXTENSION)) {
			if (!applicationInitialized) {
				openDatabaseBackupFile = true;
				openApplicationFilename = filename;
			} else {
				revertToDatabaseBackup(filename, false);
			}
			return true;
		} else if (filename.endsWith(TEMPLATE_FILE_EXTENSION)) {
			if (!applicationInitialized) {
				openCategoryTemplateFile = true;
				openCategoryTemplateFilename = filename;
			} else {
				importCategoryTemplate(filename);
			}
			return true;
		} else if (filename.endsWith(METADATA_FILE_EXTENSION)) {
			if (!applicationInitialized) {
				openRecordMetadataFile = true;
				openRecordMetadataFilename = filename;
			} else {
				showRecordFromMetadataFile(filename);
			}
			return true;
		}
		return false;
	}

	/**
	 * EXIT_NOW means the quit has already been approved or the changes saved.
	 */
	public boolean applicationShouldTerminate(NSApplication sender) {
		if (exitMode == EXIT_NOW)
			return true;
		else {
			return applicationShouldExit();
		}
	}

	/**
	 * While the application is locked, the main window closes without the application quitting.
	 */
	public boolean applicationShouldTerminateAfterLastWindowClosed(Object sender) {
		if (applicationLocked)
			return false;
		else
			return true;
	}

	/**
	 * Clears the clipboard when asked to and stores the split view positions.
	 */
	public void applicationWillTerminate(NSNotification n) {
		if (NSUserDefaults.standardUserDefaults().booleanForKey("ClearClipboard"))
			clearClipboard();
		saveSplitViewDefaults();
	}

	/**
	 * Keeps the password window in front when the application is shown again.
	 */
	public void applicationDidUnhide(NSNotification n) {
		if (passwordWindow.isVisible())
			passwordWindow.makeKeyAndOrderFront(this);
	}

	// NSTableView data source callbacks

	public int numberOfRowsInTableView(NSTableView aTableView) {
		// Row counts by tag; the default branch serves the category field table.
		switch (aTableView.tag()) {
			case SOURCE_TABLE:
				return sourceList.size();
			case RECORD_TABLE:
				return (filterMode) ? filteredRecordList.size() : recordList.size();
			default :
				return newCategoryFieldList.size();
		}
	}

	//delegate method for optional dragging support
	public boolean tableViewAcceptDrop(NSTableView tableView, NSDraggingInfo info, int row, int dropOperation) {
		// A drop on the source table opens the move mapping editor when the target category
		// differs from the current one. A drop on the field table reorders its rows.
		switch (tableView.tag()) {
			case SOURCE_TABLE:
				Source newSource = (Source) sourceList.get(row);
				if ((currentSource.type != Source.ALL) && (currentSource.id != newSource.id)) {
					showMoveMappingEditor(newSource.id, currentSource.id);
				}
				break;
			case CATEGORY_FIELD_TABLE:
				categoryFieldTableAcceptDrop(row);
				break;
			default :
				return false;
		}
		return true;
	}

	//	delegate method to return the value of the current cell
	public Object tableViewObjectValueForLocation(NSTableView aTableView, NSTableColumn aTableColumn, int rowIndex) {
		// The field table has two columns: the name column shows the label, and the other returns
		// 1 or 0 for the hidden flag.
		switch (aTableView.tag()) {
			case SOURCE_TABLE:
				return ((Source) sourceList.get(rowIndex)).name;
			case RECORD_TABLE:
				// Records without a name show a localized placeholder.
				String recordName = (filterMode) ? ((Record) filteredRecordList.get(rowIndex)).getName() : ((Record) recordList.get(rowIndex)).getName();
				if (recordName.length() == 0) {
					return NSBundle.localizedString("TXT_NO_NAME");
				} else {
					return recordName;
				}
			default :
				if ("name".equals(aTableColumn.identifier()))
					return ((CategoryField) newCategoryFieldList.get(rowIndex)).field.getLabel();
				else
					return (((CategoryField) newCategoryFieldList.get(rowIndex)).field.isHidden()) ? new Integer(1) : new Integer(0);
		}
	}

	//	delegate method to set the value of the current cell
	public void tableViewSetObjectValueForLocation(NSTableView aTableView, Object anObject, NSTableColumn aTableColumn, int rowIndex) {
		// A source table edit renames the source. A field table edit sets the label or the hidden
		// flag, unless Cancel or Delete is ending the edit.
		switch (aTableView.tag()) {
			case SOURCE_TABLE:

				Source source = (Source) sourceList.get(rowIndex);
				renameSource(source, anObject.toString().trim());
				break;
			case CATEGORY_FIELD_TABLE:
				if (categoryPanelCancelButtonClicked || categoryPanelDeleteButtonClicked)
					return;
				CategoryField categoryField = (CategoryField) newCategoryFieldList.get(rowIndex);
				if ("name".equals(aTableColumn.identifier()))
					categoryField.field.setLabel(anObject.toString().trim());
				else {
					categoryField.field.setHidden(((Integer) anObject).intValue() == 1);
				}

				updatePreviewView();
		}
	}

	//delegate method for optional dragging support
	// dropOperation: 0 drops on a row, 1 drops above a row
	public int tableViewValidateDrop(NSTableView tableView, NSDraggingInfo info, int row, int dropOperation) {
		// A record drag may go only onto a category row other than row 0, must come from a
		// category's list, and may not land between rows. A field drag must come from the field
		// table, must not include every row, and must land between rows.
		switch (tableView.tag()) {
			case SOURCE_TABLE:
				if ((row == 0) || (currentSource.type == Source.ALL) || (info.draggingSource() != recordTableView) || (dropOperation != 0))
					return 0;
				break;
			case CATEGORY_FIELD_TABLE:
				if ((info.draggingSource() != categoryPanelFieldTableView) || (draggedItems.count() == newCategoryFieldList.size()) || (dropOperation != 1))
					return 0;
				break;
			default :
				return 0;
		}
		return 8;
	}

	public void tableViewWillDisplayCell(NSTableView aTableView, Object aCell, NSTableColumn aTableColumn, int rowIndex) {
		switch (aTableView.tag()) {
			case SOURCE_TABLE:
				int type = ((Source) sourceList.get(rowIndex)).type;
				if (type == Source.ALL) {
					((ImageTextCell) aCell).setImage(NSImage.imageNamed("orange_source_glare"));
				} else {
					((ImageTextCell) aCell).setImage(NSImage.imageNamed("blue_source_glare"));
				}
				break;
			case RECORD_TABLE:
				Record record = (filterMode) ? (Record) filteredRecordList.get(rowIndex) : (Record) recordList.get(rowIndex);
				if (record.getName().length() == 0)
					((NSCell) aCell).setFont(TextHelper.NO_NAME_FONT);
				else
					((NSCell) aCell).setFont(TextHelper.SYSTEM_FONT);
		}
	}

	//	optional method for dragging
	public boolean tableViewWriteRowsToPasteboard(NSTableView tableView, NSArray rows, NSPasteboard pasteboard) {
		// Both draggable tables declare the private type. draggedItems keeps the dragged row
		// indexes for the validate and accept callbacks.
		switch (tableView.tag()) {
			case RECORD_TABLE:
			case CATEGORY_FIELD_TABLE:
				pasteboard.declareTypes(PRIVATE_TYPES_ARRAY, this);
				pasteboard.setStringForType("FIELD_NAMES", "FIELD");
				draggedItems = new NSArray(rows);
				break;
			default :
				return false;
		}

		return true;
	}

	// Table view delegate callbacks

	public void tableViewDeleteKeyPressed(CustomTableView aTableView) {
		// The delete key runs the same action as the matching delete button.
		switch (aTableView.tag()) {
			case SOURCE_TABLE:
				deleteCategoryButtonClick(null);
				break;
			case RECORD_TABLE:
				deleteRecordButtonClick(null);
				break;
			case CATEGORY_FIELD_TABLE:
				categoryPanelDeleteFieldButtonClick(null);
				break;
		}
	}

	public void tableViewSelectionDidChange(NSNotification aNotification) {
		NSTableView aTableView = (NSTableView) aNotification.object();
		switch (aTableView.tag()) {
			case SOURCE_TABLE:
				handleSourceTableSelection();
				break;
			case RECORD_TABLE:
				handleRecordTableSelection();
				break;
		}
	}

	/**
	 * Row 0, the all-records source, cannot be renamed.
	 */
	public boolean tableViewShouldEditLocation(NSTableView aTableView, NSTableColumn aTableColumn, int rowIndex) {
		switch (aTableView.tag()) {
			case SOURCE_TABLE:
				if (rowIndex == 0)
					return false;
		}
		return true;
	}

	/**
	 * Changing the source saves an edited record first.
	 */
	public boolean tableViewShouldSelectRow(NSTableView aTableView, int rowIndex) {
		switch (aTableView.tag()) {
			case SOURCE_TABLE:
				if (editRecordButton.state() == NSCell.OnState)
					saveRecord();
		}
		return true;
	}

	/**
	 * Closing the main window asks the same questions as quitting, and when closing is allowed the
	 * exit is marked as approved. While the application is locked, the window closes freely.
	 */
	public boolean windowShouldClose(Object sender) {
		boolean retVal;
		if (applicationLocked)
			retVal = true;
		else {
			retVal = applicationShouldExit();
			if (retVal)
				exitMode = EXIT_NOW;
		}
		return retVal;
	}

	// Delegate for editing

	public boolean controlTextShouldEndEditing(NSControl control, NSText fieldEditor) {
		// A source rename must pass validateCategoryName. Blank field labels are refused unless
		// Cancel or Delete is ending the edit.
		if (control == sourceTableView) {
			String newName = control.stringValue().trim();
			boolean valid = validateCategoryName(newName);

			if (!valid)
				return false;
			else
				return true;
		} else if (control == categoryPanelFieldTableView) {
			if (control.stringValue().trim().length() == 0) {
				if (!categoryPanelCancelButtonClicked && !categoryPanelDeleteButtonClicked) {
					NSAlertPanel.runAlert(NSBundle.localizedString("ERR_EMPTY_FIELD"), NSBundle.localizedString("ERR_EMPTY_FIELD_SUB"), NSBundle.localizedString("BUTTON_OK"), null, null);
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Return arrives as COMMAND_INSERT_NEW_LINE. In the search field it moves to the next record
	 * instead of being handled by the field editor.
	 */
	public boolean controlTextViewDoCommandBySelector(NSControl control, NSTextView fieldEditor, NSSelector commandSelector) {
		if ((control == searchField) && (commandSelector.name().equals(COMMAND_INSERT_NEW_LINE))) {
			showNextRecordButtonClick(null);
			return true;
		}
		return false;
	}

	// NSToolbar delegate callbacks

	public NSArray toolbarAllowedItemIdentifiers(NSToolbar toolbar) {
		// All three items are allowed, shown by default and selectable.
		return new NSArray(prefsPanelToolbarItemNames);
	}

	public NSArray toolbarDefaultItemIdentifiers(NSToolbar toolbar) {
		return new NSArray(prefsPanelToolbarItemNames);
	}

	public NSArray toolbarSelectableItemIdentifiers(NSToolbar toolbar) {
		return new NSArray(prefsPanelToolbarItemNames);
	}

	/**
	 * Builds toolbar items by matching the localized labels. Any identifier other than General or
	 * Display becomes the Security item.
	 */
	public NSToolbarItem toolbarItemForItemIdentifier(NSToolbar toolbar, String itemIdentifier, boolean flag) {
		if (itemIdentifier.equals(NSBundle.localizedString("TXT_GENERAL"))) {
			prefsPanelGeneralToolbarItem = new NSToolbarItem(itemIdentifier);
			prefsPanelGeneralToolbarItem.setLabel(itemIdentifier);
			prefsPanelGeneralToolbarItem.setImage(NSImage.imageNamed("general"));
			prefsPanelGeneralToolbarItem.setTarget(this);
			prefsPanelGeneralToolbarItem.setAction(new NSSelector("showPrefsView", new Class[] { Object.class }));
			return prefsPanelGeneralToolbarItem;
		} else

			if (itemIdentifier.equals(NSBundle.localizedString("TXT_DISPLAY"))) {
				prefsPanelDisplayToolbarItem = new NSToolbarItem(itemIdentifier);
				prefsPanelDisplayToolbarItem.setLabel(itemIdentifier);
				prefsPanelDisplayToolbarItem.setImage(NSImage.imageNamed("display"));
				prefsPanelDisplayToolbarItem.setTarget(this);
				prefsPanelDisplayToolbarItem.setAction(new NSSelector("showPrefsView", new Class[] { Object.class }));
				return prefsPanelDisplayToolbarItem;
			} else {
				prefsPanelSecurityToolbarItem = new NSToolbarItem(itemIdentifier);
				prefsPanelSecurityToolbarItem.setLabel(itemIdentifier);
				prefsPanelSecurityToolbarItem.setImage(NSImage.imageNamed("security"));
				prefsPanelSecurityToolbarItem.setTarget(this);
				prefsPanelSecurityToolbarItem.setAction(new NSSelector("showPrefsView", new Class[] { Object.class }));
				return prefsPanelSecurityToolbarItem;
			}
	}

	/**
	 * Writes log lines to standard output and flushes them.
	 */
	public static void log(String message) {
		System.out.println(message);
		System.out.flush();
	}
}
