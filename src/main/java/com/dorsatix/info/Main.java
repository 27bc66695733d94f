/*
 * Builds the whole program in one pass. main fills every view field of the Controller through
 * build, starts the database, Keychain and DotMac services, wakes the Controller and hands control
 * to NSApplication. build makes each window or panel first, then its controls through field,
 * button and control, which add each control to a given parent view and wire its target and
 * action. Views that build never adds to a window are reachable only through their Controller
 * fields.
 */
package com.dorsatix.info;

import com.apple.cocoa.application.NSApplication;
import com.apple.cocoa.application.NSButton;
import com.apple.cocoa.application.NSColorWell;
import com.apple.cocoa.application.NSControl;
import com.apple.cocoa.application.NSMenu;
import com.apple.cocoa.application.NSPanel;
import com.apple.cocoa.application.NSProgressIndicator;
import com.apple.cocoa.application.NSScrollView;
import com.apple.cocoa.application.NSSearchField;
import com.apple.cocoa.application.NSSecureTextField;
import com.apple.cocoa.application.NSSlider;
import com.apple.cocoa.application.NSSplitView;
import com.apple.cocoa.application.NSTableColumn;
import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.application.NSView;
import com.apple.cocoa.application.NSWindow;
import com.apple.cocoa.foundation.NSRect;
import com.apple.cocoa.foundation.NSSelector;
import com.dorsatix.info.appkit.CustomTableView;
import com.dorsatix.info.appkit.ListView;
import com.dorsatix.info.appkit.RecordInfoView;
import com.dorsatix.info.appkit.RecordInfoWindow;
import com.dorsatix.info.appkit.RecordView;

/**
 * Starts the program. It builds, as code, what the main nib held: every window, panel, view and
 * control that the Controller names, with plain frames, the targets and actions of its controls
 * and the delegates that awakeFromNib does not set. It then wakes the Controller and launches
 * through NSApplication with the files named on the command line.
 */
public class Main {

	/**
	 * Codes passed to NSButton.setButtonType: a switch button is a checkbox, and a
	 * push-on-push-off button keeps its on or off state between clicks; the plain action buttons
	 * pass 0, an ordinary momentary button.
	 */
	static final int SWITCH_BUTTON = 3;
	static final int PUSH_ON_PUSH_OFF_BUTTON = 1;

	/**
	 * The order matters: the services and awakeFromNib run only after build has set every view
	 * field, and the Controller becomes the application delegate before run starts the event loop
	 * with the command-line files.
	 */
	public static void main(String[] files) {
		Controller c = new Controller();
		build(c);
		// Registers this service's observers on the default notification centre; anything posted
		// before this line finds no observer to answer it.
		DatabaseService.start();
		standin.Keychain.start();
		standin.DotMac.start();
		c.awakeFromNib();
		NSApplication.sharedApplication().setDelegate(c);
		NSApplication.sharedApplication().run(files);
	}

	/**
	 * Controls made through field and button all get the same frame, so they overlap within their
	 * view; only windows, panels and the controls built by hand get their own sizes and positions.
	 */
	static void build(Controller c) {
		// registration window
		c.registrationWindow = window(400, 200);
		c.registrationWindowNameField = field(c.registrationWindow.contentView());
		c.registrationWindowEmailField = field(c.registrationWindow.contentView());
		c.registrationWindowKeyField = field(c.registrationWindow.contentView());

		// password window
		c.passwordWindow = window(420, 160);
		NSView view = c.passwordWindow.contentView();
		c.passwordWindowTitleField = field(view);
		c.passwordWindowMessageField = field(view);
		// Built directly rather than through field, so it gets its own frame and has to be added
		// to the view by hand.
		c.passwordWindowPasswordField = new NSSecureTextField(new NSRect(20, 60, 300, 22));
		view.addSubview(c.passwordWindowPasswordField);
		// Each action name must match a Controller method that takes one Object, the sender, for a
		// click to reach it.
		c.passwordWindowAlternateButton = button(view, c, "passwordWindowAlternateButtonClicked", 0);
		c.passwordWindowOtherButton = button(view, c, "passwordWindowOtherButtonClick", 0);
		c.passwordWindowDefaultButton = button(view, c, "passwordWindowDefaultButtonClick", 0);

		// preferences panel and its views
		c.prefsPanel = window(480, 300);
		// These preferences views are never added to prefsPanel here; they exist only in the
		// Controller fields.
		c.prefsPanelGeneralView = new NSView(new NSRect(0, 0, 480, 120));
		c.prefsPanelClearClipboardCheckbox = button(c.prefsPanelGeneralView, c, "prefsPanelClearClipboardButtonClick", SWITCH_BUTTON);
		c.prefsPanelShowDeleteWarningCheckbox = button(c.prefsPanelGeneralView, c, "prefsPanelShowDeleteWarningButtonClick", SWITCH_BUTTON);
		c.prefsPanelEnableSpotlightCheckbox = button(c.prefsPanelGeneralView, c, "prefsPanelEnableSpotlightButtonClick", SWITCH_BUTTON);
		c.prefsPanelPantherGeneralView = new NSView(new NSRect(0, 0, 480, 83));
		// This second general view repeats two checkboxes with the same actions as the first, so a
		// click on either copy runs the same Controller method.
		c.prefsPanelPantherClearClipboardCheckbox = button(c.prefsPanelPantherGeneralView, c, "prefsPanelClearClipboardButtonClick", SWITCH_BUTTON);
		c.prefsPanelPantherShowDeleteWarningCheckbox = button(c.prefsPanelPantherGeneralView, c, "prefsPanelShowDeleteWarningButtonClick", SWITCH_BUTTON);
		c.prefsPanelDisplayView = new NSView(new NSRect(0, 0, 480, 100));
		c.prefsPanelFieldSpacingSlider = new NSSlider(new NSRect(20, 40, 200, 20));
		control(c.prefsPanelDisplayView, c.prefsPanelFieldSpacingSlider, c, "prefsPanelFieldSpacingChanged");
		c.prefsPanelSecurityView = new NSView(new NSRect(0, 0, 480, 160));
		c.prefsPanelPasswordField = new NSSecureTextField(new NSRect(20, 100, 200, 22));
		c.prefsPanelSecurityView.addSubview(c.prefsPanelPasswordField);
		c.prefsPanelPasswordConfirmField = new NSSecureTextField(new NSRect(20, 70, 200, 22));
		c.prefsPanelSecurityView.addSubview(c.prefsPanelPasswordConfirmField);
		// No target or action: a click only flips the checkbox's own state.
		c.prefsPanelUseKeychainCheckbox = button(c.prefsPanelSecurityView, null, null, SWITCH_BUTTON);
		c.prefsPanelApplyButton = button(c.prefsPanelSecurityView, c, "prefsPanelPasswordApplyButtonClick", 0);

		// password generation panel
		c.passwordGenPanel = panel(300, 260);
		view = c.passwordGenPanel.contentView();
		c.passwordGenPanelLengthSlider = new NSSlider(new NSRect(20, 200, 200, 20));
		control(view, c.passwordGenPanelLengthSlider, c, "passwordGenPanelLengthChanged");
		c.passwordGenPanelLengthField = field(view);
		// The slider starts at 8, then its action is called by hand so the Controller reacts to
		// the starting length as it would to a user's move; the length field was made just before,
		// so it already exists when the action runs.
		c.passwordGenPanelLengthSlider.setIntValue(8);
		c.passwordGenPanelLengthChanged(c.passwordGenPanelLengthSlider);
		// These option checkboxes send no action; their state alone records the choice.
		c.passwordGenPanelUseNumbersCheckbox = button(view, null, null, SWITCH_BUTTON);
		c.passwordGenPanelUseLowercaseLettersCheckbox = button(view, null, null, SWITCH_BUTTON);
		c.passwordGenPanelUseUppercaseLettersCheckbox = button(view, null, null, SWITCH_BUTTON);
		c.passwordGenPanelUseSpecialCharactersCheckbox = button(view, null, null, SWITCH_BUTTON);
		c.passwordGenPanelPasswordField = field(view);
		c.passwordGenPanelCopyToClipboardCheckbox = button(view, null, null, SWITCH_BUTTON);

		// main window: the split view holds the source list, the record list and the record view
		c.mainWindow = window(800, 500);
		c.mainWindow.setDelegate(c);
		view = c.mainWindow.contentView();
		// Placed at y 40 with height 440 in the 500-high window, leaving a 40-point strip below
		// for the buttons and search field and 20 points above.
		c.splitView = new NSSplitView(new NSRect(0, 40, 800, 440));
		view.addSubview(c.splitView);
		// The three panes sit side by side at x 0 to 150, 151 to 401 and 402 to 800, with a
		// one-point gap between each.
		c.sourceListView = new ListView(new NSRect(0, 0, 150, 440));
		c.splitView.addSubview(c.sourceListView);
		c.recordListView = new ListView(new NSRect(151, 0, 250, 440));
		c.splitView.addSubview(c.recordListView);
		c.recordScrollView = new NSScrollView(new NSRect(402, 0, 398, 440));
		c.splitView.addSubview(c.recordScrollView);
		// The record view is the scroll view's document view, not a direct subview, so it scrolls
		// inside the 398-wide pane.
		c.recordView = new RecordView(new NSRect(0, 0, 398, 440));
		c.recordScrollView.setDocumentView(c.recordView);
		c.sortMenu = new NSMenu();
		// The menu items get no target, so Cocoa sends their actions up the responder chain; tags
		// 60, 61 and 62 tell the three sort choices apart.
		c.sortMenu.addItem("Name", new NSSelector("sortByNameButtonClick", new Class[] {Object.class}), "").setTag(60);
		c.sortMenu.addItem("Date Created", new NSSelector("sortByCreatedDateButtonClick", new Class[] {Object.class}), "").setTag(61);
		c.sortMenu.addItem("Date Modified", new NSSelector("sortByModifiedDateButtonClick", new Class[] {Object.class}), "").setTag(62);
		c.newRecordButton = button(view, c, "newRecordButtonClick", 0);
		// Push-on-push-off, so its on or off state stays between clicks, unlike the momentary
		// new-record button.
		c.editRecordButton = button(view, c, "editRecordButtonClick", PUSH_ON_PUSH_OFF_BUTTON);
		c.numRecordsField = field(view);
		c.numRecordsWhiteField = field(view);
		// Sits in the bottom strip at y 10 and has the Controller both as the target of search and
		// as delegate.
		c.searchField = new NSSearchField(new NSRect(600, 10, 180, 22));
		control(view, c.searchField, c, "search");
		c.searchField.setDelegate(c);
		// Given the record pane's width but not added to any view here.
		c.noRecordSelectedView = new NSView(new NSRect(0, 0, 398, 70));

		// progress panel
		c.progressPanel = panel(360, 100);
		c.progressPanelMessage = field(c.progressPanel.contentView());
		c.progressPanelBar = new NSProgressIndicator(new NSRect(20, 20, 320, 20));
		c.progressPanel.contentView().addSubview(c.progressPanelBar);

		// record info window
		NSRect infoRect = new NSRect(0, 0, 360, 120);
		// The window and its content view share one rect.
		c.recordInfoWindow = new RecordInfoWindow(infoRect, 0, 2, false);
		c.recordInfoView = new RecordInfoView(infoRect);
		c.recordInfoWindow.setContentView(c.recordInfoView);

		// category panel: the field table has tag 2, a "name" column and a hidden-flag column
		c.categoryPanel = panel(600, 420);
		view = c.categoryPanel.contentView();
		c.categoryPanelNameField = new NSTextField(new NSRect(20, 380, 200, 22));
		control(view, c.categoryPanelNameField, c, "categoryPanelNameChanged");
		c.categoryPanelColorWell = new NSColorWell(new NSRect(240, 380, 40, 22));
		control(view, c.categoryPanelColorWell, c, "categoryPanelColorChanged");
		// The Controller is this table's data source and delegate; the tag and the column
		// identifiers name and hidden let that shared code tell this table and its columns apart.
		c.categoryPanelFieldTableView = new CustomTableView(new NSRect(20, 20, 200, 340));
		c.categoryPanelFieldTableView.addTableColumn(new NSTableColumn("name"));
		c.categoryPanelFieldTableView.addTableColumn(new NSTableColumn("hidden"));
		c.categoryPanelFieldTableView.setTag(Controller.CATEGORY_FIELD_TABLE);
		c.categoryPanelFieldTableView.setDataSource(c);
		c.categoryPanelFieldTableView.setDelegate(c);
		view.addSubview(c.categoryPanelFieldTableView);
		c.categoryPanelPreviewScrollView = new NSScrollView(new NSRect(240, 20, 340, 340));
		view.addSubview(c.categoryPanelPreviewScrollView);

		// mapping panel
		c.mappingPanel = panel(500, 400);
		view = c.mappingPanel.contentView();
		c.mappingPanelTitle = field(view);
		c.mappingPanelScrollView = new NSScrollView(new NSRect(20, 60, 460, 300));
		view.addSubview(c.mappingPanelScrollView);
		c.mappingPanelDefaultButton = button(view, c, "mappingPanelDefaultButtonClick", 0);

		// import and export accessory views
		c.importView = new NSView(new NSRect(0, 0, 300, 40));
		c.importViewHasHeaderCheckbox = button(c.importView, null, null, SWITCH_BUTTON);
		c.exportView = new NSView(new NSRect(0, 0, 300, 40));
		c.exportViewIncludeHeaderCheckbox = button(c.exportView, null, null, SWITCH_BUTTON);
	}

	/**
	 * Every window and panel opens at (100, 100) with the same style, backing and
	 * deferred-creation arguments; only width and height vary.
	 */
	static NSWindow window(float width, float height) {
		return new NSWindow(new NSRect(100, 100, width, height), 15, 2, true);
	}

	static NSPanel panel(float width, float height) {
		return new NSPanel(new NSRect(100, 100, width, height), 15, 2, true);
	}

	/**
	 * Each field is placed at (20, 20), so a later field covers an earlier one in the same view;
	 * it is returned so build can store it in a Controller field.
	 */
	static NSTextField field(NSView view) {
		NSTextField field = new NSTextField(new NSRect(20, 20, 300, 22));
		view.addSubview(field);
		return field;
	}

	/**
	 * The type is set before control wires and adds the button.
	 */
	static NSButton button(NSView view, Object target, String action, int type) {
		NSButton button = new NSButton(new NSRect(20, 20, 100, 22));
		button.setButtonType(type);
		control(view, button, target, action);
		return button;
	}

	/**
	 * The target is set even when it is null.
	 */
	static void control(NSView view, NSControl control, Object target, String action) {
		control.setTarget(target);
		// Only a non-null name sets an action, so controls built with null send nothing; the
		// selector takes one Object, the sender.
		if (action != null)
			control.setAction(new NSSelector(action, new Class[] {Object.class}));
		view.addSubview(control);
	}
}
