/*
 * Shows news items as list rows with headline, description, three formatted dates, an overlay once
 * the end date has passed, and a picture loaded from the web. getView reuses rows through a holder
 * stored in the row's tag, fills them from the bean at the position, and calls convertDate for
 * each date string. Pictures come from the shared image loader, which the constructor initialises
 * with a default configuration and without memory or disk caching. setAllItems appends to the same
 * list the constructor received, so the caller's list grows too.
 */
package com.zalriza.mossapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalriza.mossapp.bean.NewsBean;
import com.zalriza.mossapp.uc.EspTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.timbago.timbago.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class NewsItemAdapter extends BaseAdapter
{
	private RotateAnimation animation = null;
	private LayoutInflater layoutInflater = null;
	private ImageLoader imageLoader;
	private DisplayImageOptions dImgOptions;
	private ArrayList<NewsBean> objList = null;
	/**
	 * Bean of the row being built; getView overwrites it on every call, so it only has meaning
	 * during that call.
	 */
	private NewsBean objBean;
	private Context context;

	public NewsItemAdapter(Context context, ArrayList<NewsBean> objList)
	{
		this.objList = objList;
		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
		// No memory or disk caching, so a picture scrolled back into view is fetched again.
		dImgOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(false).showImageOnFail(null).build();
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
	 * Appends only; null or empty input is ignored, and nothing here redraws the list, so the
	 * caller must refresh the view afterwards.
	 */
	public void setAllItems(ArrayList<NewsBean> items)
	{
		if (items != null && items.size() > 0)
		{
			objList.addAll(items);
		}
	}

	static class Viewholder
	{
		private RelativeLayout topView;
		private ImageView imgNewsPic;
		private EspTextView txtNewsTitle;
		private EspTextView txtStartDate;
		private EspTextView txtEndDate;
		private EspTextView txtCreted;
		private EspTextView txtDiscription;
		private LinearLayout llwhitLeyer;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (objList != null && objList.size() > 0)
		{
			objBean = objList.get(position);
			Viewholder localViewholder;
			if (convertView == null)
			{
				localViewholder = new Viewholder();

				animation = new RotateAnimation(315, 315, 50, 20);
				animation.setFillAfter(true);
				animation.setDuration(0);

				convertView = layoutInflater.inflate(R.layout.activity_news_item_raw, null);
				localViewholder.topView = (RelativeLayout) convertView.findViewById(R.id.topView);
				localViewholder.imgNewsPic = (ImageView) convertView.findViewById(R.id.imgNewsPic);
				localViewholder.txtNewsTitle = (EspTextView) convertView.findViewById(R.id.txtNewsTitle);
				localViewholder.txtCreted = (EspTextView) convertView.findViewById(R.id.txtCreted);
				localViewholder.txtEndDate = (EspTextView) convertView.findViewById(R.id.txtEndDate);
				localViewholder.txtStartDate = (EspTextView) convertView.findViewById(R.id.txtStartDate);
				localViewholder.llwhitLeyer = (LinearLayout) convertView.findViewById(R.id.llwhitLeyer);
				localViewholder.txtDiscription = (EspTextView) convertView.findViewById(R.id.txtDiscription);

				// The holder is kept on the row so a recycled row skips the findViewById lookups
				// and goes through the else branch.
				convertView.setTag(localViewholder);
			}
			else
			{
				localViewholder = new Viewholder();
				localViewholder = (Viewholder) convertView.getTag();
			}

			localViewholder.txtDiscription.setText(objBean.newsDescription);

			localViewholder.txtNewsTitle.setText(objBean.newsHeadline);

			// Each date string is cut to its first 10 characters and reformatted for display by
			// convertDate.
			localViewholder.txtCreted.setText(convertDate(objBean.newsCreated, "yyyy-MM-dd"));
			localViewholder.txtEndDate.setText(convertDate(objBean.endDate, "yyyy-MM-dd"));
			localViewholder.txtStartDate.setText(convertDate(objBean.startDate, "yyyy-MM-dd"));

			Calendar c = Calendar.getInstance();
			System.out.println("Current time => " + c.getTime());
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			Date date1 = new Date();
			// date2 starts as the current moment; if the end date is missing or shorter than 10
			// characters it stays so, and since today's midnight is not after now, the overlay
			// stays hidden.
			Date date2 = new Date();
			try
			{
				if (objBean.endDate != null && objBean.endDate.length() >= 10)
					date2 = df.parse(objBean.endDate.substring(0, 10));
				// Formatting now and parsing it back drops the time of day, leaving today at
				// midnight so only calendar days are compared.
				date1 = df.parse(df.format(date1));
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
			// The overlay appears only when today is strictly after the end day: an item that
			// ended yesterday gets it, one ending today does not because both are the same
			// midnight. If a parse throws, the steps after it are skipped and the dates are
			// compared as they stand.
			if (date1.after(date2))
			{
				localViewholder.llwhitLeyer.setVisibility(View.VISIBLE);
			}
			else
			{
				localViewholder.llwhitLeyer.setVisibility(View.GONE);
			}

			if (objBean.isTopView)
			{
				localViewholder.topView.setBackgroundResource(R.drawable.news_overlay);
			}
			else
			{
				// Resource 0 clears the background so a recycled row does not keep the overlay of
				// an earlier top item.
				localViewholder.topView.setBackgroundResource(0);
			}

			// The default picture is set first so a recycled row never shows the previous item's
			// picture while the new one loads.
			localViewholder.imgNewsPic.setImageDrawable(context.getResources().getDrawable(R.drawable.default_news_picture));
			if (objBean.newsPicture1 != null && !objBean.newsPicture1.equals(""))
			{
				imageLoader.displayImage(objBean.picturePath + objBean.newsPicture1, localViewholder.imgNewsPic, dImgOptions);
			}
			else
			{
				// On a recycled row a load still running for the previous item would otherwise
				// land in this image view.
				imageLoader.cancelDisplayTask(localViewholder.imgNewsPic);
				localViewholder.imgNewsPic.setImageDrawable(context.getResources().getDrawable(R.drawable.default_news_picture));
			}
		}
		return convertView;
	}

	/**
	 * Reformats a date string from the serverdate pattern to day-month-year when the app's
	 * language string is da_DK, else to month-day-year; a yyyy-MM-dd value thus becomes dd-MM-yyyy
	 * or MM-dd-yyyy. Null, strings shorter than 10 characters and the all-zero date give an empty
	 * string, and a value that fails to parse is shown as today's date.
	 */
	private String convertDate(String value, String serverdate)
	{
		String converted_date = "";
		String date = "";
		if (value == null || value.equals(null) || value.length() < 10)
			return converted_date;

		// Only the first 10 characters are parsed, so any time part after the date is dropped.
		date = value.substring(0, 10);

		if (date.equals("0000-00-00"))
			return converted_date;
		SimpleDateFormat sdf = new SimpleDateFormat(serverdate);
		Date convertedDate;
		try
		{
			convertedDate = (Date) sdf.parse(date);

		}
		catch (ParseException e)
		{
			convertedDate = new Date();
			e.printStackTrace();
		}
		if (context.getResources().getString(R.string.language).equals("da_DK"))
		{
			sdf = new SimpleDateFormat("dd-MM-yyyy");
		}
		else
		{
			sdf = new SimpleDateFormat("MM-dd-yyyy");
		}

		converted_date = sdf.format(convertedDate);
		return converted_date;

	}
}
