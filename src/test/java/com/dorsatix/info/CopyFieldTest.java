/*
 * Walks the subviews of the entry view and presses and releases the fifth clickable field title.
 * It then expects that field's value on the general pasteboard.
 */
package com.dorsatix.info;

import static org.junit.Assert.*;

import com.apple.cocoa.application.NSPasteboard;
import com.dorsatix.info.appkit.ClickableFieldTitleView;

import org.junit.Test;

/** J37: clicking a field's title in the read-only entry view copies its value. */
public class CopyFieldTest extends ProgramTestCase {

	@Test
	public void clickingAFieldTitleCopiesItsValue() {
		Controller c = start();
		int clicked = 0;
		for (int i = 0; i < c.recordView.subviews().count(); i++) {
			Object view = c.recordView.subviews().objectAtIndex(i);
			// The counter is raised only for title views, because of the &&, so the fifth title is
			// clicked however many other subviews come between.
			if (view instanceof ClickableFieldTitleView && ++clicked == 5) {
				((ClickableFieldTitleView)view).mouseDown(null);
				((ClickableFieldTitleView)view).mouseUp(null);
			}
		}
		assertEquals("john123", NSPasteboard.generalPasteboard().stringForType("NSStringPboardType"));
	}
}
