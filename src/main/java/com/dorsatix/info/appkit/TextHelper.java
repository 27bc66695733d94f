/*
 * Holds shared fonts, colours and text-attribute dictionaries, measures the height of wrapped
 * text, and turns URL-like words into clickable links. Both height methods reuse the one static
 * text container, layout manager and storage wired together below, so each call replaces the text
 * and layout left by the previous call. highlightLinks asks parseLinks for the ranges of
 * whitespace-separated tokens that isURL accepts. It then marks each range blue and underlined and
 * gives it an NSLink value.
 */
package com.dorsatix.info.appkit;

import com.apple.cocoa.application.NSColor;
import com.apple.cocoa.application.NSFont;
import com.apple.cocoa.application.NSFontManager;
import com.apple.cocoa.application.NSLayoutManager;
import com.apple.cocoa.application.NSTextContainer;
import com.apple.cocoa.application.NSTextStorage;
import com.apple.cocoa.application.NSTextView;
import com.apple.cocoa.foundation.NSAttributedString;
import com.apple.cocoa.foundation.NSDictionary;
import com.apple.cocoa.foundation.NSMutableAttributedString;
import com.apple.cocoa.foundation.NSMutableDictionary;
import com.apple.cocoa.foundation.NSRange;
import com.apple.cocoa.foundation.NSSize;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class TextHelper {
	public static NSFont NAME_FONT = NSFont.fontWithNameAndSize("Helvetica Bold", 16);
	public static NSFont TITLE_FONT = NSFont.fontWithNameAndSize("Helvetica Bold", 11);
	public static NSFont FIELD_FONT = NSFont.fontWithNameAndSize("Helvetica", 11);
	public static NSFont NO_ENTRY_FONT = NSFont.fontWithNameAndSize("Helvetica Bold", 12);
	
	public static NSFont PRINT_NAME_FONT = NSFont.fontWithNameAndSize("Helvetica Bold", 10);
	public static NSFont PRINT_TITLE_FONT = NSFont.fontWithNameAndSize("Helvetica Bold", 9);
	public static NSFont PRINT_FIELD_FONT = NSFont.fontWithNameAndSize("Helvetica", 9);	
	
	public static NSFont SYSTEM_FONT = NSFont.systemFontOfSize(11);
	public static NSFont NO_NAME_FONT = NSFontManager.sharedFontManager().fontWithFamily("Helvetica", 1, 5, 11);
	
	public final static NSColor WHITE_COLOR = NSColor.whiteColor();
	public final static NSColor BLACK_COLOR = NSColor.blackColor();
	public final static NSColor GRAY_COLOR = NSColor.grayColor();
	public final static NSColor DARK_GRAY_COLOR = NSColor.colorWithCalibratedRGB(0.50980392f, 0.50980392f, 0.50980392f, 1.0f);
	
	/**
	 * These prefixes count only at the very start of a token, and the check is case-sensitive.
	 */
	protected final static String FTP_URL = "ftp://", HTTP_URL = "http://", HTTPS_URL = "https://"; 
	protected final static String WWW_URL = "www.", MAIL_URL = "mailto:", FEED_URL = "feed://";
	protected static NSDictionary fieldViewDict = new NSDictionary(TextHelper.FIELD_FONT, "NSFont");
	protected static NSMutableDictionary editableFieldViewDict = new NSMutableDictionary();
	
	protected static NSDictionary printFieldViewDict = new NSDictionary(TextHelper.PRINT_FIELD_FONT, "NSFont");
	protected static NSDictionary printNameFieldViewDict = new NSDictionary(TextHelper.PRINT_NAME_FONT, "NSFont");
	
	static {
		editableFieldViewDict.setObjectForKey(TextHelper.FIELD_FONT, "NSFont");
	}
	protected static NSMutableDictionary urlDict = new NSMutableDictionary();
	static {
		// Applied to every link range: underline style 1 and blue text.
		urlDict.setObjectForKey(new Integer(1), "NSUnderline");
		urlDict.setObjectForKey(NSColor.blueColor(), "NSColor");
	}
	
	protected static NSTextContainer tc;
	protected static NSLayoutManager lm;
	protected static NSTextStorage ts;
	static {
		tc = new NSTextContainer();
		tc.setWidthTracksTextView(true);
		tc.setHeightTracksTextView(false);
		
		lm = new NSLayoutManager();
		lm.setBackgroundLayoutEnabled(false);
		
		ts = new NSTextStorage();
		ts.addLayoutManager(lm);
		lm.addTextContainer(tc);
	}
	
	public static int computePrintTextViewHeight(String text, float width, boolean name) {
		// The height of 100000 leaves the text room to grow, so it wraps only at the given width.
		// The result is the height of the used rect, with any fraction dropped by the int cast
		// (27.6 becomes 27).
		tc.setContainerSize(new NSSize(width, 100000));
		
		NSAttributedString as;

		if (name)
			as = new NSAttributedString(text, printNameFieldViewDict);
		else
			as = new NSAttributedString(text, printFieldViewDict);
		
		// Replaces whatever text the shared storage held from an earlier call.
		ts.setAttributedString(as);
		// forces layout before the used rect is read
		lm.glyphRangeForTextContainer(tc);
		return (int) lm.usedRectForTextContainer(tc).height();
	}
	
	public static int computeTextViewHeight(String text, float width, boolean editable) {
		// The container is 8 points wider than the width passed in; for example, 200 gives 208.
		tc.setContainerSize(new NSSize(width + 8, 100000));
		
		NSAttributedString as;
		if (editable)
			as = new NSAttributedString(text, editableFieldViewDict);
		else
			as = new NSAttributedString(text, fieldViewDict);
		
		ts.setAttributedString(as);
		// forces layout before the used rect is read
		lm.glyphRangeForTextContainer(tc);
		return (int) lm.usedRectForTextContainer(tc).height();
	}

	protected static NSAttributedString spaceAttributedString = new NSAttributedString(" ", fieldViewDict);
	public static void highlightLinks(NSMutableAttributedString mas) {
		String str = mas.stringReference().string();
		
		ArrayList ranges = new ArrayList();
		parseLinks(str, ranges);

		Iterator ito = ranges.iterator();
		while (ito.hasNext()) {
			NSRange r = (NSRange) ito.next();
			// When a link ends exactly at the end of the text, a plain space in field attributes
			// is appended first. The range r does not grow, so the space gets no link attributes.
			if ((r.location() + r.length()) == str.length())
				mas.appendAttributedString(spaceAttributedString);
			mas.addAttributesInRange(urlDict, r);
			String sub = str.substring(r.location(), r.location() + r.length());
			
			int index = sub.indexOf(WWW_URL);
			if (index == 0)
				sub = HTTP_URL + sub;
			mas.addAttributeInRange("NSLink", sub, r);
		}
		// Uses the length before any space was appended.
		mas.fixAttributesInRange(new NSRange(0, str.length()));
		ranges.clear();
	}
	
	public static void setTextAndHighlightLinks(NSTextView noteView, String text) {
		NSMutableAttributedString mas = new NSMutableAttributedString(text, fieldViewDict);
		highlightLinks(mas);
		
		// This local ts is the view's own storage, not the shared static one. beginEditing and
		// endEditing wrap the replacement as one batch of changes.
		NSTextStorage ts = noteView.textStorage();
		ts.beginEditing();
		
		ts.setAttributedString(mas);
		
		ts.endEditing();
	}
	
	protected static void parseLinks(String text, List ranges) {
		StringTokenizer st = new StringTokenizer(text);
		int searchFrom = 0;
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			int position = text.indexOf(token, searchFrom);
			searchFrom = position + token.length();
			if (isURL(token)) {
				NSRange range = new NSRange(position, token.length());
				ranges.add(range);
			}
		}
	}
	
	protected static boolean isURL(String str) {
		int index1 = str.indexOf(HTTP_URL);
		int index2 = str.indexOf(HTTPS_URL);
		int index3 = str.indexOf(WWW_URL); 
		int index4 = str.indexOf(FTP_URL);
		int index5 = str.indexOf(MAIL_URL);
		int index6 = str.indexOf(FEED_URL);
		
		if (index1 == 0 || index2 == 0 || index3 == 0 || index4 == 0 || index5 == 0 || index6 == 0)
			return true;
		return false;
	}
}
