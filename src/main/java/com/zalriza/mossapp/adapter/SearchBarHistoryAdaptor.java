/*
 * Fills a search dropdown with either plain suggestion strings or a search history. In history
 * mode, the rows are a "your history" header, then one row per string shifted down by one, then a
 * "clear history" row. Clickable rows get the caller's listener, and their tag tells the listener
 * which kind of row was tapped: "0" for an entry and "1" for clear history. The header row gets no
 * listener and no tag. The row count is fixed in the four-argument constructor from the array
 * length at that time.
 */
package com.zalriza.mossapp.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.timbago.timbago.R;

public class SearchBarHistoryAdaptor extends BaseAdapter
{
	private LayoutInflater layoutInflater = null;
	private String[] objList = null;
	private String objBean;
	private int rowCount;

	private Context context;
	/**
	 * When true, two extra rows surround the strings and every string index is offset by one.
	 */
	private boolean isHistory;
	private OnClickListener click;

	public SearchBarHistoryAdaptor(Context context, String[] objList)
	{
		this.objList = objList;

		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
	}

	public SearchBarHistoryAdaptor(Context context, String[] objList, boolean isHistory, OnClickListener click)
	{
		this.objList = objList;
		this.context = context;
		this.isHistory = isHistory;
		this.click = click;

		layoutInflater = LayoutInflater.from(this.context);
		if (isHistory)
		{
			// For example, three history strings give five rows: header at 0, strings at 1 to 3,
			// clear history at 4.
			rowCount = objList.length + 2;
		}
		else
		{
			rowCount = objList.length;
		}

	}

	@Override
	public int getCount()
	{
		return rowCount;
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// History mode still draws with an empty array, showing just the header and the clear row
		// (rowCount 2).
		if (objList != null && (objList.length > 0 || isHistory))
		{
			Viewholder holder;
			if (convertView == null)
			{
				holder = new Viewholder();

				convertView = layoutInflater.inflate(R.layout.activity_searchbar_items, null);
				holder.txtSearchItem = (TextView) convertView.findViewById(R.id.txtSearchItem);
				holder.img_search_icon = (ImageView) convertView.findViewById(R.id.img_search_icon);
				holder.underLineView = (View) convertView.findViewById(R.id.underLineView);
				convertView.setTag(holder);
			}
			else
			{
				holder = new Viewholder();
				holder = (Viewholder) convertView.getTag();
			}

			// display first history index is your history when show history
			if (position == 0 && isHistory)
			{
				// Every branch sets gravity, icon visibility, listener and tag, because a recycled
				// row keeps whatever the previous binding left there.
				holder.img_search_icon.setVisibility(View.INVISIBLE);
				objBean = context.getResources().getString(R.string.YourHistory);
				holder.txtSearchItem.setText(objBean);
				holder.txtSearchItem.setGravity(Gravity.LEFT);
				// Removing the listener and tag keeps a recycled header row from acting like an
				// entry or the clear button.
				holder.txtSearchItem.setOnClickListener(null);
				holder.txtSearchItem.setTag(null);
			}
			else if (position == (objList.length + 1) && isHistory)// display last history index is clear your history when show history
			{
				// Row objList.length + 1 is the last row in history mode, for example row 4 with
				// three strings.
				holder.txtSearchItem.setGravity(Gravity.CENTER);
				holder.img_search_icon.setVisibility(View.GONE);
				objBean = context.getResources().getString(R.string.ClearHistory);
				holder.txtSearchItem.setText(objBean);
				holder.txtSearchItem.setOnClickListener(click);
				holder.txtSearchItem.setTag("1");
			}
			else
			// else each history item
			{
				holder.img_search_icon.setVisibility(View.VISIBLE);
				// In history mode row 1 maps to objList[0], because row 0 is the header.
				objBean = isHistory ? objList[position - 1] : objList[position];
				holder.txtSearchItem.setText(objBean);
				holder.txtSearchItem.setGravity(Gravity.LEFT);
				holder.txtSearchItem.setOnClickListener(click);
				holder.txtSearchItem.setTag("0");
			}

			// hide the underline on the last row
			if (position == (rowCount - 1))
			{
				// Compared against rowCount, so the last row loses its underline in both modes:
				// row 4 of five in history mode, and row 2 of three in plain mode.
				holder.underLineView.setVisibility(View.GONE);
			}
			else
			{
				holder.underLineView.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	static class Viewholder
	{
		private TextView txtSearchItem;
		private ImageView img_search_icon;
		private View underLineView;
	}
}
