/*
 * Text view for printed values that wraps its text to the view's width and grows in height to fit
 * it. The name flag picks the print name font instead of the print field font, and the
 * one-argument constructor uses the field font.
 */
package com.dorsatix.info.appkit;

import com.apple.cocoa.application.NSText;
import com.apple.cocoa.application.NSTextView;
import com.apple.cocoa.application.NSView;
import com.apple.cocoa.foundation.NSRect;

public class PFieldView extends NSTextView {

    public PFieldView (NSRect frame) {
        this (frame, false);
    }

    public PFieldView (NSRect frame, boolean name) {
        super (frame);

        setAlignment (NSText.LeftTextAlignment);
        setAutoresizingMask (NSView.WidthSizable);
        if (name) setFont (TextHelper.PRINT_NAME_FONT);
        else setFont (TextHelper.PRINT_FIELD_FONT);

        textContainer().setWidthTracksTextView (true);
        textContainer().setHeightTracksTextView (false);
        setVerticallyResizable (true);
        setHorizontallyResizable (false);
    }

}
