/*
 * Text cell that, once setImage is given a non-null image, draws that 16-point image at the left
 * of its frame and moves the text 19 points to the right. Drawing, editing and select-and-edit all
 * shift the frame the same way, so the field editor lines up with the drawn text. With no image,
 * each call passes the frame through unchanged.
 */
package com.dorsatix.info.appkit;

import com.apple.cocoa.application.NSEvent;
import com.apple.cocoa.application.NSImage;
import com.apple.cocoa.application.NSText;
import com.apple.cocoa.application.NSTextFieldCell;
import com.apple.cocoa.application.NSView;
import com.apple.cocoa.foundation.NSPoint;
import com.apple.cocoa.foundation.NSRect;

/**
 * ImageTextCell draws an optional image in front of the cell's text.
 *
 */
public class ImageTextCell extends NSTextFieldCell {

    static final int TEXT_SPACING = 3;
    static final int IMAGE_SIZE = 16;
    
    NSImage image = null;
    
    /**
     * Standard draw method.
     */
    public void drawWithFrameInView(NSRect frame, NSView view) {
        if (image == null) {
            super.drawWithFrameInView(frame, view);
            return;
        }

        // Height plus image size is a float, so halving keeps fractions: a 20-high frame at y 0
        // gives 18, which is the middle at 10 plus half of the image's 16.
        float y = frame.y() + (frame.height() + IMAGE_SIZE) / 2;
        // 2: source-over compositing
        image.compositeToPoint(new NSPoint(frame.x(), y), 2);
        
        // Text starts 19 points in from the frame's left edge (16 + 3) and narrows by 19: a
        // 120-wide frame leaves 101.
        float x = frame.x() + IMAGE_SIZE + TEXT_SPACING;
        float width = frame.width() - IMAGE_SIZE - TEXT_SPACING;
        super.drawWithFrameInView(new NSRect(x, frame.y(), width, frame.height()), view);
    }
    
    public void editWithFrameInView(NSRect frame, NSView view, NSText text, Object delegate, NSEvent event) {
        if (image == null) {
            super.editWithFrameInView(frame, view, text, delegate, event);
            return;
        }
        
        // Same offset as in drawing, so edited text starts where it was drawn.
        float x = frame.x() + IMAGE_SIZE + TEXT_SPACING;
        float width = frame.width() - IMAGE_SIZE - TEXT_SPACING;
        super.editWithFrameInView(new NSRect(x, frame.y(), width, frame.height()), view, text, delegate, event);
    }
 
    public void selectAndEditWithFrameInView(NSRect frame, NSView view, NSText text, Object delegate, int start, int length) {
        if (image == null) {
            super.selectAndEditWithFrameInView(frame, view, text, delegate, start, length);
            return;
        }
        
        float x = frame.x() + IMAGE_SIZE + TEXT_SPACING;
        float width = frame.width() - IMAGE_SIZE - TEXT_SPACING;
        super.selectAndEditWithFrameInView(new NSRect(x, frame.y(), width, frame.height()), view, text, delegate, start, length);
    }
    
    /**
     * Passing null makes the cell draw as a plain text cell again on the next draw.
     */
    public void setImage(NSImage image) {
        this.image = image;
    }
    
}
