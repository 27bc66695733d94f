package com.dorsatix.info.appkit;

import com.apple.cocoa.application.NSBezierPath;
import com.apple.cocoa.application.NSColor;
import com.apple.cocoa.application.NSGraphics;
import com.apple.cocoa.application.NSGraphicsContext;
import com.apple.cocoa.application.NSPrintInfo;
import com.apple.cocoa.application.NSShadow;
import com.apple.cocoa.application.NSText;
import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.application.NSTextView;
import com.apple.cocoa.application.NSView;
import com.apple.cocoa.foundation.NSAttributedString;
import com.apple.cocoa.foundation.NSBundle;
import com.apple.cocoa.foundation.NSDictionary;
import com.apple.cocoa.foundation.NSNotification;
import com.apple.cocoa.foundation.NSNotificationCenter;
import com.apple.cocoa.foundation.NSRange;
import com.apple.cocoa.foundation.NSRect;
import com.apple.cocoa.foundation.NSSelector;
import com.apple.cocoa.foundation.NSSize;
import com.apple.cocoa.foundation.NSUserDefaults;
import com.dorsatix.info.db.Version_1_0.Category;
import com.dorsatix.info.db.Version_1_0.Database;
import com.dorsatix.info.db.Version_1_0.Record;

import java.util.Enumeration;
import java.util.List;

/**
 * Flipped view that lays out one record as a stack of rows in mode NONE, ADD, EDIT, VIEW or
 * PREVIEW. Outside preview, each MovableView added is stored in viewList in the order it was
 * added, and its tag is its index there.
 */
public class RecordView extends NSView {
	public static final int NONE = 0;
	public static final int ADD = 1;
	public static final int EDIT = 2;
	public static final int VIEW = 3;
	public static final int PREVIEW = 4;

	//
	// constants
	//
	static final int INSET_TOP = 44;
	static final int INSET_BOTTOM = 15;
	static final int NAME_HEIGHT = 20;

	static final int TITLE_X = 20;
	static final int TITLE_Y = 38;
	static final int TITLE_WIDTH = 92;
	static final int TITLE_HEIGHT = 15;

	static final int FIELD_SPACING = 33;
	static final int FIELD_X = 116;
	static final int FIELD_Y = 1;
	static final int CATEGORY_TITLE_HEIGHT = 19;
	static final int FIELD_WIDTH = 136;
	static final int FIELD_HEIGHT = 15;
	static final int DIVIDER_GAP = 12;
	static final int DIVIDER_BAR_Y = 27;
	static final int DIVIDER_WIDTH = 40;
	static final int DIVIDER_BAR_HEIGHT = 1;
	static final int TITLE_NOTES_X = 18;
	static final int TITLE_NOTES_Y = 4;
	static final int FIELD_NOTES_HEIGHT = 39;

	static final NSSize MIN_NAME_SIZE = new NSSize(168.0f, NAME_HEIGHT);
	static final NSSize MIN_FIELD_SIZE = new NSSize(168.0f, FIELD_HEIGHT);
	static final NSSize MIN_NOTES_SIZE = new NSSize(168.0f, FIELD_NOTES_HEIGHT);

	static final int VIEW_PARTIAL_HEIGHT = 169;
	static NSColor borderColor = NSColor.colorWithCalibratedRGB(0.21960784F, 0.46666667F, 0.8352941F, 1.0F);

	//
	// instance variables
	//
	Category category;
	MovableView[] viewList;
	int viewCount = 0;
	NSSelector textViewResizeHandlerSelector;
	NSTextField noEntrySelectedText;
	NSTextView trackView;
	int mode;
	int currentSpacing;
	RecordViewDelegate delegate;

//
// constructors
//
	public RecordView(NSRect aFrameRect) {
		super(aFrameRect);

		setAutoresizingMask(NSView.WidthSizable);

		// The selector name and its single NSNotification parameter must match
		// textViewResizeHandler(NSNotification), or resize notifications cannot be delivered.
		textViewResizeHandlerSelector = new NSSelector("textViewResizeHandler", new Class[]{NSNotification.class});

		initNoEntrySelectedView();
	}

//
// static methods
//
	/**
	 * Returns maximum field height without any text wrapping.
	 * @param	numberFields		number of fields for a particular category
	 */
	public static float computeEntryViewHeight(int numberFields, int fieldSpacing) {
		// For example, 3 fields with spacing 33 give 169 + 2 * 33 = 235. Zero or one field gives
		// 169.
		return (numberFields > 1) ? VIEW_PARTIAL_HEIGHT + (fieldSpacing * (numberFields - 1)) : VIEW_PARTIAL_HEIGHT;
	}


//
// instance methods
//
	public void applyFieldSpacing(int numSpaces) {
		// Before any entry is shown there is no list, a category with no fields gets a list of
		// four slots, and a preview leaves its list unfilled; in each case there is nothing to
		// respace.
		if (viewList == null || viewList.length < 5 || mode == PREVIEW) return;

		numSpaces += 15;	// same offset of 15 as in getFieldSpacing()
		if (numSpaces == currentSpacing) return;

		int shift = 0;
		int count = 0;
		int delta = (numSpaces - currentSpacing);	// change in spacing values

		// Both views of field j (indices 2j+1 and 2j+2) move by j * delta, because count steps up
		// only on odd indices. With delta 3, field 1 moves 3 and field 2 moves 6. The first field,
		// at indices 1 and 2, keeps its place.
		for (int i = 3; i < (viewList.length - 3); i++) {
			count += (i % 2);	// count grows on every other view
			shift = delta * count;
			viewList[i].shift(shift);
		}

		// The last three views lie below every field, so they take the final and largest shift. If
		// the loop above ran no iterations, shift is still 0.
		for (int i = viewList.length - 3; i < viewList.length; i++) {
			viewList[i].shift(shift);
		}

		NSSize size = frame().size();
		setFrameSize(new NSSize(size.width(), size.height() + shift));
		display();

		// Recorded only after shifting, since delta is measured from the spacing the views
		// currently use.
		currentSpacing = numSpaces;
	}

	// ***************************************************************************

	public PrintView createPrintView(NSPrintInfo printInfo, Database db, List recordList) {
		// The title column width is measured from an 18-character digit string in the print title
		// font. Field text starts 4 points to the right of it.
		NSDictionary attrs = new NSDictionary(TextHelper.PRINT_TITLE_FONT, "NSFont");
		NSSize textSize = NSGraphics.sizeOfAttributedString(new NSAttributedString("012345678901234567", attrs));
		printInfo.setTopMargin(18.0f);
		printInfo.setLeftMargin(18.0f);
		printInfo.setRightMargin(18.0f);
		printInfo.setBottomMargin(18.0f);

		float paperWidth = printInfo.paperSize().width();
		float paperHeight = printInfo.paperSize().height();
		float borderWidth = 2.0f;
		// For example, paper 612 points wide with 18-point margins leaves a page width of 576.
		float pageWidth = paperWidth - printInfo.leftMargin() - printInfo.rightMargin();
		float pageHeight = paperHeight - printInfo.topMargin() - printInfo.bottomMargin();
		float startX = 1.0f;
		float startY = 1.0f;
		float width = pageWidth - (startX + textSize.width() + 4.0f) - 1.0f;
		float height = 0.0f;
		float x = startX + textSize.width() + 4.0f;
		float y = startY;
		float dividerMargin = 7.0f;

		PrintView view = new PrintView(new NSRect(printInfo.leftMargin(), printInfo.topMargin(), pageWidth, pageHeight));

		for (int i = 0, recordCount = recordList.size(); i < recordCount; i++) {
			Record record = (Record)recordList.get(i);
			Category category = db.getCategory(record.getCategoryId());
			boolean needsDividerMargin = false;

			// Records after the first are separated by a 1-point divider with 7 points above and 7
			// below.
			if (i > 0) {
				y += dividerMargin;
				view.addSubview(new DividerView(new NSRect(startX, y, pageWidth - borderWidth, 1)));
				y += dividerMargin;
			}
			height = TextHelper.computePrintTextViewHeight(record.getName(), width, true);
			PFieldView fieldView = new PFieldView(new NSRect(x, y, width, height), true);
			fieldView.setString(record.getName());
			view.addSubview(fieldView);
			y += height;

			for (int j = 0, numberFields = category.getNumberOfFields(); j < numberFields; j++) {
				if (record.getValue(j).length() != 0) {
					// The first non-empty field after the name gets an 8-point gap, and later ones
					// get 5.
					if (needsDividerMargin) {
						y += 5.0f;
					} else {
						y += 8.0f;
						needsDividerMargin = true;
					}

					PFieldTitleView fieldTitleView = new PFieldTitleView(new NSRect(startX, y, textSize.width(), textSize.height()));
					fieldTitleView.setStringValue(category.getField(j).getLabel());
					view.addSubview(fieldTitleView);

					height = TextHelper.computePrintTextViewHeight(record.getValue(j), width, false);
					fieldView = new PFieldView(new NSRect(x, y, width, height));
					fieldView.setString(record.getValue(j));
					view.addSubview(fieldView);
					y += height;
				}
			}
			if (record.getNotes().length() != 0) {
				if (needsDividerMargin) {
					y += 5.0f;
				} else {
					y += 8.0f;
					needsDividerMargin = true;
				}

				PFieldTitleView fieldTitleView = new PFieldTitleView(new NSRect(startX, y, textSize.width(), textSize.height()));
				fieldTitleView.setStringValue(NSBundle.localizedString("TXT_NOTES"));
				view.addSubview(fieldTitleView);

				height = TextHelper.computePrintTextViewHeight(record.getNotes(), width, false);
				fieldView = new PFieldView(new NSRect(x, y, width, height));
				fieldView.setString(record.getNotes());
				view.addSubview(fieldView);
				y += height;
			}
		}
		// The frame grows only when the content runs past one page's height; otherwise it keeps
		// the page size.
		if (y > pageHeight) {
			view.setFrameSize(new NSSize(pageWidth, y));
		}
		return view;
	}

	// ***************************************************************************

	/** Observe text view resize only when needed! */
	public void didAddSubview(NSView aSubview) {
		switch(mode) {
			// In preview, viewList stays allocated but unfilled and viewCount stays 0.
			case PREVIEW:
				// not observing when previewing; too cumbersome
				// all text field sizes are pre-computed
				return;
			default:
				if (aSubview instanceof MovableView) {
					manageView((MovableView)aSubview);
				}

				if (aSubview instanceof ObservableTextView) {
					observeTextView((CustomTextView)aSubview);
				}
				return;
		}
	}

	/** Returns the user defined field spacing */
	public int getFieldSpacing() {
		// integerForKey yields 0 for a missing key, which falls back to 18. The default spacing is
		// therefore 33, the same as FIELD_SPACING.
		int spacing = NSUserDefaults.standardUserDefaults().integerForKey("FieldSpacing");
		// adds 15 to the user's value; values outside 1..20 fall back to 18
		return 15 + ((spacing < 1) ? 18 : (spacing > 20) ? 18 : spacing);
	}

	/** Returned record contains user entered values (left/right trimmed) */
	public Record getRecord() {
		if (mode != ADD && mode != EDIT) return null;

		// zeroLength marks a view that shows its default text, so its string is read as empty
		// rather than as the placeholder label.
		String name = ((EditableFieldView)viewList[0]).zeroLength ? "" : ((EditableFieldView)viewList[0]).string().trim();
		Record newRecord = new Record(category.getId(), name, category.getNumberOfFields());

		if (category.getNumberOfFields() > 0) {
			// Field editors occupy the even indices 2, 4, ... 2n, and j counts fields alongside
			// them. With 3 fields, x is 6 and i visits 2, 4 and 6.
			for (int i = 2, j = 0, x = 2 + (2 * (category.getNumberOfFields() - 1)); i <= x; j++) {
				if (viewList[i] instanceof EditableFieldView) {
					String value = ((EditableFieldView)viewList[i]).zeroLength ? "" : ((EditableFieldView)viewList[i]).string().trim();
					newRecord.setValue(j, value);
				}
				i += 2;
			}
		}
		// The last managed view is the notes entry. Notes are given no default text, so there is
		// no zeroLength check here.
		newRecord.setNotes(((NSTextView)viewList[viewCount - 1]).string().trim());
		return newRecord;
	}

	/** Returns mode of record view */
	public int getMode() {
		return mode;
	}

	/** Configures no entry selected text view */
	public void initNoEntrySelectedView() {
		noEntrySelectedText = new NSTextField();
		noEntrySelectedText.setEditable(false);
		noEntrySelectedText.setBordered(false);
		noEntrySelectedText.setAutoresizingMask(NSView.WidthSizable);
		noEntrySelectedText.setFont(TextHelper.NO_ENTRY_FONT);
		noEntrySelectedText.setAlignment(NSText.CenterTextAlignment);
		noEntrySelectedText.setStringValue(NSBundle.localizedString("TXT_NO_ENTRY_SELECTED"));
	}

	/** Returns true to flip origin to top left */
	public boolean isFlipped() {
		return true;
	}

	/** Make first record view item the key view */
	public void makeNameFirstResponder() {
		((EditableFieldView)viewList[0]).makeFirstResponder();
	}

	/** Tags the view with its index and adds it to the view list */
	protected void manageView(MovableView aView) {
		// The tag equals the index, which textDidChange and textViewResizeHandler rely on.
		aView.setTag(viewCount);
		viewList[viewCount++] = aView;
	}

	/**
	 * Marks the receiver for redisplay after marked text was inserted.
	 * Note that drawRect also draws the tracking box around the text view.
	 */
	public void markedTextInserted() {
		setNeedsDisplay(true);
	}

	/** Register a notification whenever sub view (text view) changes its frame */
	protected void observeTextView(CustomTextView aTextView) {
		NSNotificationCenter.defaultCenter().addObserver(this, textViewResizeHandlerSelector, "NSViewFrameDidChangeNotification", aTextView);
	}

	/** Unobserves notifications and removes all views */
	public void resetView() {
		// Drops every observation this view registered. Each text view is registered again by
		// didAddSubview when views are re-added.
		NSNotificationCenter.defaultCenter().removeObserver(this, null, null);
		for (Enumeration e = subviews().objectEnumerator(); e.hasMoreElements();) {
			((NSView)e.nextElement()).removeFromSuperview();
		}
		untrackView();
	}

	/** Sets the title shown in the category title view */
	public void setCategoryTitle(String categoryName) {
		// The category title is always the first subview added. In NONE mode only the no-entry
		// text is present.
		if (mode == NONE) return;
		((CategoryTitleView)subviews().objectAtIndex(0)).setTitle(categoryName);
	}

	/** Set the delegate that will respond to record name changes */
	public void setDelegate(RecordViewDelegate delegate) {
		this.delegate = delegate;
	}

	/** Convenience method */
	public void showEditableRecord(Category category, Record record) {
		showEditableRecord(category, record, false);
	}

	/** Creates a record view that is editable; isNewRecord selects ADD mode, otherwise EDIT */
	public void showEditableRecord(Category category, Record record, boolean isNewRecord) {
		// mode is set before resetView and the first addSubview because didAddSubview reads it.
		mode = isNewRecord ? ADD : EDIT;
		resetView();

		currentSpacing = getFieldSpacing();
		this.category = category;

		// Precondition: the view sits inside a scroll view. Its content width sets every field
		// width.
		float viewWidth = enclosingScrollView().contentSize().width();
		float maxViewHeight = computeEntryViewHeight(category.getNumberOfFields(), currentSpacing);

		viewCount = 0;
		// The list must exist before the first addSubview below, since manageView writes into it.
		viewList = new MovableView[((category.getNumberOfFields() + 1) * 2) + 2];	// (fields + name) x (title + entry) + notes title + notes entry

		CategoryTitleView categoryTitle = new CategoryTitleView(new NSRect(TITLE_X, 5, viewWidth - (2 * TITLE_X), CATEGORY_TITLE_HEIGHT),
			category.getName(), category.getColor());
		addSubview(categoryTitle);

		int fieldRef = INSET_TOP;	// top of the current row
		float fieldWidth = viewWidth - FIELD_WIDTH;

		EditableFieldView nameView = new EditableFieldView(new NSRect(FIELD_X, fieldRef, fieldWidth, NAME_HEIGHT), true);
		nameView.setDelegate(this);
		if (record.getName().length() == 0) {
			nameView.setDefaultText(NSBundle.localizedString("TXT_NAME"));
		} else {
			nameView.setString(record.getName());
		}
		addSubview(nameView);
		fieldRef += TITLE_Y;

		NSView previousKeyView = nameView;
		float fieldHeight;

		FieldTitleView title;
		EditableFieldView editor;
		int textHeight;
		float heightDelta;

		for (int i = 0, x = category.getNumberOfFields(); i < x; i++) {
			if (i > 0) {
				fieldRef += currentSpacing;
			}
			// create field title
			title = new FieldTitleView(new NSRect(TITLE_X, fieldRef, TITLE_WIDTH, TITLE_HEIGHT));
			title.setStringValue(category.getField(i).getLabel());
			addSubview(title);

			// create editable field
			textHeight = TextHelper.computeTextViewHeight(record.getValue(i), (viewWidth - FIELD_WIDTH), true);
			// A value that wraps past one line grows both this field and the whole view. The extra
			// height also pushes later rows down through fieldRef.
			if (textHeight <= FIELD_HEIGHT) {
				fieldHeight = FIELD_HEIGHT;
				heightDelta = 0;
			} else {
				fieldHeight = textHeight;
				heightDelta = fieldHeight - FIELD_HEIGHT;
				maxViewHeight += heightDelta;
			}
			editor = new EditableFieldView(new NSRect(FIELD_X, fieldRef + FIELD_Y, fieldWidth, fieldHeight));
			editor.setMinSize(MIN_FIELD_SIZE);
			editor.setDelegate(this);
			if (record.getValue(i).length() == 0) {
				editor.setDefaultText(category.getField(i).getLabel());
			} else {
				editor.setString(record.getValue(i));
			}
			addSubview(editor);
			// Tab order runs from the name through each field editor in turn and ends at the
			// notes.
			previousKeyView.setNextKeyView(editor);
			previousKeyView = editor;
			// Truncates to whole points; for example, 44 plus a delta of 17.6 gives 61.
			fieldRef = (int)(fieldRef + heightDelta);
		}

		fieldRef += DIVIDER_BAR_Y;
		addSubview(new DividerView(new NSRect(TITLE_X, fieldRef, viewWidth - (2 * TITLE_X), DIVIDER_BAR_HEIGHT)));

		fieldRef += TITLE_NOTES_Y;
		NotesFieldTitleView notesTitle = new NotesFieldTitleView(new NSRect(TITLE_NOTES_X, fieldRef, TITLE_WIDTH, TITLE_HEIGHT));
		addSubview(notesTitle);
		fieldRef++;

		// Empty notes skip measuring and get the minimum height of 39.
		textHeight = (record.getNotes().length() == 0) ? 0 :
			TextHelper.computeTextViewHeight(record.getNotes(), (viewWidth - FIELD_WIDTH), false);
		if (textHeight <= FIELD_NOTES_HEIGHT) {
			fieldHeight = FIELD_NOTES_HEIGHT;
		} else {
			fieldHeight = textHeight;
			maxViewHeight += fieldHeight - FIELD_NOTES_HEIGHT;
		}
		EditableNotesFieldView notesView = new EditableNotesFieldView(new NSRect(FIELD_X, fieldRef, (viewWidth - FIELD_WIDTH), fieldHeight));
		notesView.setMinSize(MIN_NOTES_SIZE);
		notesView.setString(record.getNotes());
		addSubview(notesView);

		previousKeyView.setNextKeyView(notesView);
		setFrameSize(new NSSize(viewWidth, maxViewHeight));
	}

	/** No entry was selected from category/record outline view list */
	public void showNoEntrySelected() {
		mode = NONE;
		resetView();
		// Uses the superview's width, unlike the other show methods, which read the scroll view's
		// content size.
		float viewWidth = superview().frame().width();
		float height = 70.0f;
		noEntrySelectedText.setFrame(new NSRect(TITLE_X, 50, viewWidth - (2 * TITLE_X), 20));
		setFrameSize(new NSSize(viewWidth, height));
		addSubview(noEntrySelectedText);
	}

	/**
	 * Shows the layout of a category with its field labels as placeholder text.
	 * The view's frame is first set to the width of the scroll view.
	 */
	public void showPreviewRecord(Category category) {
		mode = PREVIEW;
		resetView();

		currentSpacing = getFieldSpacing();

		this.category = category;

		float viewWidth = enclosingScrollView().contentSize().width();
		float maxViewHeight = computeEntryViewHeight(category.getNumberOfFields(), currentSpacing);

		setFrame(new NSRect(0, 0, viewWidth, maxViewHeight));

		viewCount = 0;
		viewList = new MovableView[((category.getNumberOfFields() + 1) * 2) + 2];	// (fields + name) x (title + entry) + notes title + notes entry

		CategoryTitleView categoryTitle = new CategoryTitleView(new NSRect(TITLE_X, 5, viewWidth - (2 * TITLE_X), CATEGORY_TITLE_HEIGHT),
			category.getName(), category.getColor());
		addSubview(categoryTitle);

		int fieldRef = INSET_TOP;	// top of the current row
		float fieldHeight = FIELD_HEIGHT;
		float fieldWidth = viewWidth - FIELD_WIDTH;

		FieldView nameView = new FieldView(new NSRect(FIELD_X, fieldRef, fieldWidth, NAME_HEIGHT), true);
		nameView.setDefaultText(NSBundle.localizedString("TXT_NAME"));
		addSubview(nameView);
		fieldRef += TITLE_Y;

		FieldTitleView title;
		FieldView editor;
		SecureFieldView secure;
		int textHeight;
		float heightDelta = 0;

		for (int i = 0, x = category.getNumberOfFields(); i < x; i++) {
			if (i > 0) fieldRef += currentSpacing;	// space it out a bit for practical use
			// create field title
			title = new FieldTitleView(new NSRect(TITLE_X, fieldRef, TITLE_WIDTH, TITLE_HEIGHT));
			title.setStringValue(category.getField(i).getLabel());
			addSubview(title);

			// Hidden fields get a fixed single-line secure field one point higher than normal
			// editors, and they add no extra height.
			if (category.getField(i).isHidden()) {
				heightDelta = 0;
				// creates secure field and sets its text (obscurely)
				secure = new SecureFieldView(new NSRect(FIELD_X, fieldRef - 1, fieldWidth, FIELD_HEIGHT));
				secure.setStringValue(category.getField(i).getLabel());
				secure.setToolTip(category.getField(i).getLabel());
				addSubview(secure);
			} else {
				// The label is the placeholder text, so the preview field's height is measured
				// from it.
				textHeight = TextHelper.computeTextViewHeight(category.getField(i).getLabel(), (viewWidth - FIELD_WIDTH), false);
				if (textHeight <= FIELD_HEIGHT) {
					fieldHeight = FIELD_HEIGHT;
				} else {
					fieldHeight = textHeight;
				}
				heightDelta = fieldHeight - FIELD_HEIGHT;
				maxViewHeight += heightDelta;
				// create field
				editor = new FieldView(new NSRect(FIELD_X, fieldRef + FIELD_Y, fieldWidth, fieldHeight));
				editor.setMinSize(MIN_FIELD_SIZE);
				editor.setDefaultText(category.getField(i).getLabel());
				addSubview(editor);
			}
			fieldRef = (int)(fieldRef + heightDelta);
		}

		fieldRef += DIVIDER_BAR_Y;
		addSubview(new DividerView(new NSRect(TITLE_X, fieldRef, viewWidth - (2 * TITLE_X), DIVIDER_BAR_HEIGHT)));

		fieldRef += TITLE_NOTES_Y;
		NotesFieldTitleView notesTitle = new NotesFieldTitleView(new NSRect(TITLE_NOTES_X, fieldRef, TITLE_WIDTH, TITLE_HEIGHT));
		addSubview(notesTitle);

		fieldRef++;
		NotesFieldView notesView = new NotesFieldView(new NSRect(FIELD_X, fieldRef, (viewWidth - FIELD_WIDTH), FIELD_NOTES_HEIGHT));
		notesView.setMinSize(MIN_NOTES_SIZE);
		addSubview(notesView);
		setFrameSize(new NSSize(viewWidth, maxViewHeight));
		display();
	}

	// ***************************************************************************

	/**
	 * Creates a read-only record view.
	 * Only non-empty fields are used to formulate record view height! The view's
	 * frame is first set to the width of the scroll view.
	 */
	public void showReadonlyRecord(Category category, Record record) {
		mode = VIEW;
		resetView();

		currentSpacing = getFieldSpacing();
		this.category = category;

		// first pass -- determine written fields count
		int writtenCount = 0;
		// The first pass counts non-empty values, so the view height and viewList cover only the
		// fields that will be shown.
		for (int i = 0, x = record.getNumberOfFields(); i < x; i++) {
			if (record.getValue(i).length() == 0) continue;
			writtenCount++;
		}

		float viewWidth = enclosingScrollView().contentSize().width();
		float fieldHeight = FIELD_HEIGHT;
		float maxViewHeight = computeEntryViewHeight(writtenCount, currentSpacing);

		setFrame(new NSRect(0, 0, viewWidth, maxViewHeight));

		viewCount = 0;
		viewList = new MovableView[((writtenCount + 1) * 2) + 2];	// (fields + name) x (title + entry) + notes title + notes entry

		CategoryTitleView categoryTitle = new CategoryTitleView(new NSRect(TITLE_X, 5, viewWidth - (2 * TITLE_X), CATEGORY_TITLE_HEIGHT),
			category.getName(), category.getColor());
		addSubview(categoryTitle);

		int fieldRef = INSET_TOP;	// top of the current row
		float fieldWidth = viewWidth - FIELD_WIDTH;

		FieldView nameView = new FieldView(new NSRect(FIELD_X, fieldRef, fieldWidth, NAME_HEIGHT), true);
		nameView.setString(record.getName());
		addSubview(nameView);
		fieldRef += TITLE_Y;

		ClickableFieldTitleView clickView;
		FieldView editor;
		SecureFieldView secure;
		int textHeight;
		float heightDelta = 0;

		// now do complete second pass
		for (int i = 0, x = record.getNumberOfFields(), count = 0; i < x; i++) {
			if (record.getValue(i).length() == 0) continue;
			// count tracks shown fields only, so spacing goes between shown rows and never before
			// the first.
			if (count++ > 0) fieldRef += currentSpacing;	// space it out a bit for practical use
			// create clickable field title
			clickView = new ClickableFieldTitleView(new NSRect(TITLE_X, fieldRef, TITLE_WIDTH, TITLE_HEIGHT));
			clickView.setStringValue(category.getField(i).getLabel());
			addSubview(clickView);

			// Hidden values get a fixed single-line secure field and add no extra height.
			if (category.getField(i).isHidden()) {
				heightDelta = 0;
				// creates secure field and sets its text (obscurely)
				secure = new SecureFieldView(new NSRect(FIELD_X, fieldRef - 1, fieldWidth, FIELD_HEIGHT));
				secure.setStringValue(record.getValue(i));
				secure.setToolTip(record.getValue(i));
				clickView.setField(secure);
				addSubview(secure);
			} else {
				textHeight = TextHelper.computeTextViewHeight(record.getValue(i), (viewWidth - FIELD_WIDTH), false);
				if (textHeight <= FIELD_HEIGHT) {
					fieldHeight = FIELD_HEIGHT;
				} else {
					fieldHeight = textHeight;
				}
				heightDelta = fieldHeight - FIELD_HEIGHT;
				maxViewHeight += heightDelta;
				// create field
				editor = new FieldView(new NSRect(FIELD_X, fieldRef + FIELD_Y, fieldWidth, fieldHeight));
				editor.setMinSize(MIN_FIELD_SIZE);
				TextHelper.setTextAndHighlightLinks(editor, record.getValue(i));
				clickView.setField(editor);
				addSubview(editor);
			}
			fieldRef = (int)(fieldRef + heightDelta);
		}

		fieldRef += DIVIDER_BAR_Y;
		addSubview(new DividerView(new NSRect(TITLE_X, fieldRef, viewWidth - (2 * TITLE_X), DIVIDER_BAR_HEIGHT)));

		fieldRef += TITLE_NOTES_Y;
		NotesFieldTitleView notesTitle = new NotesFieldTitleView(new NSRect(TITLE_NOTES_X, fieldRef, TITLE_WIDTH, TITLE_HEIGHT));
		addSubview(notesTitle);

		fieldRef++;
		textHeight = (record.getNotes().length() == 0) ? 0 :
			TextHelper.computeTextViewHeight(record.getNotes(), (viewWidth - FIELD_WIDTH), false);
		if (textHeight <= FIELD_NOTES_HEIGHT) {
			fieldHeight = FIELD_NOTES_HEIGHT;
		} else {
			fieldHeight = textHeight;
			maxViewHeight += fieldHeight - FIELD_NOTES_HEIGHT;
		}
		NotesFieldView notesView = new NotesFieldView(new NSRect(FIELD_X, fieldRef, (viewWidth - FIELD_WIDTH), fieldHeight));
		notesView.setMinSize(MIN_NOTES_SIZE);
		TextHelper.setTextAndHighlightLinks(notesView, record.getNotes());
		addSubview(notesView);
		setFrameSize(new NSSize(viewWidth, maxViewHeight));
	}


//
// notifications
//
	/**
	 * We show or hide "Name" or category/field name colored text depending on whether or
	 * not we have zero length text. And of course, we need to set a boolean for receiver.
	 */
	public void textDidChange(NSNotification aNotification) {
		EditableFieldView textView = ((EditableFieldView)aNotification.object());
		// The delegate hears every name change, including a change to an empty string, so it must
		// be set before editing starts.
		if (textView.tag() == 0) {
			delegate.recordViewNameChangedTo(textView.string());
		}
		if (textView.string().length() == 0) {
			textView.zeroLength = true;
			switch(textView.tag()) {
				case 0:
					textView.setSelectedDefaultText(NSBundle.localizedString("TXT_NAME"));
					break;
				default:
					// subtract off title field tags
					textView.setSelectedDefaultText(category.getField(textView.tag() - ((textView.tag() / 2) + 1)).getLabel());
					break;
			}
		} else if (textView.zeroLength) {
			textView.zeroLength = false;
			textView.resetTextColor();
		}
		setNeedsDisplay(true);
	}

	/**
	 * Invoked by notification center when a text view ends editing. If editing
	 * ended with text movement code 16 (return), makes the next valid key view
	 * the first responder.
	 */
	public void textDidEndEditing(NSNotification aNotification) {
		CustomTextView view = (CustomTextView)aNotification.object();
		try {
			Integer resultCode = ((Integer)aNotification.userInfo().objectForKey("NSTextMovement"));
			if (resultCode.intValue() == 16) {
				NSView nextView = view.nextValidKeyView();
				window().makeFirstResponder(nextView);
			}
		} catch(NumberFormatException e) {
			// does nothing
		}
	}

	public void textViewResizeHandler(NSNotification aNotification) {
		CustomTextView textView = (CustomTextView)aNotification.object();

		float frameHeight = textView.frame().height();
		// height holds the last height seen, so an unchanged frame height shifts nothing.
		if (frameHeight == textView.height) return;

		float heightDelta = frameHeight - textView.height;
		textView.height = frameHeight;	// record new height

		// if not the last view, shift all views after it down/up accordingly
		if (textView.tag() != (viewCount - 1)) {
			for (int i = textView.tag() + 1; i < viewCount; i++) {
				viewList[i].shift(heightDelta);
			}
		}

		NSSize size = frame().size();	// adjust record height (auto scroll bar maintenance)
		setFrameSize(new NSSize(size.width(), size.height() + heightDelta));
		display();
	}

//
// track text view
//
	/**
	 * Turns on tracking around text view; frame will be drawn around text view
	 * after receiver is sent display. See untrackView() to turn off.
	 */
	public void trackView(NSTextView aView) {
		trackView = aView;
		setNeedsDisplay(true);
	}

	/** Turns off tracking around text view if one is being viewed */
	public void untrackView() {
		trackView = null;
		setNeedsDisplay(true);
	}

//
// drawing
//
	/** Fills bounds with white and draws the tracking box around the tracked text view, if any */
	public void drawRect(NSRect rect) {
		NSColor.whiteColor().set();
		NSBezierPath.fillRect(bounds());

		if (trackView == null) return;

		NSRange glyphRange = trackView.layoutManager().glyphRangeForCharacterRange(new NSRange(0, trackView.string().length()), null);
		NSRect boundingRect = trackView.layoutManager().boundingRectForGlyphRange(glyphRange, trackView.textContainer());

		NSShadow shadow = new NSShadow();
		shadow.setShadowColor(NSColor.grayColor());
		shadow.setShadowOffset(new NSSize(0.0f, -4.0f));
		shadow.setShadowBlurRadius(6.5f);

		// In the flipped view, subtracting from y moves the rectangle up. The border reaches one
		// point beyond the filled box at both top and bottom.
		NSRect backRect = new NSRect(trackView.frame().x() - 2, trackView.frame().y() - 1, boundingRect.width() + 6, boundingRect.height() + 2);
		NSRect borderRect = new NSRect(trackView.frame().x() - 2, trackView.frame().y() - 2, boundingRect.width() + 6, boundingRect.height() + 4);
		NSBezierPath path = NSBezierPath.bezierPathWithRect(backRect);

		// Saving and restoring keeps the shadow on the filled box only, so the border is drawn
		// without it.
		NSGraphicsContext.saveGraphicsContext();
		NSColor.whiteColor().setFill();
		shadow.set();
		path.fill();
		NSGraphicsContext.restoreGraphicsContext();

		borderColor.set();
		NSGraphics.frameRect(borderRect);
	}

}
