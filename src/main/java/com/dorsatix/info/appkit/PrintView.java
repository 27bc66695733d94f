/*
 * Plain container view whose flipped coordinates put the origin at the top-left, so y grows
 * downward.
 */
package com.dorsatix.info.appkit;

import com.apple.cocoa.application.NSView;
import com.apple.cocoa.foundation.NSRect;

public class PrintView extends NSView {

    public PrintView(NSRect rect) {
        super (rect);
    }

    public boolean isFlipped() {
        return true;
    }
}
