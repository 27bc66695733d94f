package com.dorsatix.info.appkit;

import com.apple.cocoa.application.NSMenu;
import com.apple.cocoa.foundation.NSRect;

/**
 * The view in the Notes Field to show a file notes, not editable.
 */
public class NotesFieldView extends CustomTextView {

    public NotesFieldView (NSRect rect) {
        super (rect);

        // Definiciones
        setFont (TextHelper.FIELD_FONT);
        setEditable (false);
    }

    /** Returns the default menu. */
    public static NSMenu defaultMenu () {
        // Returning null gives this view no default contextual menu.
        return null;
    }

    /** Deselects the text when giving up first responder status. */
    public boolean resignFirstResponder () {
        // Clears the selection so no highlight stays behind; giving up focus is never refused.
        deselectText();
        return true;
    }

    /** To avoid the blinking caret. */
    public boolean shouldDrawInsertionPoint() {
        return false;
    }
}
