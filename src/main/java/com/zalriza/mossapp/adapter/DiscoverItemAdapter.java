/*
 * Adapter for a two-column grid of item cards built on a plain list: each list row shows the items
 * at indices 2r and 2r+1 of objList, so getCount returns the number of rows and getView maps a row
 * to its item pair. Pictures load asynchronously through the shared ImageLoader, and this class is
 * also the loader's listener, resizing each finished image to half the screen width. Like-icon and
 * picture taps go to one caller-supplied listener, which reads the item index from the tapped
 * view's tag. The mutators only edit objList, so the caller has to refresh the list afterwards.
 */
package com.zalriza.mossapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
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
import com.timbago.timbago.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/******************** 
 **************** Discover Item grid Adapter Class ************************
 */
public class DiscoverItemAdapter extends BaseAdapter implements
		ImageLoadingListener 
{

	private LayoutInflater layoutInflater;
	private ArrayList<ItemBean> objList;
	/**
	 * Item being bound in the current getView call; it is reassigned from the first item of the
	 * row to the second partway through.
	 */
	private ItemBean objBean;
	private Context context;
	/**
	 * Single listener for every like icon and picture area; each tapped view carries the item
	 * index in objList as its tag, not the row number.
	 */
	private android.view.View.OnClickListener click;
	private ImageLoader imageLoader;
	private DisplayImageOptions dImgOptions;
	/**
	 * Built lazily on the first bound row and then shared by every rebate label; the pivot fields
	 * below are only defaults that the density switch replaces.
	 */
	private RotateAnimation animation = null;
	float FromDegree = 315.0f, ToDegree = 315.0f, pivotX = 50.0f,
			pivotY = 20.0f;
	/**
	 * Half the display width in pixels, used as both width and height of each picture so two
	 * square cards fill one row.
	 */
	int imageViewWidth;
	public View myView;
	
	/**
	 * Only written by getCount; getView does not read it.
	 */
	int countRow;
	/**
	 * Adds top padding to the first row; it stays false when the three-argument constructor is
	 * used.
	 */
	boolean gapForFilter;
	/************** Constructor *******************/
	public DiscoverItemAdapter(Context context, ArrayList<ItemBean> objList,
			android.view.View.OnClickListener click) 
	{
		// Width is read once here, so a later rotation or window resize does not change the card
		// size.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	    Display display = wm.getDefaultDisplay();
	    imageViewWidth = display.getWidth();
	    imageViewWidth = imageViewWidth / 2;
		this.objList = objList;
		this.layoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.click = click;
		// The loader is a process-wide singleton, and it is initialised with a default
		// configuration each time an adapter is built.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// Images are cached in memory and on disk, and no image is set for a failed load, so the
		// placeholder set in getView stays.
		dImgOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true)
				.showImageOnFail(null)
				.build();
		
	}
	
	/**
	 * Same setup as the three-argument constructor, but it also takes the flag that adds the top
	 * gap to the first row.
	 */
	public DiscoverItemAdapter(Context context, ArrayList<ItemBean> objList,
			android.view.View.OnClickListener click,boolean gapForFilter) 
	{
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	    Display display = wm.getDefaultDisplay();
	    imageViewWidth = display.getWidth();
	    imageViewWidth = imageViewWidth / 2;
	    this.gapForFilter=gapForFilter;
		this.objList = objList;
		this.layoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.click = click;
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		dImgOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true)
				.showImageOnFail(null)
				.build();
	}

	// Each row shows two items
	@Override
	public int getCount() 
	{
		// Rounds up so an odd last item still gets a row, for example 5 items give 5/2=2 plus 1
		// for the remainder, so 3 rows.
		countRow = objList.size() / 2;
		if ((objList.size() % 2) != 0) 
		{
			countRow++;
		}

		return countRow;
	}

	@Override
	public Object getItem(int position) 
	{
		// Returns the row position, not an ItemBean; callers must look items up in objList
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	/****************** Set All Items on listView ***********************/
	public void setAllItems(ArrayList<ItemBean> items) 
	{
		// Appends only and ignores null or empty input; it does not call notifyDataSetChanged.
		if (items != null && items.size() > 0)
			objList.addAll(items);
	}

	/****************** Update Object At Index ***********************/
	public void updateObjectAtIndex(ItemBean item, int index) 
	{
		// Replaces the item in place so indices held in view tags stay valid; the index must be
		// within bounds.
		objList.remove(index);
		objList.add(index, item);
	}

	/****************** Update Object ForLike At Index ***********************/
	public void updateObjectForLikeAtIndex(ItemBean item, int index) 
	{
		// Copies only the like flag, leaving every other field of the stored item as it is.
		objList.get(index).userLikesItem = item.userLikesItem;
	}

	/****************** Override getView Method ***********************/
	@SuppressLint({ "ViewHolder", "NewApi" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		System.out.println(" postion is :: "+position);
		
		// Converts the row number into the index of its first item, for example row 3 gives item 6
		// and, further down, item 7.
		if(position!=0)
			position = position + position;
		
		// With a null or empty list nothing is bound and convertView is returned as it was passed
		// in.
		if (objList != null && objList.size() > 0) 
		{
			
			objBean = objList.get(position);

			// Built only once, so the density read here applies for the adapter's whole life.
			if (animation == null || animation.equals(null)) 
			{
				// Chooses the rotation pivot by screen density bucket; the angle is 315 degrees in
				// every branch.
				switch (context.getResources().getDisplayMetrics().densityDpi) 
				{
				case DisplayMetrics.DENSITY_LOW:
					FromDegree = 315.0f;
					ToDegree = 315.0f;
					pivotX = 50.0f;
					pivotY = 20.0f;
					break;
				case DisplayMetrics.DENSITY_MEDIUM:
					FromDegree = 315.0f;
					ToDegree = 315.0f;
					pivotX = 30.0f;
					pivotY = 15.0f;
					break;
				case DisplayMetrics.DENSITY_HIGH:
					FromDegree = 315.0f;
					ToDegree = 315.0f;
					pivotX = 40.0f;
					pivotY = 15.0f;
					break;
				case DisplayMetrics.DENSITY_XHIGH:
					FromDegree = 315.0f;
					ToDegree = 315.0f;
					pivotX = 50.0f;
					pivotY = 20.0f;
					break;
				case DisplayMetrics.DENSITY_XXHIGH:
					FromDegree = 315.0f;
					ToDegree = 315.0f;
					pivotX = 70.0f;
					pivotY = 30.0f;
					break;
				case DisplayMetrics.DENSITY_XXXHIGH:
					FromDegree = 315.0f;
					ToDegree = 315.0f;
					pivotX = 30.0f;
					pivotY = 15.0f;
					break;
				default:
					FromDegree = 315.0f;
					ToDegree = 315.0f;
					pivotX = 50.0f;
					pivotY = 20.0f;
					break;
				}
				
				// The four-float constructor treats the pivot as absolute pixels; from and to
				// angles are equal and the duration is zero, so the label is shown already turned.
				animation = new RotateAnimation(FromDegree, ToDegree, pivotX,pivotY);

				// Fill-after keeps the rotated state once the zero-length animation ends.
				animation.setFillAfter(true);
				animation.setDuration(0);
			}
			Viewholder localViewholder;
			// A fresh row inflates the layout and looks up both item frames once; a recycled row
			// gets its holder back from the tag set below.
			if (convertView == null) 
			{
				// inflate the layout
				convertView = layoutInflater.inflate(
						R.layout.activity_discover_item_raw, null);

				localViewholder = new Viewholder();
				localViewholder.firstFrame = (LinearLayout) convertView.findViewById(R.id.firstFrame);
				localViewholder.llRebate = (LinearLayout) convertView.findViewById(R.id.llRebate);
				localViewholder.imgPic = (ImageView) convertView.findViewById(R.id.imgPic);
				localViewholder.txtRebate = (EspTextView) convertView.findViewById(R.id.txtRebate);
				localViewholder.txtDaysleft = (EspTextView) convertView.findViewById(R.id.txtDaysleft);
				localViewholder.imgLike = (ImageView) convertView.findViewById(R.id.imgLike);
				localViewholder.txtOldPrice = (EspTextView) convertView.findViewById(R.id.txtOldPrice);
				localViewholder.txtNewPrice = (EspTextView) convertView.findViewById(R.id.txtNewPrice);
				localViewholder.txtLabel = (EspTextView) convertView.findViewById(R.id.txtLabel);
				localViewholder.imgNotForSale = (ImageView) convertView.findViewById(R.id.img_not_for_sale);
				localViewholder.imgNotForShipping = (ImageView) convertView.findViewById(R.id.img_not_for_shipping);
				
				
				localViewholder.seconFrame = (LinearLayout) convertView.findViewById(R.id.seconFrame);
				localViewholder.llRebate1 = (LinearLayout) convertView.findViewById(R.id.llRebate1);			
				localViewholder.imgPic1 = (ImageView) convertView.findViewById(R.id.imgPic1);
				localViewholder.txtRebate1 = (EspTextView) convertView.findViewById(R.id.txtRebate1);
				localViewholder.txtDaysleft1 = (EspTextView) convertView.findViewById(R.id.txtDaysleft1);
				localViewholder.imgLike1 = (ImageView) convertView.findViewById(R.id.imgLike1);
				localViewholder.txtOldPrice1 = (EspTextView) convertView.findViewById(R.id.txtOldPrice1);
				localViewholder.txtNewPrice1 = (EspTextView) convertView.findViewById(R.id.txtNewPrice1);
				localViewholder.txtLabel1 = (EspTextView) convertView.findViewById(R.id.txtLabel1);
				localViewholder.imgNotForSale1 = (ImageView) convertView.findViewById(R.id.img_not_for_sale1);
				localViewholder.imgNotForShipping1 = (ImageView) convertView.findViewById(R.id.img_not_for_shipping1);
				
			} 
			else 
			{
				localViewholder = new Viewholder();
				localViewholder = (Viewholder) convertView.getTag();
			}

			//Set gap View if Filter Discover
			if(position==0 && gapForFilter)
			{
				// Only the first row can get the 35dp gap; every other row is reset to zero
				// because recycled views keep their earlier padding.
				convertView.setPadding(0, dpToPx(35), 0, 0);
			}
			else
			{
				convertView.setPadding(0, 0, 0, 0);
			}
			
			// Stores the holder so a later recycled call can skip the findViewById lookups.
			convertView.setTag(localViewholder);

			//	FirstRow

			if (position < objList.size()) 
			{
				// The first frame is always shown, because the first index of any row within
				// getCount is inside the list.
				localViewholder.firstFrame.setVisibility(View.VISIBLE);
				localViewholder.txtLabel.setText(objBean.itemTitle);
				
				if(objBean.availableForShipping)
				{
					// INVISIBLE rather than GONE keeps the badge's space, so the layout does not
					// shift between items.
					localViewholder.imgNotForShipping.setVisibility(View.INVISIBLE);
				}
				else
				{
					localViewholder.imgNotForShipping.setVisibility(View.VISIBLE);
				}
				
				if(objBean.forSale)
				{
					localViewholder.imgNotForSale.setVisibility(View.INVISIBLE);
				}
				else
				{
					localViewholder.imgNotForSale.setVisibility(View.VISIBLE);
				}
				
				// Sets a square size through the existing layout params before the image loads.
				localViewholder.imgPic.getLayoutParams().width = imageViewWidth;
				localViewholder.imgPic.getLayoutParams().height = imageViewWidth;
				// Placeholder clears a recycled row's old picture while the new one loads.
				localViewholder.imgPic.setImageResource(R.drawable.default_picture);
				if (objBean.itemPicture1 != null && !(objBean.itemPicture1.equals("")))
				{
					imageLoader.displayImage(
							objBean.picturePath + objBean.itemPicture1,
							localViewholder.imgPic, dImgOptions, this);
				} 
				else 
				{
					// Cancels any load still running for this recycled view, so a late image from
					// an earlier item cannot replace the placeholder.
					imageLoader.cancelDisplayTask(localViewholder.imgPic);
					localViewholder.imgPic.setImageResource(R.drawable.default_picture);
				}
				
				// Formats whole numbers with the device locale's grouping, for example 1200
				// becomes "1,200" under an English locale.
				NumberFormat nf  = NumberFormat.getInstance(Locale.getDefault());
				int oPrice=0;
				try 
				{
					// Strips the " kr" suffix and parses, for example "1200 kr" gives 1200; a null
					// or non-numeric string leaves 0.
					oPrice =Integer.parseInt( objBean.regularPrice.replace(" kr", ""));
				} catch (Exception e) {
				}
				int spPrice=0;
				try 
				{
					spPrice =Integer.parseInt( objBean.specialPrice.replace(" kr", ""));
				} catch (Exception e) {
					
				}
				// Both prices are shown only when the item is flagged special, both strings exist
				// and neither is exactly "0 kr"; otherwise only the regular price is shown.
				if (objBean.isSpecialPrice && objBean.specialPrice != null && objBean.regularPrice != null && !objBean.specialPrice.equals("0 kr") && !objBean.regularPrice.equals("0 kr") )
				{
					localViewholder.txtOldPrice.setVisibility(View.VISIBLE);
					localViewholder.txtOldPrice.setText((nf.format(oPrice))+" kr");
					// Adds the strike-through flag on top of the existing paint flags to mark the
					// replaced price.
					localViewholder.txtOldPrice.setPaintFlags(localViewholder.txtOldPrice.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);// for strike line
					localViewholder.txtNewPrice.setText((nf.format(spPrice))+" kr");
				}
				else
				{
					localViewholder.txtNewPrice.setText((nf.format(oPrice))+" kr");
					localViewholder.txtOldPrice.setVisibility(View.GONE);
				}
				
				
				
				// onSale shows the rebate badge and forSale picks its background, but the rebate
				// value check below can still hide it.
				if (objBean.onSale) 
				{
					
					localViewholder.llRebate.setVisibility(View.VISIBLE);
					if(objBean.forSale)
					{
						localViewholder.llRebate.setBackground(context.getResources().getDrawable(R.drawable.rebate_background_3_0));
					}
					else
					{
						localViewholder.llRebate.setBackground(context.getResources().getDrawable(R.drawable.rebate_background_blue));
						
					}
					
				} 
				else 
				{
					localViewholder.llRebate.setVisibility(View.GONE);
				}
				if (objBean.userLikesItem)
				{
					localViewholder.imgLike.setBackground(context.getResources().getDrawable(R.drawable.heart_filled));
				} 
				else 
				{
					localViewholder.imgLike.setBackground(context.getResources().getDrawable(R.drawable.heart_unfilled));
				}
				
				if (objBean.isDayleft)
				{
					localViewholder.txtDaysleft.setVisibility(View.VISIBLE);
					localViewholder.txtDaysleft.setText(objBean.daysleft);
				}
				else
				{
					localViewholder.txtDaysleft.setVisibility(View.GONE);
				}
				int temp=0;
				try {
					temp=Integer.parseInt(objBean.rebate);
				} catch (NumberFormatException e) {
				}
				// Runs after the onSale branch, so a rebate of zero or below, or one that cannot
				// be parsed, hides the badge even for items on sale; "15" is shown as "15%".
				if(temp<=0)
				{
					localViewholder.llRebate.setVisibility(View.GONE);
				}
				else
				{
					localViewholder.txtRebate.setText((objBean.rebate + "%"));
					// Attaches the shared zero-length rotation so the percentage appears turned.
					localViewholder.txtRebate.setAnimation(animation);
				}
				// Tags hold the item index, for example 7 for the second item of row 3, which the
				// click listener and updateObjectForLikeAtIndex rely on.
				localViewholder.imgLike.setTag(position);
				localViewholder.imgLike.setOnClickListener(click);
				
				((LinearLayout) convertView.findViewById(R.id.llPic)).setTag(position);
				((LinearLayout) convertView.findViewById(R.id.llPic)).setOnClickListener(click);
			}
			//	SecondRow
			position = position+1;
			
			// Index moves on to the row's second item; for the last row of an odd-sized list this
			// reaches objList.size() and the second frame is hidden.
			if (position < objList.size()) 
			{
				// objBean now refers to the second item for the rest of the row.
				objBean = objList.get(position);
				localViewholder.seconFrame.setVisibility(View.VISIBLE);
				localViewholder.txtLabel1.setText(objBean.itemTitle);
				localViewholder.imgPic1.getLayoutParams().width = imageViewWidth;
				localViewholder.imgPic1.getLayoutParams().height = imageViewWidth;
				localViewholder.imgPic1.setImageResource(R.drawable.default_picture);
				
				if(objBean.availableForShipping)
				{
					localViewholder.imgNotForShipping1.setVisibility(View.INVISIBLE);
				}
				else
				{
					localViewholder.imgNotForShipping1.setVisibility(View.VISIBLE);
				}
				
				if(objBean.forSale)
				{
					localViewholder.imgNotForSale1.setVisibility(View.INVISIBLE);
				}
				else
				{
					localViewholder.imgNotForSale1.setVisibility(View.VISIBLE);
				}
				
				// The second frame also builds its URL from picturePath and itemPicture1, here of
				// the second item.
				if (objBean.itemPicture1 != null
						&& !(objBean.itemPicture1.equals(""))) 
				{
					imageLoader.displayImage(
							objBean.picturePath + objBean.itemPicture1,
							localViewholder.imgPic1, dImgOptions, this);
				} 
				else 
				{
					imageLoader.cancelDisplayTask(localViewholder.imgPic1);
					localViewholder.imgPic1.setImageResource(R.drawable.default_picture);
				}

				NumberFormat nf1  = NumberFormat.getInstance(Locale.getDefault());
				
				int oPrice1=0;
				try {
					oPrice1 =Integer.parseInt( objBean.regularPrice.replace(" kr", ""));
				} catch (Exception e) {
				}
				int spPrice1=0;
				try {
					spPrice1 =Integer.parseInt( objBean.specialPrice.replace(" kr", ""));
				} catch (Exception e) {			}
				
				if (objBean.isSpecialPrice && objBean.specialPrice != null && objBean.regularPrice != null && !objBean.specialPrice.equals("0 kr") && !objBean.regularPrice.equals("0 kr") )
				{
					localViewholder.txtOldPrice1.setVisibility(View.VISIBLE);
					localViewholder.txtOldPrice1.setText((nf1.format(oPrice1))+" kr");
					localViewholder.txtOldPrice1.setPaintFlags(localViewholder.txtOldPrice1.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);// for strike line
					localViewholder.txtNewPrice1.setText((nf1.format(spPrice1))+" kr");
				}
				else
				{
					localViewholder.txtNewPrice1.setText((nf1.format(oPrice1))+" kr");
					localViewholder.txtOldPrice1.setVisibility(View.GONE);
				}
				if (objBean.onSale)
				{
					localViewholder.llRebate1.setVisibility(View.VISIBLE);
					
					if(objBean.forSale)
					{
						localViewholder.llRebate1.setBackground(context.getResources().getDrawable(R.drawable.rebate_background_3_0));
					}
					else
					{
						localViewholder.llRebate1.setBackground(context.getResources().getDrawable(R.drawable.rebate_background_blue));
						
					}
				} 
				else 
				{
					localViewholder.llRebate1.setVisibility(View.GONE);
				}
				if (objBean.userLikesItem) 
				{
					localViewholder.imgLike1.setBackground(context.getResources().getDrawable(R.drawable.heart_filled));
				} 
				else 
				{
					localViewholder.imgLike1.setBackground(context.getResources().getDrawable(R.drawable.heart_unfilled));
				}
				if (objBean.isDayleft) 
				{
					localViewholder.txtDaysleft1.setVisibility(View.VISIBLE);
					localViewholder.txtDaysleft1.setText(objBean.daysleft);
				}
				else
				{
					localViewholder.txtDaysleft1.setVisibility(View.GONE);
				}
				int temp=0;
				try {
					temp=Integer.parseInt(objBean.rebate);
				} catch (NumberFormatException e) {
				}
				if(temp<=0)
				{
					localViewholder.llRebate1.setVisibility(View.GONE);
				}
				else
				{
					localViewholder.txtRebate1.setText((objBean.rebate + "%"));
					localViewholder.txtRebate1.setAnimation(animation);
				}
				
				localViewholder.imgLike1.setTag(position);
				localViewholder.imgLike1.setOnClickListener(click);
				
				((LinearLayout) convertView.findViewById(R.id.llPic1)).setTag(position);
				((LinearLayout) convertView.findViewById(R.id.llPic1)).setOnClickListener(click);
			}						
			else
			{
				// INVISIBLE keeps the empty half's width, so a lone last item stays in the left
				// column at half width.
				localViewholder.seconFrame.setVisibility(View.INVISIBLE);
			}
		}
		// The same view serves both items of the row.
		return convertView;
	}

	/*********** Override onLoadingStarted Method **************/
	@Override
	public void onLoadingStarted(String imageUri, View view) 
	{
	}

	/*********** Override onLoadingFailed Method **************/
	@Override
	public void onLoadingFailed(String imageUri, View view,	FailReason failReason) 
	{
	}

	/*********** Override onLoadingComplete Method **************/
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) 
	{
		// Scales the target view to the card width before setting the bitmap; the cast assumes
		// each display request targets an ImageView, as getView does.
		Utils.scaleImage(((ImageView) view), imageViewWidth);
		((ImageView) view).setImageBitmap(loadedImage);
	}

	/*********** Override onLoadingCancelled Method **************/
	@Override
	public void onLoadingCancelled(String imageUri, View view) 
	{
	}
	/****************** ViewHolder Class ***********************/
	static class Viewholder 
	{
		/**
		 * Fields without a suffix belong to the first item of a row and fields ending in 1 belong
		 * to the second.
		 */
		private LinearLayout llRebate,firstFrame;
		private LinearLayout seconFrame, llRebate1;
		private EspTextView txtRebate, txtDaysleft, txtOldPrice,
				txtNewPrice, txtLabel;
		private EspTextView txtRebate1, txtDaysleft1, txtOldPrice1, txtNewPrice1, txtLabel1;
		private ImageView imgPic, imgLike, imgNotForSale,imgNotForShipping;
		private ImageView imgPic1, imgLike1, imgNotForSale1,imgNotForShipping1;
	}
	
	
	/**
	 * Converts dp to pixels using the screen's horizontal dpi over 160, for example xdpi 320 turns
	 * 35dp into 70px.
	 */
	public int dpToPx(int dp) 
	{
		Resources localResources = this.context.getResources();
		DisplayMetrics displayMetrics = localResources.getDisplayMetrics();
		int px = Math.round(dp * (displayMetrics.xdpi / 160.0F));
		return px;
	}
	
}
