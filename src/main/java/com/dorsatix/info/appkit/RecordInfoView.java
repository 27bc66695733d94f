/*
 * Draws a translucent rounded panel that lists four label-and-value lines (entry, category,
 * created date, modified date), each drawn over a black copy shifted one point right and down as a
 * shadow. The constructor measures the four localized labels and right-aligns them so every value
 * starts at the same x. The four setters build the text and shadow strings. getViewWidth measures
 * the widest finished line so a caller can size the view, and drawRect paints the background and
 * then the lines. Both read only the strings the setters built before them.
 */
package com.dorsatix.info.appkit;

import com.apple.cocoa.application.NSBezierPath;
import com.apple.cocoa.application.NSColor;
import com.apple.cocoa.application.NSGraphics;
import com.apple.cocoa.application.NSView;
import com.apple.cocoa.foundation.NSAttributedString;
import com.apple.cocoa.foundation.NSBundle;
import com.apple.cocoa.foundation.NSMutableDictionary;
import com.apple.cocoa.foundation.NSPoint;
import com.apple.cocoa.foundation.NSRect;
import com.apple.cocoa.foundation.NSSize;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RecordInfoView extends NSView {
	static NSColor backgroundColor = NSColor.colorWithCalibratedRGB(0, 0, 0, 0.7f);
	static NSColor textColor = NSColor.colorWithCalibratedRGB(237 / 255f, 234 / 255f, 234 / 255f, 1.0f);
	
	static NSPoint origin = new NSPoint(0, 0);

	/**
	 * Full weekday and month names, day, year, and a 12-hour clock with an AM/PM marker; one
	 * instance is shared by every view.
	 */
	static SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM d, yyyy hh:mm aaa");
	static NSMutableDictionary textDict = new NSMutableDictionary();
	static NSMutableDictionary textDictBack = new NSMutableDictionary();
	
	static {
		textDict.setObjectForKey(TextHelper.SYSTEM_FONT, "NSFont");
		textDict.setObjectForKey(textColor, "NSColor");
		
		// black copy drawn one point offset as a shadow
		textDictBack.setObjectForKey(TextHelper.SYSTEM_FONT, "NSFont");
		textDictBack.setObjectForKey(NSColor.blackColor(), "NSColor");
	}
	
	/**
	 * In this flipped view, the vertical step from the top of one line to the top of the next.
	 */
	static float yGap = 22;
	
	NSAttributedString entryNameStr;
	NSAttributedString createdDateStr;
	NSAttributedString categoryNameStr;
	NSAttributedString modifiedDateStr;
	NSAttributedString entryNameStrBack;
	NSAttributedString createdDateStrBack;
	NSAttributedString categoryNameStrBack;
	NSAttributedString modifiedDateStrBack;
	
	/**
	 * Each label is measured on its own with the text attributes; the constructor uses these sizes
	 * for alignment and centring.
	 */
	NSSize entryNameLabelSize = NSGraphics.sizeOfAttributedString(new NSAttributedString(NSBundle.localizedString("TITLE_ENTRY"), textDict));
	NSSize createdDateLabelSize = NSGraphics.sizeOfAttributedString(new NSAttributedString(NSBundle.localizedString("TITLE_CREATED"), textDict));
	NSSize categoryNameLabelSize = NSGraphics.sizeOfAttributedString(new NSAttributedString(NSBundle.localizedString("TITLE_CATEGORY"), textDict));
	NSSize modifiedDateLabelSize = NSGraphics.sizeOfAttributedString(new NSAttributedString(NSBundle.localizedString("TITLE_MODIFIED"), textDict));
	
	float startX;
	float startY;

	/**
	 * Starts at the entry label's width; the constructor raises it to the widest of the four
	 * labels.
	 */
	float maxLabelWidth = entryNameLabelSize.width();
	float entryNameX;
	float createdDateX;
	float categoryNameX;
	float modifiedDateX;	
	
	public RecordInfoView(NSRect rect) {
		super(rect);
		
		if (createdDateLabelSize.width() > maxLabelWidth)
			maxLabelWidth = createdDateLabelSize.width();
		if (categoryNameLabelSize.width() > maxLabelWidth)
			maxLabelWidth = categoryNameLabelSize.width();
		if (modifiedDateLabelSize.width() > maxLabelWidth)
			maxLabelWidth = modifiedDateLabelSize.width();
		
		startX = 20;
		// Centres four lines within a fixed 120-point height: four line heights plus three spaces
		// of (yGap - height) between them. With a height of 14, the block is 56 + 24 = 80, so
		// startY = (120 - 80) / 2 = 20.
		startY = (120 - (entryNameLabelSize.height() * 4 + (yGap - entryNameLabelSize.height()) * 3)) / 2;
		
		// Every label then ends at startX + maxLabelWidth. For example, with a widest label of 60
		// and an entry label of 40, entryNameX = 60 - 40 + 20 = 40, so the label spans 40 to 80
		// and the value starts at 80 like the others.
		entryNameX = maxLabelWidth - entryNameLabelSize.width() + startX;
		createdDateX = maxLabelWidth - createdDateLabelSize.width() + startX;
		categoryNameX = maxLabelWidth - categoryNameLabelSize.width() + startX;
		modifiedDateX = maxLabelWidth - modifiedDateLabelSize.width() + startX;
	}
	
	public void setEntryName(String entryName) {
		// The label and the value form one string, so one draw call places both; the shadow copy
		// differs only in its black colour.
		this.entryNameStr = new NSAttributedString(NSBundle.localizedString("TITLE_ENTRY") + entryName, textDict);
		this.entryNameStrBack = new NSAttributedString(NSBundle.localizedString("TITLE_ENTRY") + entryName, textDictBack);
	}
	
	public void setCategoryName(String categoryName) {
		this.categoryNameStr = new NSAttributedString(NSBundle.localizedString("TITLE_CATEGORY") + categoryName, textDict);
		this.categoryNameStrBack = new NSAttributedString(NSBundle.localizedString("TITLE_CATEGORY") + categoryName, textDictBack);
	}
	
	public void setCreatedDate(Date createdDate) {
		this.createdDateStr = new NSAttributedString(NSBundle.localizedString("TITLE_CREATED") + dateFormat.format(createdDate), textDict);
		this.createdDateStrBack = new NSAttributedString(NSBundle.localizedString("TITLE_CREATED") + dateFormat.format(createdDate), textDictBack);
	}
	
	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDateStr = new NSAttributedString(NSBundle.localizedString("TITLE_MODIFIED") + dateFormat.format(modifiedDate), textDict);
		this.modifiedDateStrBack = new NSAttributedString(NSBundle.localizedString("TITLE_MODIFIED") + dateFormat.format(modifiedDate), textDictBack);
	}
	
	/**
	 * Each line's right edge is its start x plus its measured width. For example, ends of 180,
	 * 210, 150 and 205 give 210, and the method returns 230.
	 */
	public float getViewWidth() {
		float entryNameEnd = NSGraphics.sizeOfAttributedString(this.entryNameStr).width() + this.entryNameX;
		float createdDateEnd = NSGraphics.sizeOfAttributedString(this.createdDateStr).width() + this.createdDateX;
		float categoryNameEnd = NSGraphics.sizeOfAttributedString(this.categoryNameStr).width() + this.categoryNameX;
		float modifiedDateEnd = NSGraphics.sizeOfAttributedString(this.modifiedDateStr).width() + this.modifiedDateX;
		
		float widestEnd = entryNameEnd;
		
		if (createdDateEnd > widestEnd)
			widestEnd = createdDateEnd;
		
		if (categoryNameEnd > widestEnd)
			widestEnd = categoryNameEnd;
		
		if (modifiedDateEnd > widestEnd)
			widestEnd = modifiedDateEnd;
		
		// Adds 20 points of right margin to match the 20-point startX on the left.
		return widestEnd + 20;		
	}
		
	/**
	 * y grows downward, so startY is measured from the top and each later row sits yGap lower.
	 */
	public boolean isFlipped() {
		return true;
	}

	public void drawRect(NSRect rect) {
		// Sets the fill colour that path.fill() uses below.
		backgroundColor.set();
		
		// The path starts mid-edge. Each arc rounds one corner with radius 12 on its way to the
		// next corner. The shape spans the whole view, whatever part of it needs redrawing.
		NSRect bounds = bounds();
		NSPoint topMiddle = new NSPoint(bounds.midX(), 0);
		NSPoint bottomLeft = new NSPoint(0, bounds.maxY());
		NSPoint bottomRight = new NSPoint(bounds.maxX(), bounds.maxY());
		NSPoint topRight = new NSPoint(bounds.maxX(), 0);
		
		NSBezierPath path = new NSBezierPath();
		path.moveToPoint(topMiddle);
		// origin is (0, 0), which is the top-left corner in this flipped view.
		path.appendBezierPathWithArcFromPoint(origin, bottomLeft, 12);
		path.appendBezierPathWithArcFromPoint(bottomLeft, bottomRight, 12);
		path.appendBezierPathWithArcFromPoint(bottomRight, topRight, 12);
		path.appendBezierPathWithArcFromPoint(topRight, origin, 12);
		path.closePath();
		path.fill();
	
		this.lockFocus();
		{
			// Each shadow is drawn before its text so the light text lands on top. Rows go top to
			// bottom in this order: entry, category, created, modified.
			NSGraphics.drawAttributedString(entryNameStrBack, new NSPoint(entryNameX + 1, startY + 1));
			NSGraphics.drawAttributedString(entryNameStr, new NSPoint(entryNameX, startY));
			
			NSGraphics.drawAttributedString(categoryNameStrBack, new NSPoint(categoryNameX + 1, startY + yGap + 1));
			NSGraphics.drawAttributedString(categoryNameStr, new NSPoint(categoryNameX, startY + yGap));
			
			NSGraphics.drawAttributedString(createdDateStrBack, new NSPoint(createdDateX + 1, startY + 2 * yGap + 1));
			NSGraphics.drawAttributedString(createdDateStr, new NSPoint(createdDateX, startY + 2 * yGap));

			NSGraphics.drawAttributedString(modifiedDateStrBack, new NSPoint(modifiedDateX + 1, startY + 3 * yGap + 1));
			NSGraphics.drawAttributedString(modifiedDateStr, new NSPoint(modifiedDateX, startY + 3 * yGap));
			
		}
		this.unlockFocus();
	}
}
