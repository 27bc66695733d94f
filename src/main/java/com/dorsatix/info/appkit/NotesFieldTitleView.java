/*
 * Shows the localized notes title as a borderless, non-selectable dark gray label that can be
 * moved vertically through shift, as MovableView requires.
 */
package com.dorsatix.info.appkit;

import com.apple.cocoa.application.NSMenu;
import com.apple.cocoa.application.NSText;
import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.foundation.NSBundle;
import com.apple.cocoa.foundation.NSPoint;
import com.apple.cocoa.foundation.NSRect;

public class NotesFieldTitleView extends NSTextField implements MovableView {

    public NotesFieldTitleView (NSRect rect) {
        super (rect);

        // Properties
        setFont (TextHelper.TITLE_FONT);
        setBordered (false);
        setSelectable (false);
        setEditable (false);
        setStringValue (NSBundle.localizedString ("TXT_NOTES"));
        setAlignment (NSText.LeftTextAlignment);
        setTextColor (TextHelper.DARK_GRAY_COLOR);
    }

    /** Returns the default menu. */
    public static NSMenu defaultMenu () {
        // Returning null offers no default contextual menu for this label.
        return null;
    }

    /** Shifts a view an amount of number from original place, vertically. */
    public void shift (float number) {
        // Adds number to the current origin y rather than to a stored original, so repeated calls
        // accumulate; x is kept as it is.
        setFrameOrigin (new NSPoint (frame().origin().x(), frame().origin().y() + number));
    }
}
