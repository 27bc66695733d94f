/*
 * Builds a form pairing each row of a target category (name, its fields, notes) with a pop-up
 * choosing where its data comes from: a numbered column of an import file or a field of a source
 * category. showImportEditor and showMoveEditor set the two categories and call showEditor, which
 * rebuilds every subview. getMapping then reads the pop-ups back in the order they were added.
 */
package com.dorsatix.info.appkit;

import com.apple.cocoa.application.NSMenu;
import com.apple.cocoa.application.NSView;
import com.apple.cocoa.foundation.NSBundle;
import com.apple.cocoa.foundation.NSRect;
import com.apple.cocoa.foundation.NSSize;
import com.dorsatix.info.db.Version_1_0.Category;

import java.util.Enumeration;

public class MappingEditorView extends NSView {

    // Constants
    static final int VIEW_WIDTH = 432;
    static final int CATEGORY_TITLE_HEIGHT = 19;
    static final int INSET_TOP_BOTTOM = 5;
    static final int TITLE_X = 20;
    static final int TITLE_HEIGHT = 15;
    static final int TITLE_WIDTH = 190;
    static final int TITLE_INTER_DISTANCE = 33;
    static final int POPUP_X = 222;
    static final int POPUP_WIDTH = 242;
    static final int POPUP_HEIGHT = 22;

    // Internal variables
    Category targetCategory;
    /**
     * Null in Import mode; showEditor tests it to choose between file columns and category fields.
     */
    Category sourceCategory;

    // CONSTRUCTORS

    public MappingEditorView (NSRect frame) {
        super (frame);
        setAutoresizingMask (NSView.WidthSizable);
    }

    // SHOW EDITOR

    /** Returns the source category. */
    public Category getSourceCategory() {
        return sourceCategory;
    }

    /** Returns the target category. */
    public Category getTargetCategory() {
        return targetCategory;
    }

    /** Shows the editor in Import mode, which shows the fields of the import file. */
    public void showImportEditor (Category category, int n) {
        targetCategory = category;
        sourceCategory = null;
        showEditor (n);
    }

    /** Shows the editor in Move mode, which shows the fields of the source category. */
    public void showMoveEditor (Category targetCategory, Category sourceCategory) {
        this.targetCategory = targetCategory;
        this.sourceCategory = sourceCategory;
        // Passes the source field count plus two so that the count matches the source menu, whose
        // entries are name, the source fields and notes, ahead of the leave-blank item.
        showEditor (sourceCategory.getNumberOfFields() + 2);
    }

    /** Adds the fields of a category to the menu. */
    protected void addCategoryFieldsToMenu (NSMenu menu, Category category) {
        // Index 0 is always the name, indices 1 to the field count are the category fields, and
        // the entry just before leave blank is notes; showEditor's default selections rely on this
        // order.
        menu.addItem (NSBundle.localizedString ("TXT_NAME"), null, "");
        int count = category.getNumberOfFields();
        for (int i = 0; i < count; i++) {
            menu.addItem (category.getField (i).getLabel(), null, "");
        }
        menu.addItem (NSBundle.localizedString ("TXT_NOTES"), null, "");
    }

    /** Adds the fields of a file to the menu. */
    protected void addFileFieldsToMenu (NSMenu menu, int numberOfFields) {
        // Labels start at 1, so item index k stands for file column k+1.
        for (int i = 1; i <= numberOfFields; i++) menu.addItem (NSBundle.localizedString ("TXT_FIELD") + " " + i, null, "");
    }

    /** Shows the editor with the required parameters. */
    protected void showEditor (int numberOfFields) {

        // Empties the editor and sizes it
        resetView();
        int n = targetCategory.getNumberOfFields() + 2;
        // Height is both insets, the column title row and one 33-point row per entry; a target
        // with 3 fields gives n = 5 and 10 + 19 + 165 = 194.
        setFrameSize (new NSSize (VIEW_WIDTH, 2 * INSET_TOP_BOTTOM + CATEGORY_TITLE_HEIGHT + n * TITLE_INTER_DISTANCE));
        // Counts how many pop-ups can take a default source entry in turn; in Move mode the notes
        // entry is left out of the count because the notes pop-up is set separately.
        int numberOfOptions = sourceCategory == null ? numberOfFields : numberOfFields - 1;

        // Titles of columns
        int y = INSET_TOP_BOTTOM;
        CategoryTitleView viewTitle = new CategoryTitleView (new NSRect (TITLE_X, y, TITLE_WIDTH, CATEGORY_TITLE_HEIGHT), targetCategory.getName(), targetCategory.getColor());
        viewTitle.setSizable (false);
        addSubview (viewTitle);
        viewTitle = new CategoryTitleView (new NSRect (POPUP_X, y, TITLE_WIDTH, CATEGORY_TITLE_HEIGHT), sourceCategory == null ? NSBundle.localizedString ("TXT_IMPORT_FILE") : sourceCategory.getName(), sourceCategory == null ? Category.defaultColor : sourceCategory.getColor());
        addSubview (viewTitle);

        // Name
        y += TITLE_INTER_DISTANCE;
        FieldTitleView nameTitle = new FieldTitleView (new NSRect (TITLE_X, y, TITLE_WIDTH, TITLE_HEIGHT));
        nameTitle.setStringValue (NSBundle.localizedString ("TXT_NAME"));
        addSubview (nameTitle);

        NSMenu nameMenu = new NSMenu();
        if (sourceCategory == null) addFileFieldsToMenu (nameMenu, numberOfFields);
        else addCategoryFieldsToMenu (nameMenu, sourceCategory);
        nameMenu.addItem (NSBundle.localizedString ("TXT_LEAVE_BLANK"), null, "");

        // Raised by 3 so the 22-point-high pop-up sits level with the 15-point title of the same
        // row.
        CustomPopUpButton namePopUp = new CustomPopUpButton (new NSRect (POPUP_X, y - 3, TITLE_WIDTH, POPUP_HEIGHT));
        namePopUp.setMenu (nameMenu);
        namePopUp.selectItemAtIndex (0);
        numberOfOptions--;
        addSubview (namePopUp);

        // Fields
        int numFields = targetCategory.getNumberOfFields();
        for (int i = 0; i < numFields; i++) {
            y += TITLE_INTER_DISTANCE;

            FieldTitleView fieldTitle = new FieldTitleView (new NSRect (TITLE_X, y, TITLE_WIDTH, TITLE_HEIGHT));
            fieldTitle.setStringValue (targetCategory.getField (i).getLabel());
            addSubview (fieldTitle);

            NSMenu fieldMenu = new NSMenu();
            if (sourceCategory == null) addFileFieldsToMenu (fieldMenu, numberOfFields);
            else addCategoryFieldsToMenu (fieldMenu, sourceCategory);
            fieldMenu.addItem (NSBundle.localizedString ("TXT_LEAVE_BLANK"), null, "");

            CustomPopUpButton fieldPopUp = new CustomPopUpButton (new NSRect (POPUP_X, y - 3, TITLE_WIDTH, POPUP_HEIGHT));
            fieldPopUp.setMenu (fieldMenu);
            // Once the source entries run out, the remaining fields default to leave blank, whose
            // index equals numberOfFields in both modes (in Move mode it follows name, the source
            // fields and notes).
            if (numberOfOptions == 0) fieldPopUp.selectItemAtIndex (numberOfFields);
            else {
                // Otherwise field i takes entry i+1, the one after name. Example: 3 file columns
                // into a target with 2 fields gives name to Field 1, the fields to Field 2 and
                // Field 3, and notes to leave blank.
                fieldPopUp.selectItemAtIndex (i + 1);
                numberOfOptions--;
            }
            addSubview (fieldPopUp);
        }

        // Notes
        y += TITLE_INTER_DISTANCE;
        FieldTitleView notesTitle = new FieldTitleView (new NSRect (TITLE_X, y, TITLE_WIDTH, TITLE_HEIGHT));
        notesTitle.setStringValue (NSBundle.localizedString ("TXT_NOTES"));
        addSubview (notesTitle);

        NSMenu notesMenu = new NSMenu();
        if (sourceCategory == null) addFileFieldsToMenu (notesMenu, numberOfFields);
        else addCategoryFieldsToMenu (notesMenu, sourceCategory);
        notesMenu.addItem (NSBundle.localizedString ("TXT_LEAVE_BLANK"), null, "");

        CustomPopUpButton notesPopUp = new CustomPopUpButton (new NSRect (POPUP_X, y - 3, TITLE_WIDTH, POPUP_HEIGHT));
        notesPopUp.setMenu (notesMenu);
        // In Import mode notes get leave blank if the columns ran out, else index n-1; in Move
        // mode they get index numberOfFields-1, which is the source notes entry.
        if (sourceCategory == null) {
            if (numberOfOptions == 0) notesPopUp.selectItemAtIndex (numberOfFields);
            else notesPopUp.selectItemAtIndex (n - 1);
        }
        else notesPopUp.selectItemAtIndex (numberOfFields - 1);
        addSubview (notesPopUp);
    }

    /** Returns the selected index of each pop up button, or -1 where the last item (leave blank) is selected. */
    public int[] getMapping() {
        // One slot per pop-up; the loop relies on subviews() keeping the order in which showEditor
        // added them, name first and notes last.
        int[] mapping = new int[targetCategory.getNumberOfFields() + 2];
        int i = 0;
        Enumeration enumObjects = subviews().objectEnumerator();
        while (enumObjects.hasMoreElements()) {
            NSView view = (NSView) enumObjects.nextElement();
            if (view instanceof CustomPopUpButton) {
                CustomPopUpButton popUp = (CustomPopUpButton) view;
                int n = popUp.indexOfSelectedItem();
                // The last item is always leave blank, reported as -1; any other index is passed
                // on unchanged.
                if (popUp.numberOfItems() == n + 1) mapping[i++] = -1;
                else mapping[i++] = n;
            }
        }
        return mapping;
    }

    /** Removes every subview of the current editor view. */
    public void resetView() {
        // Clearing every subview before a rebuild keeps stale pop-ups out of getMapping, which
        // would otherwise read them as well.
        Enumeration enumSubviews = subviews().objectEnumerator();
        while (enumSubviews.hasMoreElements()) {
            NSView view = (NSView) enumSubviews.nextElement();
            view.removeFromSuperview();
        }
    }

    // VIEW

    /** Returns true so the subviews are laid out from the top. */
    public boolean isFlipped() {
        // With a flipped view y grows downward, so showEditor's y, which starts at the top inset
        // and increases per row, lays the rows out top to bottom.
        return true;
    }

}
