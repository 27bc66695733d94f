/*
 * Configures a borderless, read-only text field drawn right-aligned in gray with the print title
 * font.
 */
package com.dorsatix.info.appkit;

import com.apple.cocoa.application.NSText;
import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.foundation.NSRect;

public class PFieldTitleView extends NSTextField {

    public PFieldTitleView (NSRect rect) {
        super (rect);

        setBordered (false);
        setEditable (false);
        setFont (TextHelper.PRINT_TITLE_FONT);
        setTextColor (TextHelper.GRAY_COLOR);
        setAlignment (NSText.RightTextAlignment);
    }
}
