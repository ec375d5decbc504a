/*
 * Binds a list of PlaceBean records to rows of a place list. getView recycles rows through a
 * Viewholder stored as the view tag. It fills in title, address, distance, categories and item or
 * offer counts, shows a rotated "offer now" badge, and shows either the follow or the following
 * button. Each clickable part carries its row position as a tag and uses one click listener passed
 * in by the caller, which can write a changed follow flag back through updateObjectForFollow.
 * Pictures load through the Universal Image Loader singleton, with this adapter as the listener
 * that sizes each image view when its bitmap arrives.
 */
package com.zalriza.mossapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalriza.mossapp.bean.PlaceBean;
import com.zalriza.mossapp.uc.EspButton;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.timbago.timbago.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class SelectedPlaceAdapter extends BaseAdapter implements ImageLoadingListener{

	/**
	 * Held by reference, not copied, so setAllItems appends to the caller's own list object.
	 */
	private ArrayList<PlaceBean> objPlacesList;
	private LayoutInflater layoutInflater;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions dImgOptions;
	private OnClickListener click;
	/**
	 * Bean of the row currently being bound; every getView call overwrites it, so it only means
	 * something during that call.
	 */
	private PlaceBean objPlaceBean;
	/**
	 * Built only when a new row is inflated; rows bound from recycled views reuse whichever
	 * instance was built last.
	 */
	RotateAnimation animation = null;
	String itemPlacecount = "";
	ImageAware imgaware = null;
	/**
	 * When true, the first row gets extra top padding; only the four-argument constructor sets it,
	 * otherwise it stays false.
	 */
	boolean gapForFilter;
	public SelectedPlaceAdapter(Context context , ArrayList<PlaceBean> objList, OnClickListener click) {
		objPlacesList = objList;
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.click = click;
		imageLoader = ImageLoader.getInstance();
		// Both constructors initialise the shared loader singleton with library defaults before
		// any row asks for an image.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// Pictures are cached in memory and on disk; an empty URI shows the default place image,
		// and a failed load gets no fallback image.
		dImgOptions = new DisplayImageOptions.Builder().cacheInMemory(true).showImageForEmptyUri(R.drawable.default_place_item_image).cacheOnDisc(true).showImageOnFail(null).build();

	}
	
	/**
	 * Same as the three-argument constructor, plus the flag for the top gap above the first row.
	 */
	public SelectedPlaceAdapter(Context context , ArrayList<PlaceBean> objList, OnClickListener click, boolean gap) {
		objPlacesList = objList;
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.click = click;
		gapForFilter = gap;
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		dImgOptions = new DisplayImageOptions.Builder().cacheInMemory(true).showImageForEmptyUri(R.drawable.default_place_item_image).cacheOnDisc(true).showImageOnFail(null).build();

	}
	@Override
	public int getCount() {
		return objPlacesList.size();
	}

	/**
	 * Copies only the follow flag into the list entry at index, which must be a valid index; the
	 * row shows the change the next time getView binds it.
	 */
	public void updateObjectForFollow(PlaceBean object,int index) {
		objPlacesList.get(index).userFollowsPlace = object.userFollowsPlace;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the PlaceBean, so callers of getItem get an Integer
		// equal to position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class Viewholder {
		private LinearLayout llofferNow;
		private ImageView imgPicPlaces;
		private EspTextView txtofferNow;
		private EspTextView txtPlaceTitle;
		private EspTextView txtLocation;
		private EspTextView txtDistance;
		private EspTextView txtCatPlace;
		private EspButton btnFollow;
		private EspButton btnFollowing;
	}
	
	/**
	 * Appends to the backing list and ignores null or empty input; it does not notify observers of
	 * the change.
	 */
	public void setAllItems(ArrayList<PlaceBean> items) {
		
		if(items!=null && items.size() > 0)
			this.objPlacesList.addAll(items);

	}
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		
		// With a null or empty list nothing is bound, and convertView is returned as given, which
		// may be null.
		if (objPlacesList != null && objPlacesList.size() > 0) {
			Viewholder holder;
			objPlaceBean = objPlacesList.get(position);
			// A row is inflated only when no recycled view is offered; otherwise the holder is
			// read back from the view's tag.
			if (convertView == null) {

				holder = new SelectedPlaceAdapter.Viewholder();
				
				// ---------------------------------------------
				
				int medium = context.getResources().getDisplayMetrics().densityDpi;
				int medium_width = 80;
				int medium_height = 55;

				// pivot point of the rotated "offer now" label depends on screen density
				switch (medium) {
				case DisplayMetrics.DENSITY_XXHIGH:
					medium_width = 110;
					medium_height = 80;
					break;
				}
				itemPlacecount = "";

				// The from and to angles are both 315 degrees, so the badge is simply drawn
				// rotated, and a duration of 0 with fill-after keeps it there. The pivot is 80,55
				// pixels by default and 110,80 on extra-extra-high density screens.
				animation = new RotateAnimation(315f, 315f, medium_width, medium_height);

				animation.setFillAfter(true);

				animation.setDuration(0);
				// ---------------------------------------------

				convertView = layoutInflater.inflate(R.layout.activity_discover_place_view_raw, null);
				holder.llofferNow = (LinearLayout) convertView.findViewById(R.id.llofferNow);
				holder.imgPicPlaces = (ImageView) convertView.findViewById(R.id.imgPic);
				holder.txtofferNow = (EspTextView) convertView.findViewById(R.id.txtofferNow);
				holder.txtPlaceTitle = (EspTextView) convertView.findViewById(R.id.txtPlaceTitle);
				holder.txtLocation = (EspTextView) convertView.findViewById(R.id.txtLocation);
				holder.txtDistance = (EspTextView) convertView.findViewById(R.id.txtDistance);
				holder.txtCatPlace = (EspTextView) convertView.findViewById(R.id.txtCatPlace);
				holder.btnFollow = (EspButton) convertView.findViewById(R.id.btnFollow);
				holder.btnFollowing = (EspButton) convertView.findViewById(R.id.btnFollowing);
				convertView.setTag(holder);
			} else {
				Viewholder tempHolder = new SelectedPlaceAdapter.Viewholder();
				holder = (SelectedPlaceAdapter.Viewholder) convertView.getTag();
			}if(position == 0 && gapForFilter)
				convertView.setPadding(0, dpToPx(35), 0, 0);
			else
				convertView.setPadding(0, 0, 0, 0);


			holder.txtPlaceTitle.setText(objPlaceBean.name);

			// The default picture is set first so a recycled row never shows the previous place's
			// picture while the new one loads.
			holder.imgPicPlaces.setImageDrawable(context.getResources().getDrawable(R.drawable.default_place_item_image));
			// The URL is picturePath followed by placePicture1; passing this adapter as listener
			// routes the result through onLoadingComplete.
			if(objPlaceBean.placePicture1 != null && !objPlaceBean.placePicture1.equals(""))
				imageLoader.displayImage(objPlaceBean.picturePath + objPlaceBean.placePicture1,holder.imgPicPlaces, dImgOptions, this);
			else {
				// On a recycled row, a load still pending for the previous place would otherwise
				// finish on top of the default image.
				imageLoader.cancelDisplayTask(holder.imgPicPlaces);
				holder.imgPicPlaces.setImageResource(R.drawable.default_place_item_image);
			}

			//offer now animation discover place
			if(objPlaceBean.hasOffers) {
				holder.llofferNow.setVisibility(View.VISIBLE);
				holder.txtofferNow.setVisibility(View.VISIBLE);
				// Reuses the shared rotation instance; a hidden badge is GONE and needs no
				// animation.
				holder.txtofferNow.setAnimation(animation);
			}
			else {
				holder.llofferNow.setVisibility(View.GONE);
				holder.txtofferNow.setVisibility(View.GONE);
			}

			// Both buttons and the row tab carry the position as tag, which is how the shared
			// click listener knows which place was tapped.
			holder.btnFollow.setTag(position);
			holder.btnFollowing.setTag(position);

			holder.btnFollow.setOnClickListener(click);
			holder.btnFollowing.setOnClickListener(click);

			// Exactly one of the two buttons is visible, chosen by the follow flag.
			if(objPlaceBean.userFollowsPlace) {
				holder.btnFollowing.setVisibility(View.VISIBLE);
				holder.btnFollow.setVisibility(View.GONE);
			}
			else {
				holder.btnFollowing.setVisibility(View.GONE);
				holder.btnFollow.setVisibility(View.VISIBLE);
			}

			holder.txtLocation.setText((objPlaceBean.address!= "") ? ( objPlaceBean.address + ((objPlaceBean.zip!="") ? (", " + objPlaceBean.zip) : "") + " " + objPlaceBean.city) : "");

			// Number formatting follows the locale named by the app's language string resource,
			// not the device locale.
			NumberFormat nf = NumberFormat.getInstance(new Locale(context.getResources().getString(R.string.language)));
			String distance = "";
			double updatedistance = 0.0;
			holder.txtDistance.setText("");
			// A missing or unparsable distance counts as 0, and then the distance text stays empty.
			try {
				updatedistance=Double.parseDouble(objPlaceBean.distance);
			} catch (Exception e) {
			}
			// Distance is taken as metres. Above 1000 it is shown in kilometres with one decimal:
			// "2500" becomes 2.5, shown as "2.5 km" or "2,5 km" depending on the locale. If
			// String.format wrote a comma decimal, parsing fails and the unformatted text is
			// shown.
			if (updatedistance>1000) {
				updatedistance=updatedistance/1000;
				distance=String.format("%.1f", updatedistance);
				String tempString ="";
				try {
					tempString = nf.format(Double.parseDouble(distance));
				} catch (Exception e) {
					tempString = distance;
				}
				holder.txtDistance.setText(tempString + " km");
			}
			else if (updatedistance>0) {
				// Up to 1000, the original text is reformatted and shown in metres, so "850" gives
				// "850 m".
				distance=objPlaceBean.distance;
				String tempString ="";
				try {
					tempString = nf.format(Double.parseDouble(distance));
				} catch (Exception e) {
					tempString = distance;
				}
				holder.txtDistance.setText(tempString + " m");
			}

			String itemText = context.getString(R.string.items);
			String offersText = context.getString(R.string.offers);
			String catframe = "";
			String offerString = "";

			if(objPlaceBean.primaryCategoryName != "" && objPlaceBean.secondaryCategoryName != "")
				catframe = objPlaceBean.primaryCategoryName + ", " + objPlaceBean.secondaryCategoryName;

			else if(objPlaceBean.secondaryCategoryName == "" || objPlaceBean.secondaryCategoryName.equals(null))
				catframe = objPlaceBean.primaryCategoryName;

			// With itemCount 3 and offerCount 2 this gives "3 items - 2 offers", using the words
			// from string resources. A negative itemCount with offers gives only the offers part,
			// and with no offers either the text stays empty.
			if(objPlaceBean.itemCount >= 0 &&  objPlaceBean.offerCount > 0)
				offerString = objPlaceBean.itemCount + " " + itemText +" - " +objPlaceBean.offerCount + " " + offersText;
			else if(objPlaceBean.itemCount >= 0)
				offerString = objPlaceBean.itemCount + " " + itemText ;
			else if(objPlaceBean.offerCount > 0)
				offerString = objPlaceBean.offerCount + " " + offersText;

			// The category text is shown alone when no counts text was built; otherwise the two
			// are joined with " - ".
			if(offerString.length()==0)
				holder.txtCatPlace.setText(catframe);
			else
				holder.txtCatPlace.setText(catframe +" - "+offerString);

			// The row tab is looked up on every bind rather than kept in the holder, and it is
			// tagged with the position for the shared listener.
			LinearLayout postLayout = (LinearLayout) convertView.findViewById(R.id.discoverPlaceTab);
			postLayout.setOnClickListener(click);
			postLayout.setTag(position);

		}
		return convertView;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		
		System.out.println("============== loadedImage:::" + loadedImage.getHeight());
		System.out.println("============== this.context.getResources().getDimensionPixelSize(R.dimen.itemdetail_image_height:::" + context.getResources().getDimensionPixelSize(R.dimen.itemdetail_image_height));

		// Requires the context to be an Activity; the view is scaled against the screen width
		// before the bitmap is set on it.
		Utils.scaleImage( ( (ImageView)view ), ((Activity)context).getWindowManager().getDefaultDisplay().getWidth());
		(( ImageView)view).setImageBitmap(loadedImage);
		
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}
	
	/**
	 * Converts dp to pixels using horizontal dpi over 160, so on a 320 dpi screen 35 dp becomes 70
	 * px. That 35 dp is the top gap given to row 0 when the gap flag is on; every other row is
	 * reset to zero padding because recycled views keep their old padding.
	 */
	public int dpToPx(int dp) {
	    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
	    int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));       
	    return px;
	}

}
