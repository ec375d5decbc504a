/*
 * Binds a list of RetailBean entries to list rows, one bean per row, and reuses inflated rows
 * through a Viewholder stored on the row under the R.string.Index tag key. Each getView call fills
 * the title, creation text and stock text. It shows the regular price struck through beside a
 * special price when a valid special price exists, and it turns the sale start and end strings
 * into display dates through convertDate. It also starts the item picture through the shared
 * ImageLoader or falls back to a default drawable. Row taps go to the caller's listener, and the
 * row index is stored as the tag of the clickable layout. setAllItems appends to the same list the
 * caller passed in.
 */
package com.zalriza.mossapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalriza.mossapp.bean.RetailBean;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.timbago.timbago.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RetailItemAdapter extends BaseAdapter implements ImageLoadingListener
{
	private LayoutInflater layoutInflater = null;
	private ArrayList<RetailBean> objList = null;
	/**
	 * Bean of the row most recently bound; getView overwrites it on every call, so it only means
	 * something during that call.
	 */
	private RetailBean objBean;
	int countRow;
	private Context context;
	private OnClickListener onClick;
	private ImageLoader imageLoader;
	private DisplayImageOptions dImgOptions;
	int dayDiff = 0;

	/**
	 * Keeps the caller's list object itself, not a copy, so setAllItems and any outside change to
	 * that list both change what is shown. The process-wide ImageLoader singleton is initialised
	 * here with a default configuration before any row asks it for an image.
	 */
	public RetailItemAdapter(Context context, ArrayList<RetailBean> objList, OnClickListener onClick)
	{
		this.objList = objList;
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// Pictures are cached in memory and on disc, and a failed load sets no replacement image.
		dImgOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageOnFail(null).build();
		this.onClick = onClick;
	}

	@Override
	public int getCount()
	{
		return objList.size();
	}

	/**
	 * Returns the row index boxed as an Integer, not the RetailBean at that index.
	 */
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

	/**
	 * Appends to the existing list and ignores null or empty input. It does not call
	 * notifyDataSetChanged, so the caller must do that for the list to redraw.
	 */
	public void setAllItems(ArrayList<RetailBean> items)
	{
		if (items != null && items.size() > 0)
		{
			objList.addAll(items);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// With a null or empty list nothing is inflated and the incoming convertView is returned
		// as it was.
		if (objList != null && objList.size() > 0)
		{
			objBean = objList.get(position);

			Viewholder holder;
			RotateAnimation animation;
			if (convertView == null)
			{
				holder = new Viewholder();

				convertView = layoutInflater.inflate(R.layout.activity_retail_item_raw, null);
				holder.retailItemTab = (RelativeLayout) convertView.findViewById(R.id.retailItemTab);
				holder.txtTitle = (EspTextView) convertView.findViewById(R.id.txtTitle);
				holder.txtCreatedate = (EspTextView) convertView.findViewById(R.id.txtCreatedate);
				holder.txtRegularPrice = (EspTextView) convertView.findViewById(R.id.txtRegularPrice);
				holder.txtSpecialPrice = (EspTextView) convertView.findViewById(R.id.txtSpecialPrice);
				holder.txtToDate = (EspTextView) convertView.findViewById(R.id.txtToDate);
				holder.txtFromDate = (EspTextView) convertView.findViewById(R.id.txtFromDate);
				holder.txtInStock = (EspTextView) convertView.findViewById(R.id.txtInStock);
				holder.imgRetailItem = (ImageView) convertView.findViewById(R.id.imgRetailItem);

				animation = new RotateAnimation(315, 315, 50, 20);
				animation.setFillAfter(true);
				animation.setDuration(0);

				// The holder is stored under a resource-id key, and the recycled-row branch must
				// read it back with the same key.
				convertView.setTag(R.string.Index, holder);

			}
			else
			{
				holder = new Viewholder();
				holder = (Viewholder) convertView.getTag(R.string.Index);
			}
			holder.txtTitle.setText(objBean.newsTitle);
			holder.txtCreatedate.setText(context.getResources().getString(R.string.Created) + " " + objBean.created);

			holder.txtInStock.setText(context.getResources().getString(R.string.OnStock) + " : " + objBean.onStock);
			// Strike-through pricing needs the flag plus both prices present and neither equal to
			// "0"; for example, a special price of "0" falls to the plain-price branch.
			if (objBean.isSpecialPrice && objBean.specialPrice != null && objBean.regularPrice != null && !objBean.specialPrice.equals("0") && !objBean.regularPrice.equals("0"))
			{
				holder.txtSpecialPrice.setVisibility(View.VISIBLE);
				holder.txtRegularPrice.setText(objBean.regularPrice + " kr");
				holder.txtRegularPrice.setPaintFlags(holder.txtRegularPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				holder.txtSpecialPrice.setText(objBean.specialPrice + " kr");
			}
			else
			{
				holder.txtRegularPrice.setText(objBean.regularPrice + " kr");
				// The strike-through bit is cleared explicitly because a recycled row may still
				// carry it from a special-price item bound earlier.
				holder.txtRegularPrice.setPaintFlags(holder.txtRegularPrice.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
				holder.txtSpecialPrice.setVisibility(View.GONE);
			}

			/* Check Start and End date whether is valid or not */
			if ((convertDate(objBean.saleStart, "yyyy-MM-dd") != null) && (!convertDate(objBean.saleStart, "yyyy-MM-dd").equals("")))
			{
				// convertDate returns an empty string for a missing, too short or all-zero date,
				// and that sends the code to the else branch.
				holder.txtFromDate.setText(context.getResources().getString(R.string.From) + " : " + convertDate(objBean.saleStart, "yyyy-MM-dd"));
			}
			else
			{
				// Cleared rather than left alone so a recycled row does not keep the previous
				// item's date.
				holder.txtFromDate.setText("");
			}

			if ((convertDate(objBean.saleExpiration, "yyyy-MM-dd") != null) && (!convertDate(objBean.saleExpiration, "yyyy-MM-dd").equals("")))
			{
				holder.txtToDate.setText(context.getResources().getString(R.string.Till) + " : " + convertDate(objBean.saleExpiration, "yyyy-MM-dd"));
			}
			else
			{
				holder.txtToDate.setText("");
			}

			if ((objBean.placePicture1 != null) && (!objBean.placePicture1.equals("")))
			{
				imageLoader.displayImage(objBean.placePicturePath + objBean.placePicture1, holder.imgRetailItem, dImgOptions);
			}
			else
			{
				// Cancelling stops an earlier load still aimed at this recycled ImageView from
				// replacing the default picture after it is set.
				imageLoader.cancelDisplayTask(holder.imgRetailItem);
				holder.imgRetailItem.setImageResource(R.drawable.default_picture);
			}

			// The shared click listener only receives the view, so the row index travels as the
			// view's tag.
			holder.retailItemTab.setTag(position);
			holder.retailItemTab.setOnClickListener(onClick);
		}
		return convertView;
	}

	/**
	 * Reads only the first ten characters of date and parses them with fillFormat. With
	 * "yyyy-MM-dd", a value whose first ten characters are year-month-day comes out as
	 * day-month-year when the language resource is "da_DK" and month-day-year otherwise. Null
	 * input, input shorter than ten characters and "0000-00-00" all give an empty string.
	 */
	private String convertDate(String date, String fillFormat)
	{
		String outPutDateString = "";
		Date dataDate;

		if ((date != null) && (!date.equals(null)) && (date.length() >= 10))
		{
			String ckDate = date.substring(0, 10);
			if (ckDate.equals("0000-00-00"))
			{
				outPutDateString = "";
			}
			else
			{
				SimpleDateFormat inputFormat = new SimpleDateFormat(fillFormat);
				try
				{
					dataDate = inputFormat.parse(ckDate);
				}
				catch (ParseException e)
				{
					// An unparseable date falls back to the current date, so the row shows today
					// instead of an empty field.
					dataDate = new Date();
					e.printStackTrace();
				}
				SimpleDateFormat outPutDateFormat = null;
				if (context.getResources().getString(R.string.language).equals("da_DK"))
				{
					outPutDateFormat = new SimpleDateFormat("dd-MM-yyyy");
				}
				else
				{
					outPutDateFormat = new SimpleDateFormat("MM-dd-yyyy");
				}
				outPutDateString = outPutDateFormat.format(dataDate);
			}

		}
		return outPutDateString;
	}

	static class Viewholder
	{
		private EspTextView txtTitle, txtCreatedate, txtRegularPrice, txtSpecialPrice, txtToDate, txtFromDate, txtInStock;
		private RelativeLayout retailItemTab;
		private ImageView imgRetailItem;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view)
	{
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason)
	{
	}

	/**
	 * Sets the view's size through Utils.scaleImage with 100, then puts the loaded bitmap into it;
	 * the view is assumed to be an ImageView.
	 */
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
	{
		Utils.scaleImage((ImageView) view, 100);
		((ImageView) view).setImageBitmap(loadedImage);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view)
	{
	}
}
