/*
 * Draws a colored title bar with rounded corners and a centered, read-only title label on top. The
 * constructor builds an opaque background color, picks white or black label text from how light
 * that color is, and adds the label as a subview. drawRect then fills the bounds with that color.
 * All instances share one static attribute dictionary, so every title uses the same 12-point
 * system font and centered paragraph style.
 */
package com.dorsatix.info.appkit;

import com.apple.cocoa.application.NSBezierPath;
import com.apple.cocoa.application.NSColor;
import com.apple.cocoa.application.NSFont;
import com.apple.cocoa.application.NSMutableParagraphStyle;
import com.apple.cocoa.application.NSText;
import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.application.NSView;
import com.apple.cocoa.foundation.NSAttributedString;
import com.apple.cocoa.foundation.NSMutableDictionary;
import com.apple.cocoa.foundation.NSPoint;
import com.apple.cocoa.foundation.NSRect;
import com.dorsatix.util.RGBColor;

/**
 * The CategoryTitleView is a grouping field items in column of fields.
 * 
 */
public class CategoryTitleView extends NSView {

	static final NSPoint origin = new NSPoint(0f, 0f);
	
	static NSMutableParagraphStyle paragraphStyle = new NSMutableParagraphStyle();
	static NSMutableDictionary dict;
	
	static {
		paragraphStyle.setLineBreakMode(4);
		paragraphStyle.setAlignment(NSText.CenterTextAlignment);
		// Built once for the class; setTitle passes this same dictionary for every label, so a
		// change here changes every title.
		dict = new NSMutableDictionary();
		dict.setObjectForKey(paragraphStyle, "NSParagraphStyle");
		dict.setObjectForKey(NSFont.systemFontOfSize(12f), "NSFont");
	}
	
	int imageType;

	NSTextField titleField;

	NSColor bgColor;

	/**
	 * Standard constructor.
	 * 
	 * @param rect
	 *            The frame rectangle
	 * @param title
	 *            The title to be displayed
	 * @param rgbColor
	 *            The background color
	 */
	public CategoryTitleView(NSRect rect, String title, RGBColor rgbColor) {
		super(rect);
		// Alpha is fixed at 1, so the bar is opaque whatever the RGBColor holds.
		bgColor = NSColor.colorWithCalibratedRGB(rgbColor.red,
				rgbColor.green, rgbColor.blue, 1f);
		setAutoresizingMask(NSView.WidthSizable);
		
		// For a 200-wide frame the label sits at x 20 and is 160 wide and 17 high; it widens with
		// the view through its width-sizable mask.
		titleField = new NSTextField(new NSRect(20f, 1f,
				rect.width() - 40f, 17f));
		titleField.setEditable(false);
		titleField.setBordered(false);
		titleField.setDrawsBackground(false);
		titleField.setAutoresizingMask(NSView.WidthSizable);
		// The color is converted to grayscale first: a white component under 0.7, such as a mid
		// gray of 0.5, gets white text, and 0.7 or lighter gets black.
		if (bgColor.colorUsingColorSpaceName("NSCalibratedWhiteColorSpace")
				.whiteComponent() < 0.7)
			titleField.setTextColor(TextHelper.WHITE_COLOR);
		else
			titleField.setTextColor(TextHelper.BLACK_COLOR);
		setTitle(title);
		addSubview(titleField);
	}

	public void setSizable(boolean sizable) {
		setAutoresizingMask(sizable ? NSView.WidthSizable : 0);
	}

	/**
	 * Standard accessor.
	 * 
	 * @param title
	 *            The new title.
	 */
	public void setTitle(String title) {
		// A new attributed string is built from the shared dictionary on each call, and display
		// redraws the label at once.
		titleField.setAttributedStringValue(new NSAttributedString(title, dict));
		titleField.display();
	}

	/**
	 * Flip the coordinate system.
	 */
	public boolean isFlipped() {
		// With a flipped view y grows downward, so y 0 in drawRect is the top edge.
		return true;
	}

	/**
	 * Standard draw.
	 * 
	 * @param rect
	 *            The area to draw
	 */
	public void drawRect(NSRect rect) {
		bgColor.set();

		NSRect area = bounds();
		NSPoint topMiddle = new NSPoint(area.midX(), 0f);
		NSPoint topRight = new NSPoint(area.maxX(), 0f);
		NSPoint bottomRight = new NSPoint(area.maxX(), area.maxY());
		NSPoint bottomLeft = new NSPoint(0f, area.maxY());
		NSBezierPath path = new NSBezierPath();
		// The outline starts at the middle of the top edge, and each arc call rounds one corner
		// with radius 9.5: top-left, bottom-left, bottom-right, then top-right.
		path.moveToPoint(topMiddle);
		path.appendBezierPathWithArcFromPoint(origin, bottomLeft, 9.5f);
		path.appendBezierPathWithArcFromPoint(bottomLeft, bottomRight, 9.5f);
		path.appendBezierPathWithArcFromPoint(bottomRight, topRight, 9.5f);
		path.appendBezierPathWithArcFromPoint(topRight, origin, 9.5f);
		path.closePath();
		path.fill();
	}

}
