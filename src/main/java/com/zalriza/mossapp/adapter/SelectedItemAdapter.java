/*
 * Lays out a grid of ItemBean entries two to a list row. getCount rounds the item count up to
 * whole rows, and getView maps row r to items 2r and 2r+1. It fills a left and a right frame with
 * title, picture, rebate badge, prices, like icon and days-left text. The like icon and picture
 * container carry the item index, not the row index, as their tag, so one shared click listener
 * can tell which item was tapped. Pictures load through the shared ImageLoader with this adapter
 * as listener, and onLoadingComplete sizes each image view to half the screen width. setAllItems
 * appends to the caller's list.
 */
package com.zalriza.mossapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalriza.mossapp.bean.ItemBean;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.timbago.timbago.R;

import java.util.ArrayList;

public class SelectedItemAdapter extends BaseAdapter implements ImageLoadingListener
{
	private LayoutInflater layoutInflater;
	private ArrayList<ItemBean> objList;
	private ItemBean objBean;
	int countRow;
	int dayDiff = 0;
	/**
	 * Shared across rows; a new instance is built each time a rebate badge is shown, so each badge
	 * holds its own animation.
	 */
	RotateAnimation animation = null;
	ImageAware imgaware = null;
	private Context context;
	private OnClickListener click;
	private ImageLoader imageLoader;
	private DisplayImageOptions dImgOptions;
	/**
	 * Half the display width in pixels, used to size both the default picture and the loaded
	 * pictures so each item fills one column.
	 */
	int imageViewWidth;

	public SelectedItemAdapter(Context context, ArrayList<ItemBean> objList, OnClickListener click)
	{
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Display.getWidth is read once here, so a later rotation does not change the column
		// width.
		imageViewWidth = display.getWidth() / 2;
		this.objList = objList;
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.click = click;
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));

		// EXACTLY makes the library decode each picture scaled to the target view's size. An empty
		// URI shows the default picture, and a failed load sets no replacement image.
		dImgOptions = new DisplayImageOptions.Builder().cacheInMemory(true).showImageForEmptyUri(R.drawable.default_picture).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnFail(null).build();

	}

	@Override
	public int getCount()
	{
		// Rounds up to whole rows; for example, five items give 5 / 2 = 2 plus 1 for the
		// remainder, so three rows.
		countRow = objList.size() / 2;
		if (objList.size() % 2 != 0)
		{
			countRow += 1;
		}
		return countRow;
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
	 * Appends to the list shared with the caller, ignoring null or empty input; the caller still
	 * has to notify the list view.
	 */
	public void setAllItems(ArrayList<ItemBean> items)
	{
		if (items != null && items.size() > 0)
		{
			objList.addAll(items);
		}
	}

	@Override
	public View getView(int onSuperPosition, View convertView, ViewGroup parent)
	{
		// Row r starts at item 2r, for example row 2 at item 4. Row 0 needs no special handling
		// because 2 * 0 is already 0.
		int position = 0;
		if (onSuperPosition != 0)
		{
			position = 2 * onSuperPosition;
		}
		else
		{
			position = onSuperPosition;
		}

		// With a null or empty list the incoming convertView is returned without binding.
		if (objList != null && objList.size() > 0)
		{
			objBean = objList.get(position);

			Viewholder holder;
			if (convertView == null)
			{
				holder = new Viewholder();
				convertView = layoutInflater.inflate(R.layout.activity_discover_item_raw, null);

				holder.firstFrame = (LinearLayout) convertView.findViewById(R.id.firstFrame);
				holder.llRebate = (LinearLayout) convertView.findViewById(R.id.llRebate);

				holder.imgPic = (ImageView) convertView.findViewById(R.id.imgPic);
				holder.txtRebate = (EspTextView) convertView.findViewById(R.id.txtRebate);
				holder.txtDaysleft = (EspTextView) convertView.findViewById(R.id.txtDaysleft);
				holder.imgLike = (ImageView) convertView.findViewById(R.id.imgLike);
				holder.txtOldPrice = (EspTextView) convertView.findViewById(R.id.txtOldPrice);
				holder.txtNewPrice = (EspTextView) convertView.findViewById(R.id.txtNewPrice);
				holder.txtLabel = (EspTextView) convertView.findViewById(R.id.txtLabel);

				holder.seconFrame = (LinearLayout) convertView.findViewById(R.id.seconFrame);
				holder.llRebate1 = (LinearLayout) convertView.findViewById(R.id.llRebate1);
				holder.imgPic1 = (ImageView) convertView.findViewById(R.id.imgPic1);
				holder.txtRebate1 = (EspTextView) convertView.findViewById(R.id.txtRebate1);
				holder.txtDaysleft1 = (EspTextView) convertView.findViewById(R.id.txtDaysleft1);
				holder.imgLike1 = (ImageView) convertView.findViewById(R.id.imgLike1);
				holder.txtOldPrice1 = (EspTextView) convertView.findViewById(R.id.txtOldPrice1);
				holder.txtNewPrice1 = (EspTextView) convertView.findViewById(R.id.txtNewPrice1);
				holder.txtLabel1 = (EspTextView) convertView.findViewById(R.id.txtLabel1);

				holder.firstFrame.setVisibility(View.VISIBLE);

				animation = new RotateAnimation(315, 315, 50, 20);
				animation.setFillAfter(true);
				animation.setDuration(0);

				convertView.setTag(holder);
			}
			else
			{
				holder = new Viewholder();
				holder = (Viewholder) convertView.getTag();

			}
			if (position < objList.size())
			{
				holder.firstFrame.setVisibility(View.VISIBLE);
				holder.txtLabel.setText(objBean.itemTitle);
				if ((objBean.itemPicture1 != null) && (!objBean.itemPicture1.equals("")))
				{
					imageLoader.displayImage(objBean.picturePath + objBean.itemPicture1, holder.imgPic, dImgOptions, this);
				}
				else
				{
					imageLoader.cancelDisplayTask(holder.imgPic);
					holder.imgPic.setImageResource(R.drawable.default_picture);
					Utils.scaleImage(holder.imgPic, imageViewWidth);
				}

				// A rebate that is missing or not a whole number counts as 0, which hides the
				// badge.
				int rebate = 0;
				try
				{
					rebate = Integer.parseInt(objBean.rebate);
				}
				catch (NumberFormatException e)
				{
				}
				// display value only if value is > 0
				if (rebate > 0)
				{
					holder.llRebate.setVisibility(View.VISIBLE);
					holder.txtRebate.setText(objBean.rebate + "%");

					// From and to angles are both 315 degrees with zero duration and fillAfter
					// set, so the badge text is drawn tilted and stays tilted. The pivot is at 50,
					// 20 pixels in the view.
					animation = new RotateAnimation(315, 315, 50, 20);
					animation.setFillAfter(true);
					animation.setDuration(0);

					holder.txtRebate.setAnimation(animation);
				}
				else
				{
					holder.llRebate.setVisibility(View.GONE);
				}
				// The old price gets strike-through only here. The plain branch clears the text
				// instead of the paint flag, so a leftover flag on a recycled row has nothing to
				// draw.
				if (objBean.isSpecialPrice)
				{
					holder.txtOldPrice.setText(objBean.regularPrice + " kr");
					holder.txtOldPrice.setPaintFlags(holder.txtOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

					holder.txtNewPrice.setText(objBean.specialPrice + " kr");
				}
				else
				{
					holder.txtOldPrice.setText("");
					holder.txtNewPrice.setText(objBean.regularPrice + " kr");
				}
				if (objBean.userLikesItem)
				{
					holder.imgLike.setBackgroundResource(R.drawable.heart_filled);
				}
				else
				{
					holder.imgLike.setBackgroundResource(R.drawable.heart_unfilled);
				}

				// The days-left text is hidden unless the bean says so, so recycled rows do not
				// show stale text.
				if (objBean.isDayleft)
				{
					holder.txtDaysleft.setVisibility(View.VISIBLE);
					holder.txtDaysleft.setText(objBean.daysleft);
				}
				else
				{
					holder.txtDaysleft.setVisibility(View.GONE);
				}
				// Tags hold the item index, for example 4 for the left item of row 2, not the row
				// index.
				holder.imgLike.setTag(position);
				holder.imgLike.setOnClickListener(click);
				((LinearLayout) convertView.findViewById(R.id.llPic)).setTag(position);
				((LinearLayout) convertView.findViewById(R.id.llPic)).setOnClickListener(click);
			}
			// Start second
			position++;
			// Item 2r + 1 fills the right frame; with an odd item count the last row has none.
			if (position < objList.size())
			{
				objBean = objList.get(position);
				holder.seconFrame.setVisibility(View.VISIBLE);
				holder.txtLabel1.setText(objBean.itemTitle);
				if ((objBean.itemPicture1 != null) && (!objBean.itemPicture1.equals("")))
				{
					imageLoader.displayImage(objBean.picturePath + objBean.itemPicture1, holder.imgPic1, dImgOptions, this);
				}
				else
				{
					imageLoader.cancelDisplayTask(holder.imgPic1);
					holder.imgPic1.setImageResource(R.drawable.default_picture);
					Utils.scaleImage(holder.imgPic1, imageViewWidth);
				}

				int rebate = 0;
				try
				{
					rebate = Integer.parseInt(objBean.rebate);
				}
				catch (NumberFormatException e)
				{
				}
				// display value only if value is > 0
				if (rebate > 0)
				{
					holder.llRebate1.setVisibility(View.VISIBLE);
					holder.txtRebate1.setText(objBean.rebate + "%");
					animation = new RotateAnimation(315, 315, 50, 20);
					animation.setFillAfter(true);
					animation.setDuration(0);

					holder.txtRebate1.setAnimation(animation);
				}
				else
				{
					holder.llRebate1.setVisibility(View.GONE);
				}
				if (objBean.isSpecialPrice)
				{
					holder.txtOldPrice1.setText(objBean.regularPrice + " kr");
					holder.txtOldPrice1.setPaintFlags(holder.txtOldPrice1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

					holder.txtNewPrice1.setText(objBean.specialPrice + " kr");
				}
				else
				{
					holder.txtOldPrice1.setText("");
					holder.txtNewPrice1.setText(objBean.regularPrice + " kr");
				}
				if (objBean.userLikesItem)
				{
					holder.imgLike1.setBackgroundResource(R.drawable.heart_filled);
				}
				else
				{
					holder.imgLike1.setBackgroundResource(R.drawable.heart_unfilled);
				}

				if (objBean.isDayleft)
				{
					holder.txtDaysleft1.setVisibility(View.VISIBLE);
					holder.txtDaysleft1.setText(objBean.daysleft);
				}
				else
				{
					holder.txtDaysleft1.setVisibility(View.GONE);
				}
				holder.imgLike1.setTag(position);
				holder.imgLike1.setOnClickListener(click);

				((LinearLayout) convertView.findViewById(R.id.llPic1)).setTag(position);
				((LinearLayout) convertView.findViewById(R.id.llPic1)).setOnClickListener(click);

			}
			else
			{
				// INVISIBLE, unlike GONE, keeps the right frame's space in the layout even when no
				// item fills it.
				holder.seconFrame.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;

	}

	static class Viewholder
	{
		private EspTextView txtRebate, txtDaysleft, txtOldPrice, txtNewPrice, txtLabel, txtRebate1, txtDaysleft1, txtOldPrice1, txtNewPrice1, txtLabel1;
		private ImageView imgPic, imgLike, imgPic1, imgLike1;
		private LinearLayout llRebate, firstFrame, llRebate1, seconFrame;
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
	 * Runs for loads started with this adapter as listener. It sizes the view to half the screen
	 * width through Utils.scaleImage before setting the bitmap, the same width used for the
	 * default picture.
	 */
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
	{
		Utils.scaleImage((ImageView) view, imageViewWidth);
		((ImageView) view).setImageBitmap(loadedImage);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view)
	{
	}
}
