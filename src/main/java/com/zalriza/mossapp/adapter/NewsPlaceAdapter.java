/*
 * Lists the news items of one place as rows with a square picture, the start date as received, and
 * the headline. getView recycles rows through a holder in the row tag, forces the picture view to
 * 160 by 160 pixels and starts an image load with this adapter as the load listener. When a load
 * completes, onLoadingComplete scales the view with Utils.scaleImage and sets the bitmap; the
 * other listener callbacks do nothing. Row taps go to the listener from the constructor, with the
 * position under the R.string.Index tag key.
 */
package com.zalriza.mossapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalriza.mossapp.bean.NewsBean;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.timbago.timbago.R;

import java.util.ArrayList;

public class NewsPlaceAdapter extends BaseAdapter implements ImageLoadingListener
{

	private LayoutInflater layoutInflater = null;
	private ArrayList<NewsBean> objList = null;
	private NewsBean objNewsBean;
	private ImageLoader imageLoader;
	private DisplayImageOptions dImgOptions;
	private View.OnClickListener onClick;
	private Context context;

	public NewsPlaceAdapter(Context context, ArrayList<NewsBean> objList, View.OnClickListener onClick)
	{
		this.objList = objList;
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		dImgOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageOnFail(null).build();
		this.onClick = onClick;
	}

	@Override
	public int getCount()
	{
		return objList.size();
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

	public void setAllItems(ArrayList<NewsBean> items)
	{
		if (items != null && items.size() > 0)
		{
			objList.addAll(items);
		}
	}

	static class Viewholder
	{
		private RelativeLayout newsPlaceSelected;
		private ImageView imgNewsPic;
		private EspTextView txtDates;
		private EspTextView txtHeadline1;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		if (objList != null && objList.size() > 0)
		{
			objNewsBean = objList.get(position);
			Viewholder localViewholder;
			if (convertView == null)
			{
				localViewholder = new Viewholder();
				convertView = layoutInflater.inflate(R.layout.activity_news_place_selected_raw, null);
				localViewholder.newsPlaceSelected = (RelativeLayout) convertView.findViewById(R.id.newsPlaceSelected);
				localViewholder.imgNewsPic = (ImageView) convertView.findViewById(R.id.imgNewsPic);
				localViewholder.txtDates = (EspTextView) convertView.findViewById(R.id.txtDates);
				localViewholder.txtHeadline1 = (EspTextView) convertView.findViewById(R.id.txtHeadline1);
				convertView.setTag(localViewholder);
			}
			else
			{
				localViewholder = new Viewholder();
				localViewholder = (Viewholder) convertView.getTag();
			}

			// Layout param sizes are in pixels, so the picture box is 160 by 160 pixels whatever
			// the screen density.
			localViewholder.imgNewsPic.getLayoutParams().width = 160;
			localViewholder.imgNewsPic.getLayoutParams().height = 160;
			// The default picture goes in first so a recycled row does not show the previous
			// item's picture while a new one loads.
			localViewholder.imgNewsPic.setImageDrawable(context.getResources().getDrawable(R.drawable.default_news_picture));
			if (objNewsBean.newsPicture1 != null && !objNewsBean.newsPicture1.equals(""))
			{
				// Passing this as the listener routes each finished load to onLoadingComplete
				// below.
				imageLoader.displayImage(objNewsBean.picturePath + objNewsBean.newsPicture1, localViewholder.imgNewsPic, dImgOptions, this);
			}
			else
			{
				imageLoader.cancelDisplayTask(localViewholder.imgNewsPic);
				localViewholder.imgNewsPic.setImageResource(R.drawable.default_news_picture);
				// The default picture is scaled with the same 160 a loaded picture gets, so both
				// cases look alike.
				Utils.scaleImage(localViewholder.imgNewsPic, 160);
			}

			// Only null hides the date, and INVISIBLE, unlike GONE, keeps the label's space in the
			// layout; an empty string still shows an empty visible label.
			if (objNewsBean.startDate == null)
			{
				localViewholder.txtDates.setVisibility(View.INVISIBLE);
			}
			else
			{
				localViewholder.txtDates.setVisibility(View.VISIBLE);
				// The start date is shown exactly as received, with no reformatting.
				localViewholder.txtDates.setText(objNewsBean.startDate);
			}

			localViewholder.txtHeadline1.setText(objNewsBean.newsHeadline);

			localViewholder.newsPlaceSelected.setTag(R.string.Index, position);
			localViewholder.newsPlaceSelected.setOnClickListener(onClick);
		}
		return convertView;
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
	 * Runs for each completed load started in getView; the view is the ImageView given there, so
	 * the cast holds. Scaling with 160 happens before the bitmap is set.
	 */
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
	{
		Utils.scaleImage((ImageView) view, 160);
		((ImageView) view).setImageBitmap(loadedImage);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view)
	{

	}
}
