/*
 * Lists places that have news, showing each place's picture, name, news count and address. getView
 * recycles rows through a holder kept in the row's tag and fills each row from the PlaceBean at
 * its position. Taps on a row go to the listener given to the constructor, with the row position
 * stored under the R.string.Index tag key. Pictures come from the shared image loader, initialised
 * here with a default configuration and cached in memory and on disk.
 */
package com.zalriza.mossapp.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalriza.mossapp.bean.PlaceBean;
import com.zalriza.mossapp.uc.EspTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.timbago.timbago.R;

import java.util.ArrayList;

public class NewsOverViewAdapter extends BaseAdapter
{
	private Context context;
	private LayoutInflater layoutInflater = null;
	private ArrayList<PlaceBean> objList = null;
	private PlaceBean objBean;
	private ImageLoader imageLoader;
	private DisplayImageOptions dImgOptions;
	private View.OnClickListener onClick;

	public NewsOverViewAdapter(Context context, ArrayList<PlaceBean> objList, View.OnClickListener onClick)
	{
		this.objList = objList;
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		layoutInflater = LayoutInflater.from(this.context);
		imageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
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

	/**
	 * Appends to the list passed to the constructor; null or empty input is ignored and the caller
	 * has to refresh the view.
	 */
	public void setAllItems(ArrayList<PlaceBean> items)
	{
		if (items != null && items.size() > 0)
		{
			objList.addAll(items);
		}
	}

	static class Viewholder
	{
		private RelativeLayout newsOverViewTab;
		private ImageView imgNewsPic;
		private EspTextView txtPlaceTitle;
		private EspTextView txtNewsCounting;
		private EspTextView txtAddress;
	}

	@Override
	public View getView(int position, View myView, ViewGroup parent)
	{

		if (objList != null && objList.size() > 0)
		{
			objBean = objList.get(position);
			Viewholder localViewholder;
			if (myView == null)
			{
				localViewholder = new Viewholder();
				myView = layoutInflater.inflate(R.layout.activity_news_overview_raw, null);

				localViewholder.newsOverViewTab = (RelativeLayout) myView.findViewById(R.id.newsOverViewTab);

				localViewholder.imgNewsPic = (ImageView) myView.findViewById(R.id.imgNewsPic);

				localViewholder.txtPlaceTitle = (EspTextView) myView.findViewById(R.id.txtPlaceTitle);
				localViewholder.txtNewsCounting = (EspTextView) myView.findViewById(R.id.txtNewsCounting);
				localViewholder.txtAddress = (EspTextView) myView.findViewById(R.id.txtAddress);

				myView.setTag(localViewholder);
			}
			else
			{
				localViewholder = new Viewholder();
				localViewholder = (Viewholder) myView.getTag();
			}

			// Without a picture name, any pending load for this recycled image view is cancelled
			// and the image cleared with resource 0, so no picture from an earlier place remains.
			if (objBean.placePicture1 != null && !objBean.placePicture1.equals(""))
			{
				imageLoader.displayImage(objBean.picturePath + objBean.placePicture1, localViewholder.imgNewsPic, dImgOptions);
			}
			else
			{
				imageLoader.cancelDisplayTask(localViewholder.imgNewsPic);
				localViewholder.imgNewsPic.setImageResource(0);
			}

			localViewholder.txtPlaceTitle.setText(objBean.name);
			localViewholder.txtNewsCounting.setText(String.valueOf(objBean.newsCount));
			// The text is parsed as HTML, so the newline counts as whitespace and address and city
			// appear separated by a space; a null address or city shows as the word null.
			localViewholder.txtAddress.setText(Html.fromHtml(objBean.address + "\n" + objBean.city));

			// Stored under a resource key, so the listener must read it with
			// getTag(R.string.Index); it is set again on every call because rows are recycled.
			localViewholder.newsOverViewTab.setTag(R.string.Index, position);
			localViewholder.newsOverViewTab.setOnClickListener(onClick);

		}
		return myView;
	}
}
