/*
 * Draws a vertical picker by asking its adapter for item views, measuring them off-screen and
 * painting them at offsets around the middle; it holds no child views. Its state is currentItem
 * plus scrollingOffset, the number of pixels the wheel is turned away from that item. Dragging
 * changes the offset and steps currentItem each time half an item passes the middle. Lifting the
 * finger, or a tap, calls setCurrentItem, which clears the offset and tells the listener. Item
 * views are cached by index and dropped when the adapter reports a change or the content width
 * changes.
 */
package com.zalriza.mossapp.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.zalriza.mossapp.Wheeladapter.WheelViewAdapter;

/**
 * Vertical wheel picker. It shows a few items of its adapter around the current one, which sits in
 * the middle between two lines. Dragging turns the wheel; on release it snaps to the item nearest
 * the middle, and a tap on an item above or below turns the wheel to it. Each time the wheel comes
 * to rest the listener set with setListner is told the current item.
 */
public class WheelView extends View {

	/** Items shown: the current one and two above and below it. */
	private static final int VISIBLE_ITEMS = 5;

	/** Item height used until an item view has been measured. */
	private static final int DEF_ITEM_HEIGHT_DP = 36;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private boolean isCyclic = false;

	// Offset of the wheel from the current item, in pixels (positive = turned down)
	private int scrollingOffset = 0;
	/**
	 * lastTouchY is where the previous move left off and gives each move's delta; downTouchY stays
	 * at the press point and decides when a touch becomes a drag.
	 */
	private float lastTouchY, downTouchY;
	private boolean isDragging;
	private final int touchSlop;

	// Item views by index, measured against the width they were built for
	private final SparseArray<View> itemViews = new SparseArray<View>();
	/**
	 * -1 means no width yet, so the first lookup always starts a fresh cache.
	 */
	private int itemViewsWidth = -1;
	// Parent handed to the adapter when it inflates an item view; never laid out itself
	private final LinearLayout itemsParent;

	private final Paint linePaint = new Paint();

	private scrollingDone listener;
	/**
	 * Handed back unchanged, so one listener can serve several wheels.
	 */
	private int listenerTag;

	/**
	 * Registered on the adapter in setViewAdapter. Either kind of change drops the cached views
	 * and clears the offset.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			itemsChanged();
		}

		@Override
		public void onInvalidated() {
			itemsChanged();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		itemsParent = new LinearLayout(context);
		itemsParent.setOrientation(LinearLayout.VERTICAL);
		// 8 dp, turned into pixels once.
		touchSlop = (int) (8 * getResources().getDisplayMetrics().density);
		linePaint.setColor(Color.GRAY);
		// At least one pixel wide, so the lines still show on low-density screens.
		linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
		setClickable(true);
	}

	/**
	 * Sets who is told when the wheel comes to rest, and the tag it is told with.
	 */
	public void setListner(int tag, scrollingDone listener) {
		this.listenerTag = tag;
		this.listener = listener;
	}

	/**
	 * Sets the items of the wheel. The wheel starts again at the first item.
	 */
	public void setViewAdapter(WheelViewAdapter adapter) {
		// The old adapter is unhooked first, so its later changes no longer reach this wheel.
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		// Reset before itemsChanged, which only pulls back an index that is too large; the
		// listener is not told.
		currentItem = 0;
		itemsChanged();
	}

	/**
	 * A cyclic wheel goes on from the last item to the first one and back.
	 */
	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		// Only redraws. The current index stays, and later drags and taps wrap past the ends.
		invalidate();
	}

	/**
	 * Turns the wheel to the given item (an index outside the items is taken as the nearest end)
	 * and tells the listener, as the wheel now rests there.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		// An empty wheel keeps its state and tells no one.
		if (count == 0) {
			return;
		}
		// For example, with 5 items, index 7 becomes 2 on a cyclic wheel and 4 on a plain one.
		currentItem = isCyclic ? wrap(index, count) : Math.max(0, Math.min(index, count - 1));
		scrollingOffset = 0;
		invalidate();
		// Called even when the index has not changed, so a drag released on its own item still
		// reports it.
		notifyScrollingDone();
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private static int wrap(int index, int count) {
		// Java's % keeps the sign of the index, so count is added before the second %. With 5
		// items, -1 gives (-1 + 5) % 5 = 4.
		return ((index % count) + count) % count;
	}

	private void itemsChanged() {
		// Views built from the old data are dropped and rebuilt at the next measure or draw.
		itemViews.clear();
		int count = getItemsCount();
		// When the data shrinks, the current item moves to the new last one; an empty adapter
		// leaves it at 0.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		scrollingOffset = 0;
		// Item heights may have changed, so the wheel is measured again.
		requestLayout();
		invalidate();
	}

	private void notifyScrollingDone() {
		// Nothing is reported for an empty wheel.
		if (listener != null && getItemsCount() > 0) {
			listener.OnScrollingDone(listenerTag, currentItem);
		}
	}

	// region item views

	/** The view of the item at a wheel position, or null where a non-cyclic wheel has none. */
	private View getItemView(int index, int width) {
		int count = getItemsCount();
		if (count == 0) {
			return null;
		}
		if (isCyclic) {
			index = wrap(index, count);
		} else if (index < 0 || index >= count) {
			return null;
		}
		// Views are measured against a single width, so a new content width drops them all to be
		// measured again.
		if (width != itemViewsWidth) {
			itemViews.clear();
			itemViewsWidth = width;
		}
		// The cache is keyed by the wrapped index, so on a cyclic wheel the same view is drawn
		// wherever its item repeats.
		View view = itemViews.get(index);
		if (view == null) {
			// itemsParent is never laid out or drawn; it only serves as the parent passed to the
			// adapter, and this code never adds the view to it.
			view = viewAdapter.getItem(index, null, itemsParent);
			measureItem(view, width);
			itemViews.put(index, view);
		}
		return view;
	}

	private void measureItem(View view, int width) {
		// Before layout the content width is 0, so the item is measured at the width it wants;
		// once the wheel has a width, that exact width is used.
		int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// Laid out at the origin because items are drawn by translating the canvas, not by placing
		// them.
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
	}

	private int getContentWidth() {
		return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
	}

	/**
	 * Every row is taken to be as tall as the current item's view. The 36 dp default covers an
	 * empty wheel or a view that measures 0 high.
	 */
	private int getItemHeight() {
		View first = getItemView(currentItem, getContentWidth());
		if (first != null && first.getMeasuredHeight() > 0) {
			return first.getMeasuredHeight();
		}
		return (int) (DEF_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
	}

	// endregion

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// When the parent does not fix the width, the wheel asks for the current item's own width
		// plus padding, capped under AT_MOST.
		if (widthMode != MeasureSpec.EXACTLY) {
			int wanted = getPaddingLeft() + getPaddingRight();
			View item = getItemView(currentItem, getContentWidth());
			wanted += item == null ? 0 : item.getMeasuredWidth();
			wanted = Math.max(wanted, getSuggestedMinimumWidth());
			width = widthMode == MeasureSpec.AT_MOST ? Math.min(wanted, width) : wanted;
		}
		int itemHeight = getItemHeight();
		// Five rows high. For example, 40 px items with 10 px top and bottom padding ask for 5 *
		// 40 + 20 = 220 px.
		int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getContentWidth();
		int itemHeight = getItemHeight();
		// The top of the middle row; a 220 px view with 40 px items puts it at (220 - 40) / 2 =
		// 90.
		int centerTop = (getHeight() - itemHeight) / 2;
		// One row beyond the visible two on each side (3 with 5 visible), so an item scrolling in
		// at an edge is drawn before it is fully inside.
		int half = VISIBLE_ITEMS / 2 + 1;

		for (int i = -half; i <= half; i++) {
			View view = getItemView(currentItem + i, width);
			// A non-cyclic wheel has no rows before its first item or after its last, so those
			// slots stay blank.
			if (view == null) {
				continue;
			}
			// Row i sits i item heights from the middle, shifted by the drag offset.
			int top = centerTop + i * itemHeight + scrollingOffset;
			canvas.save();
			// Clipping to the padded area keeps rows that are partly scrolled out from drawing
			// over the padding.
			canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
			canvas.translate(getPaddingLeft(), top);
			view.draw(canvas);
			canvas.restore();
		}

		// The middle item sits between two lines
		canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
		canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false for a disabled or empty wheel lets the touch go to views below it.
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = downTouchY = event.getY();
			isDragging = false;
			if (getParent() != null) {
				// Keeps a scrolling parent from taking the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;

		case MotionEvent.ACTION_MOVE:
			// Movement within touchSlop of the press is ignored, so a slightly shaky tap still
			// counts as a tap.
			if (!isDragging && Math.abs(event.getY() - downTouchY) > touchSlop) {
				isDragging = true;
			}
			if (isDragging) {
				// Only the motion since the last event is applied; the cast drops any fraction of
				// a pixel.
				scrollBy((int) (event.getY() - lastTouchY));
				lastTouchY = event.getY();
			}
			return true;

		case MotionEvent.ACTION_UP:
			if (isDragging) {
				// Snap to the item nearest the middle
				setCurrentItem(currentItem);
			} else {
				// A tap turns the wheel to the item tapped
				int itemHeight = getItemHeight();
				// Rows from the middle to the touch, rounded. On a 220 px view with 40 px rows, a
				// tap at y = 190 gives round((190 - 110) / 40) = 2, two items below.
				int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
				// setCurrentItem clamps or wraps a tap that lands beyond the ends.
				setCurrentItem(currentItem + rows);
				performClick();
			}
			isDragging = false;
			return true;

		case MotionEvent.ACTION_CANCEL:
			// A cancelled drag keeps the item it reached, drops the offset and does not tell the
			// listener.
			isDragging = false;
			scrollingOffset = 0;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	/** Turns the wheel by dy pixels; the current item follows the item passing the middle. */
	private void scrollBy(int dy) {
		int count = getItemsCount();
		int itemHeight = getItemHeight();
		// A positive dy turns the wheel down, bringing earlier items to the middle.
		scrollingOffset += dy;

		// Each time the offset passes half an item, the neighbour becomes current and the offset
		// moves back by one item height, so it stays within half an item of the new one. With 40
		// px items, an offset of 45 makes item 3 into item 2 and leaves an offset of 5.
		while (scrollingOffset > itemHeight / 2) {
			// A plain wheel at its first item cannot step further, and the clamp below then holds
			// the offset.
			if (!isCyclic && currentItem == 0) {
				break;
			}
			currentItem = isCyclic ? wrap(currentItem - 1, count) : currentItem - 1;
			scrollingOffset -= itemHeight;
		}
		while (scrollingOffset < -itemHeight / 2) {
			if (!isCyclic && currentItem == count - 1) {
				break;
			}
			currentItem = isCyclic ? wrap(currentItem + 1, count) : currentItem + 1;
			scrollingOffset += itemHeight;
		}
		// A non-cyclic wheel stops at its first and last items
		if (!isCyclic) {
			if (currentItem == 0) {
				// Caps the pull past the first item at half an item; the check at 1059 does the
				// same past the last.
				scrollingOffset = Math.min(scrollingOffset, itemHeight / 2);
			}
			if (currentItem == count - 1) {
				scrollingOffset = Math.max(scrollingOffset, -itemHeight / 2);
			}
		}
		// Only redraws; the listener is told when the finger lifts.
		invalidate();
	}
}
