/*
 * Installs its own scroll listener on the base ListView in every constructor. The caller's
 * listener is kept in a field, because the overridden setOnScrollListener no longer reaches the
 * base class. Direction comes from comparing each onScroll call with the one before it: first the
 * index of the first visible row, then that row's top edge.
 */
package com.zalriza.mossapp.uc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that also reports the direction of each scroll step to an OnDetectScrollListener:
 * onUpScrolling when the rows move up (the user reads further down the list), onDownScrolling
 * when they move down. A listener given to setOnScrollListener still gets every callback, before
 * the direction is reported.
 */
public class PSListView extends ListView {

	private OnScrollListener onScrollListener;
	private OnDetectScrollListener onDetectScrollListener;

	public PSListView(Context context) {
		super(context);
		setListeners();
	}

	public PSListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setListeners();
	}

	public PSListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setListeners();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		onScrollListener = l;
	}

	public void setOnDetectScrollListener(OnDetectScrollListener l) {
		onDetectScrollListener = l;
	}

	private void setListeners() {
		super.setOnScrollListener(new OnScrollListener() {

			// These hold the previous call's first row index and its top. Both start at 0 and are
			// updated after every callback.
			private int oldTop;
			private int oldFirstVisibleItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (onScrollListener != null)
					onScrollListener.onScrollStateChanged(view, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (onScrollListener != null)
					onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

				View first = view.getChildAt(0);
				// An empty list has no child, so its top is taken as 0.
				int top = (first == null) ? 0 : first.getTop();
				if (onDetectScrollListener != null) {
					// The same first row means only its top moved. For example, a top going from
					// -20 to -35 means the rows moved up, so onUpScrolling fires. An equal top
					// reports nothing.
					if (firstVisibleItem == oldFirstVisibleItem) {
						if (top < oldTop)
							onDetectScrollListener.onUpScrolling();
						else if (top > oldTop)
							onDetectScrollListener.onDownScrolling();
					} else if (firstVisibleItem > oldFirstVisibleItem) {
						onDetectScrollListener.onUpScrolling();
					} else {
						onDetectScrollListener.onDownScrolling();
					}
				}
				oldTop = top;
				oldFirstVisibleItem = firstVisibleItem;
			}
		});
	}
}
