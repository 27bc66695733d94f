package com.dorsatix.info.appkit;

import com.apple.cocoa.application.NSButton;
import com.apple.cocoa.application.NSEvent;
import com.apple.cocoa.application.NSFont;
import com.apple.cocoa.application.NSGraphics;
import com.apple.cocoa.application.NSGraphicsContext;
import com.apple.cocoa.application.NSImage;
import com.apple.cocoa.application.NSMenu;
import com.apple.cocoa.application.NSScrollView;
import com.apple.cocoa.application.NSTableColumn;
import com.apple.cocoa.application.NSText;
import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.application.NSView;
import com.apple.cocoa.foundation.NSBundle;
import com.apple.cocoa.foundation.NSPoint;
import com.apple.cocoa.foundation.NSRect;
import com.apple.cocoa.foundation.NSSelector;

/**
 * A custom view holding a table view.
 * It has its own header bar and a box around itself.
 */
public class ListView extends NSView {

    // Static variables
    static NSSelector sortOrderDidChangeSelector = new NSSelector("sortOrderDidChange", new Class[]{Boolean.class});
    /**
     * The name and the single parameter must stay in step with sortMenuButtonClicked below, which
     * the sort button calls as its action.
     */
    static NSSelector sortMenuButtonClickedSelector = new NSSelector("sortMenuButtonClicked", new Class[]{Object.class});
    /**
     * Source rectangle of the header image, 1 wide and 17 tall, which is stretched across the
     * whole header bar.
     */
    static NSRect headerImageRect = new NSRect(0, 0, 1, 17);

    // Internal variables
    protected NSTextField headerTitle;
    protected boolean allowsSorting = false;
    protected boolean sortAscending = true;
    protected NSMenu sortMenu;
    protected Object delegate;

    CustomTableView tableView;

    /** Creates a ListView of the given frame size. */
    public ListView (NSRect frame) {
        super (frame);
        float h = frame.height();

        // Header title
        headerTitle = new NSTextField (new NSRect (1, 1, frame.width() - 2, 16));
        headerTitle.setAutoresizingMask (NSView.WidthSizable);
        headerTitle.setAlignment (NSText.CenterTextAlignment);
        headerTitle.setDrawsBackground (false);
        headerTitle.setBordered (false);
        headerTitle.setEditable (false);
        headerTitle.setFont (TextHelper.FIELD_FONT);
        addSubview (headerTitle);

        // Table view
        tableView = new CustomTableView (new NSRect (0, 0, frame.width() - 2, 400));
        tableView.setAutoresizingMask (NSView.HeightSizable | NSView.WidthSizable);
        tableView.setFocusRingType (1);
        // The column header is hidden because this view draws its own header bar above the table.
        tableView.setHeaderView (null);
        tableView.setRowHeight (15);
        NSTableColumn column = new NSTableColumn ("");
        column.setEditable (false);
        ImageTextCell cell = new ImageTextCell();
        cell.setFont (TextHelper.SYSTEM_FONT);
        cell.setScrollable (true);
        cell.setWraps (false);

        column.setDataCell (cell);
        tableView.addTableColumn (column);

        // Scroll view
        float sh = h - 17 - 2;
        // In flipped coordinates the scroll view starts at 18, below the 17-point header and the
        // 1-point border, and h - 19 leaves a 1-point border at the bottom; for a frame height of
        // 200 it covers y 18 to 199.
        NSScrollView scrollView = new NSScrollView (new NSRect (1, 18, frame.width() - 2, sh));
        scrollView.setAutoresizingMask (NSView.WidthSizable | NSView.HeightSizable);
        scrollView.setHasVerticalScroller (true);
        scrollView.setAutohidesScrollers (true);
        scrollView.setDocumentView (tableView);
        addSubview (scrollView);

        // After the table is placed in the scroll view, its only column takes its full width.
        tableView.sizeLastColumnToFit();
    }

    /** Draws from top to bottom. */
     public boolean isFlipped() {
         return true;
     }

    /** Draws the header bar and a box around the list view. */
    public void drawRect (NSRect rect) {
        // The bar and the box span the whole view, whatever part of it needs redrawing.
        rect = bounds ();
        NSImage headerImage = NSImage.imageNamed ("header");
        // The view is flipped, so the image is flipped too to avoid being drawn upside down.
        headerImage.setFlipped (true);
        if (allowsSorting) {
            // With sorting on, the bar stops 16 points short of the right edge to leave room for
            // the sort menu button.
            headerImage.drawInRect (new NSRect (1, 1, rect.size().width() - 17, 17), headerImageRect, 2, 1.0f);
            NSImage.imageNamed (sortAscending ? "sort_up" : "sort_down").compositeToPoint (new NSPoint (rect.size().width() - 28, 13), 2);
        }
        else headerImage.drawInRect (new NSRect (1, 1, rect.size().width() - 2, 17), headerImageRect, 2, 1.0f);

        TextHelper.GRAY_COLOR.set();                    // Draws a rectangle around the table
        NSGraphics.frameRectWithWidth (rect, 1);
    }

    /** mouseDown is overridden to do nothing. */
    public void mouseDown (NSEvent evt) {
    }

    /** If the sorting is administered by the class and point is in the header bar, changes the sorting; otherwise, does nothing. */
    public void mouseUp (NSEvent evt) {

        // If the sorting is administered by the class and point is in the header bar...
        if (allowsSorting) {
            NSPoint p = convertPointFromView (evt.locationInWindow(), null);
            // Same area as the header bar drawn with sorting on, so clicks on the sort menu strip
            // or the table are ignored.
            if (!new NSRect (1, 1, frame().size().width() - 17, 17).containsPoint (p, true)) return;

            // Changes the sort order
            sortAscending = !sortAscending;
            setNeedsDisplay (true);

            // Notifies the delegate if there is one
            if (delegate != null) try {
                // Any exception from the delegate is ignored, including a delegate that has no
                // matching method.
                sortOrderDidChangeSelector.invoke (delegate, sortAscending ? Boolean.TRUE : Boolean.FALSE);
            }
            catch (Exception e) {}
        }
    }

    // ACCESSORS

    /** Defines if the class should administer the sorting. */
    public void setAllowsSorting (boolean flag) {
        allowsSorting = flag;
    }

    /** Sets the delegate of the class. */
    public void setDelegate (Object anObject) {
        delegate = anObject;
    }

    /** Sets the title in the header bar. */
    public void setHeaderTitle (String title) {
        headerTitle.setStringValue (title);
    }

    /** Sets the menu to show in the sort option button. */
    public void setSortMenu (NSMenu menu) {

        // Sort menu
        sortMenu = menu;

        // Sort button
        NSButton sortButton = new NSButton (new NSRect (frame().size().width() - 16, 1, 15, 17));
        sortButton.setButtonType (5);
        sortButton.setBordered (false);
        sortButton.setImage (NSImage.imageNamed ("sort_menu"));
        sortButton.setAlternateImage (NSImage.imageNamed ("sort_menu_pressed"));
        // These margins keep the button pinned to the right edge and, in this flipped view, to the
        // top.
        sortButton.setAutoresizingMask (NSView.MinXMargin | NSView.MaxYMargin);
        sortButton.setToolTip (NSBundle.localizedString ("TXT_CHANGE_SORT_OPTIONS"));
        sortButton.setTarget (this);
        sortButton.setAction (sortMenuButtonClickedSelector);
        addSubview (sortButton);
    }

    /** Sets the sort order; true means ascending. */
    public void setSortOrder (boolean sortOrder) {
        // This only stores the flag; it neither redraws nor notifies the delegate.
        sortAscending = sortOrder;
    }

    /** Shows the menu when the sort button is clicked. */
    public void sortMenuButtonClicked (NSButton sender) {
        NSGraphicsContext context = NSGraphicsContext.currentContext();
        // Builds a mouse-down 6 points right of and 9 points below the button origin, in window
        // coordinates, so the menu opens over the button.
        NSEvent evt = NSEvent.mouseEvent (NSEvent.LeftMouseDown, convertPointToView (new NSPoint (sender.frame().x() + 6, sender.frame().y() + 9), null), 0, 0, sender.window().windowNumber(), context, 1, 1, 0);
        NSMenu.popUpContextMenu (sortMenu, evt, sender, NSFont.systemFontOfSize (11));
    }

    /** Returns the table view. */
    public CustomTableView getTableView() {
        return tableView;
    }

}
