/*
 * Prints from the main window and reads the entry names back from the view given to the last print
 * operation. With the source list focused, every entry of the selected source prints. With the
 * record table focused, only the selected rows print. Page Setup attaches a page layout sheet that
 * the sheet answer closes.
 */
package com.dorsatix.info;

import static org.junit.Assert.*;

import com.apple.cocoa.application.NSPageLayout;
import com.apple.cocoa.application.NSPrintOperation;
import com.apple.cocoa.application.NSTextView;
import com.apple.cocoa.application.NSView;
import com.apple.cocoa.foundation.NSArray;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** J33: printing the whole source or the selected entries, and page setup. */
public class PrintTest extends ProgramTestCase {

	/**
	 * Takes each text view that is first in the print view, or that follows a DividerView, as an
	 * entry name, in view order.
	 */
	static List<String> printedNames(NSView printView) {
		List<String> names = new ArrayList<String>();
		NSArray views = printView.subviews();
		// Text views that come after anything other than a divider are left out of the names.
		for (int i = 0; i < views.count(); i++)
			if (views.objectAtIndex(i) instanceof NSTextView && (i == 0 || views.objectAtIndex(i - 1).getClass().getSimpleName().equals("DividerView")))
				names.add(((NSTextView)views.objectAtIndex(i)).string());
		return names;
	}

	@Test
	public void theSourceOrTheSelectionIsPrinted() {
		Controller c = start();
		selectSource(c, "Web");
		newEntry(c, "Mail", "http://mail");
		newEntry(c, "Shop");
		selectSource(c, "All");

		c.mainWindow.makeFirstResponder(c.sourceTableView);
		c.printButtonClick(null);
		// With All selected the whole source prints, and the expected order is Mail, Sample Entry,
		// Shop.
		assertEquals(List.of("Mail", "Sample Entry", "Shop"), printedNames(NSPrintOperation.lastOperation().view()));

		c.mainWindow.makeFirstResponder(c.recordTableView);
		// Row 2 is expected to hold Shop, so only that entry is printed from the selection.
		c.recordTableView.selectRowIndexes(new com.apple.cocoa.foundation.NSIndexSet(2), false);
		c.printButtonClick(null);
		assertEquals(List.of("Shop"), printedNames(NSPrintOperation.lastOperation().view()));

		c.pageSetupButtonClick(null);
		assertTrue(c.mainWindow.attachedSheet() instanceof NSPageLayout);
		// Answering the sheet with return code 1 closes it, leaving no sheet attached.
		answerSheet(c.mainWindow, 1);
		assertNull(c.mainWindow.attachedSheet());
	}
}
