/*
 * Supplies wheel items from a fixed array. getItem and getEmptyItem take the view the wheel hands
 * back, or build one through newItemView, then write text into the TextView that getTextView
 * finds. newItemView inflates the layout set with setItemResource, or else makes a centred
 * single-line TextView. Both resource setters must be called before the first view is built,
 * because reused views keep the layout they were first made with.
 */
package com.zalriza.mossapp.Wheeladapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter for an array: item i shows items[i] as text. Each item is a TextView, or the
 * layout given with setItemResource with its text in the view given with setItemTextResource.
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	/** Text size of an item built without a layout, in sp */
	private static final int DEFAULT_TEXT_SIZE = 20;

	private final Context context;
	private final T[] items;
	private int itemResourceId;
	private int itemTextResourceId;
	private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	/**
	 * @param context the context the item views are built in
	 * @param items the items
	 */
	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Sets the layout each item is inflated from.
	 */
	public void setItemResource(int itemResourceId) {
		this.itemResourceId = itemResourceId;
	}

	/**
	 * Sets the TextView, within the item layout, that shows the item's text.
	 */
	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/**
	 * @return the text of the item at index, or null outside the items
	 */
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < items.length) {
			T item = items[index];
			// A null element shows as an empty line, not as the text null.
			return item == null ? "" : item.toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Out-of-range indexes return no view before any view is built or reused, and the same
		// bounds check gives getItemText its null.
		if (index < 0 || index >= items.length) {
			return null;
		}
		if (convertView == null) {
			convertView = newItemView(parent);
		}
		// A reused view still holds its old text until this call overwrites it.
		getTextView(convertView).setText(getItemText(index));
		return convertView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = newItemView(parent);
		}
		getTextView(convertView).setText("");
		return convertView;
	}

	private View newItemView(ViewGroup parent) {
		// 0, the default, means no layout was set. With attachToRoot false, inflate returns the
		// layout's root without adding it to parent.
		if (itemResourceId != 0) {
			return LayoutInflater.from(context).inflate(itemResourceId, parent, false);
		}
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(DEFAULT_TEXT_SIZE);
		text.setSingleLine();
		// 6 dp in pixels: density 2.0 gives 12 px on each side, while density 1.33 gives 7.98,
		// which the cast truncates to 7.
		int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		return text;
	}

	private TextView getTextView(View view) {
		// With no text id set, the item view itself must be the TextView. That holds for views
		// newItemView builds without a layout, but an inflated layout without the id set fails
		// here.
		View text = itemTextResourceId != 0 ? view.findViewById(itemTextResourceId) : view;
		if (text instanceof TextView) {
			return (TextView) text;
		}
		throw new IllegalStateException("The wheel item layout has no TextView for the item text");
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}
}
