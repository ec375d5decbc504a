/*
 * Binds a list of notification records to rows built from the notifications_row layout, and picks
 * for each row which parts show and what description text appears from the record's numeric
 * notification type. getView inflates a row once and caches its child views in a Viewholder stored
 * under a keyed tag. On every bind it then sets visibility, the HTML-styled description, the
 * relative time, the prices and the picture. Pictures load through the shared Universal Image
 * Loader instance with memory and disc caching. Each row's clickable container carries its
 * position as a tag, so one shared click listener can serve all rows.
 */
package com.zalriza.mossapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalriza.mossapp.bean.NotificationBean;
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

/**
 * As an ImageLoadingListener, onLoadingComplete scales the target view and sets the bitmap on it;
 * the other three callbacks do nothing.
 */
public class NotificationsAdaptor extends BaseAdapter implements
	ImageLoadingListener {
    public Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions dImgOptions;
    private LayoutInflater layoutInflater;
    /**
     * Holds the same list object the caller passed in, so setAllItems appending to it also grows
     * the caller's list.
     */
    public ArrayList<NotificationBean> objList;
    /**
     * Shared by every row's tabNotification container; the clicked row is found from that
     * container's Integer position tag.
     */
    public View.OnClickListener onClick;

    public NotificationsAdaptor(Context context,
	    ArrayList<NotificationBean> notificationList,
	    View.OnClickListener onClick) {
	this.context = context;
	this.objList = notificationList;
	this.onClick = onClick;
	this.layoutInflater = LayoutInflater.from(context);

	// ImageLoader is a process-wide singleton, and each new adapter initialises it with the
	// default configuration for this context.
	this.imageLoader = ImageLoader.getInstance();
	this.imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	// Loaded pictures are cached in memory and on disc, and no separate image is configured for a
	// failed load.
	this.dImgOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisc(true).showImageOnFail(null)
		.build();
    }

    /**
     * Appends rather than replaces, and ignores a null or empty list; it does not call
     * notifyDataSetChanged, so the list redraws only when the caller notifies the adapter.
     */
    public void setAllItems(ArrayList<NotificationBean> notificationList) {
	if (notificationList != null && notificationList.size() > 0) {
	    this.objList.addAll(notificationList);
	}
    }

    public int getCount() {
	return objList.size();
    }

    /**
     * Returns the position boxed as an Integer, not the NotificationBean; the record itself is
     * objList.get(position).
     */
    public Object getItem(int position) {
	return Integer.valueOf(position);
    }

    /**
     * The row id is simply the position, so a row's id changes when items are inserted before it.
     */
    public long getItemId(int position) {
	return Integer.valueOf(position);
    }

    /**
     * When objList is null or empty, nothing is bound and convertView is returned unchanged,
     * possibly null.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
	if (objList != null && objList.size() > 0) {
	    NotificationBean objBean = objList.get(position);
	    Viewholder localViewholder;
	    if (convertView == null) {
		localViewholder = new Viewholder();
		convertView = this.layoutInflater.inflate(
			R.layout.notifications_row, null);

		localViewholder.tabNotification = ((RelativeLayout) convertView
			.findViewById(R.id.tabNotification));
		localViewholder.imgView = ((ImageView) convertView
			.findViewById(R.id.imgView));
		localViewholder.imgArrow = ((ImageView) convertView
			.findViewById(R.id.imgArrow));
		localViewholder.txtTimeString = ((EspTextView) convertView
			.findViewById(R.id.txtTimeString));
		localViewholder.txtDescription = ((EspTextView) convertView
			.findViewById(R.id.txtDescription));
		localViewholder.txtRegularPrice = ((EspTextView) convertView
			.findViewById(R.id.txtRegularPrice));
		localViewholder.txtSpecialPrice = ((EspTextView) convertView
			.findViewById(R.id.txtSpecialPrice));

		// Stored under the R.string.Index key, so the recycled path must read it back with that
		// same key; the keyless tag is a separate slot.
		convertView.setTag(R.string.Index, localViewholder);
	    } else {
		localViewholder = new Viewholder();
		localViewholder = (Viewholder) convertView
			.getTag(R.string.Index);
	    }

	    // Types 1 to 12 each set all six child visibilities before the text; any other value
	    // changes no visibility or description and leaves them as they were.
	    switch (objBean.notificationType) {
	    // Type 1 shows every part, including both prices; the localized text is used as a format
	    // string whose one argument is the bold item title.
	    case 1:
		localViewholder.imgView.setVisibility(View.VISIBLE);
		localViewholder.imgArrow.setVisibility(View.VISIBLE);
		localViewholder.txtTimeString.setVisibility(View.VISIBLE);
		localViewholder.txtDescription.setVisibility(View.VISIBLE);
		localViewholder.txtSpecialPrice.setVisibility(View.VISIBLE);
		localViewholder.txtRegularPrice.setVisibility(View.VISIBLE);
		// change the text color for html tag
		String str = "<font color='#49556e'>"
			+ context
				.getString(R.string.NotificationTextType1)
			+ "</font>";

		// Example: itemTitle "Lamp" gives the argument "<b> Lamp </b>", which is substituted into
		// the resource text inside a font tag whose color applies to the whole description once
		// Html.fromHtml renders it.
		String strNotificationText1 = String.format(str, "<b> "
			+ objBean.itemTitle + " </b>");
		localViewholder.txtDescription.setText(Html
			.fromHtml(strNotificationText1));
		break;
	    case 2:
		localViewholder.imgView.setVisibility(View.VISIBLE);
		localViewholder.imgArrow.setVisibility(View.VISIBLE);
		localViewholder.txtTimeString.setVisibility(View.VISIBLE);
		localViewholder.txtDescription.setVisibility(View.VISIBLE);
		localViewholder.txtSpecialPrice.setVisibility(View.VISIBLE);
		localViewholder.txtRegularPrice.setVisibility(View.VISIBLE);

		// change the text color for html tag
		str = "<font color='#49556e'>"
			+ context
				.getString(R.string.NotificationTextType2)
			+ "</font>";

		String strNotificationText2 = String.format(str, "<b> "
			+ objBean.itemTitle + " </b>");
		localViewholder.txtDescription.setText(Html
			.fromHtml(strNotificationText2));

		break;
	    // Type 3 hides both prices and fills two arguments: the bold place name and the plain news
	    // headline.
	    case 3:
		localViewholder.imgView.setVisibility(View.VISIBLE);
		localViewholder.imgArrow.setVisibility(View.VISIBLE);
		localViewholder.txtTimeString.setVisibility(View.VISIBLE);
		localViewholder.txtDescription.setVisibility(View.VISIBLE);
		localViewholder.txtSpecialPrice.setVisibility(View.GONE);
		localViewholder.txtRegularPrice.setVisibility(View.GONE);
		// change the text color for html tag

		str = "<font color='#49556e'>"
			+ context
				.getString(R.string.NotificationTextType3)
			+ "</font>";
		String strNotificationText3 = String.format(str, "<b> "
			+ objBean.placeName + " </b>", objBean.newsHeadline);

		localViewholder.txtDescription.setText(Html
			.fromHtml(strNotificationText3));

		break;
	    // Types 4 and 5 hide the arrow and the prices and take three arguments: quantity, bold
	    // item title and an optional size suffix.
	    case 4:
		localViewholder.imgView.setVisibility(View.VISIBLE);
		localViewholder.imgArrow.setVisibility(View.GONE);
		localViewholder.txtTimeString.setVisibility(View.VISIBLE);
		localViewholder.txtDescription.setVisibility(View.VISIBLE);
		localViewholder.txtSpecialPrice.setVisibility(View.GONE);
		localViewholder.txtRegularPrice.setVisibility(View.GONE);

		// change the text color for html tag
		str = "<font color='#49556e'>"
			+ context
				.getString(R.string.NotificationTextType4)
			+ "</font>";

		// The size suffix is empty when size is "" and is otherwise the localized size label and
		// the size in parentheses, so size "M" gives "(label M)"; size must not be null because
		// equals is called on it.
		String strNotificationText4 = String
			.format(str, objBean.quantity, "<b> "
				+ objBean.itemTitle + " </b>", objBean.size
				.equals("") ? "" : ("("
				+ context.getString(R.string.SizeLabel)
				+ " " + objBean.size + ")"));
		localViewholder.txtDescription.setText(Html
			.fromHtml(strNotificationText4));

		break;
	    case 5:
		localViewholder.imgView.setVisibility(View.VISIBLE);
		localViewholder.imgArrow.setVisibility(View.GONE);
		localViewholder.txtTimeString.setVisibility(View.VISIBLE);
		localViewholder.txtDescription.setVisibility(View.VISIBLE);
		localViewholder.txtSpecialPrice.setVisibility(View.GONE);
		localViewholder.txtRegularPrice.setVisibility(View.GONE);
		// change the text color for html tag

		str = "<font color='#49556e'>"
			+ context
				.getString(R.string.NotificationTextType5)
			+ "</font>";

		String strNotificationText5 = String
			.format(str, objBean.quantity, "<b> "
				+ objBean.itemTitle + " </b>", objBean.size
				.equals("") ? "" : ("("
				+ context.getString(R.string.SizeLabel)
				+ " " + objBean.size + ")"));
		localViewholder.txtDescription.setText(Html
			.fromHtml(strNotificationText5));

		break;
	    // Type 6 hides every child view, so only the row container itself remains.
	    case 6:
		localViewholder.imgView.setVisibility(View.GONE);
		localViewholder.imgArrow.setVisibility(View.GONE);
		localViewholder.txtTimeString.setVisibility(View.GONE);
		localViewholder.txtDescription.setVisibility(View.GONE);
		localViewholder.txtSpecialPrice.setVisibility(View.GONE);
		localViewholder.txtRegularPrice.setVisibility(View.GONE);

		break;
	    // Types 7 to 10 hide the picture, arrow and prices but keep the time and description.
	    case 7:
		localViewholder.imgView.setVisibility(View.GONE);
		localViewholder.imgArrow.setVisibility(View.GONE);
		localViewholder.txtTimeString.setVisibility(View.VISIBLE);
		localViewholder.txtDescription.setVisibility(View.VISIBLE);
		localViewholder.txtSpecialPrice.setVisibility(View.GONE);
		localViewholder.txtRegularPrice.setVisibility(View.GONE);

		// Formatted with no arguments and set as plain text, so, unlike the other types, no font
		// tag wraps it and no HTML is parsed.
		localViewholder.txtDescription.setText(String.format(
			context.getString(R.string.NotificationTextType7),
			new Object[0]));

		break;
	    case 8:
		localViewholder.imgView.setVisibility(View.GONE);
		localViewholder.imgArrow.setVisibility(View.GONE);
		localViewholder.txtTimeString.setVisibility(View.VISIBLE);
		localViewholder.txtDescription.setVisibility(View.VISIBLE);
		localViewholder.txtSpecialPrice.setVisibility(View.GONE);
		localViewholder.txtRegularPrice.setVisibility(View.GONE);

		// change the text color for html tag

		str = "<font color='#49556e'>"
			+ context
				.getString(R.string.NotificationTextType8)
			+ "</font>";

		// Types 8, 9 and 10 each pass only the bold place name as the argument.
		String strNotificationText8 = String.format(str, "<b> "
			+ objBean.placeName + " </b>");
		localViewholder.txtDescription.setText(Html
			.fromHtml(strNotificationText8));

		break;
	    case 9:
		localViewholder.imgView.setVisibility(View.GONE);
		localViewholder.imgArrow.setVisibility(View.GONE);
		localViewholder.txtTimeString.setVisibility(View.VISIBLE);
		localViewholder.txtDescription.setVisibility(View.VISIBLE);
		localViewholder.txtSpecialPrice.setVisibility(View.GONE);
		localViewholder.txtRegularPrice.setVisibility(View.GONE);

		// change the text color for html tag

		str = "<font color='#49556e'>"
			+ context
				.getString(R.string.NotificationTextType9)
			+ "</font>";

		String strNotificationText9 = String.format(str, "<b> "
			+ objBean.placeName + " </b>");
		localViewholder.txtDescription.setText(Html
			.fromHtml(strNotificationText9));
		break;
	    case 10:
		localViewholder.imgView.setVisibility(View.GONE);
		localViewholder.imgArrow.setVisibility(View.GONE);
		localViewholder.txtTimeString.setVisibility(View.VISIBLE);
		localViewholder.txtDescription.setVisibility(View.VISIBLE);
		localViewholder.txtSpecialPrice.setVisibility(View.GONE);
		localViewholder.txtRegularPrice.setVisibility(View.GONE);

		// change the text color for html tag

		str = "<font color='#49556e'>"
			+ context
				.getString(R.string.NotificationTextType10)
			+ "</font>";

		String strNotificationText10 = String.format(str, "<b> "
			+ objBean.placeName + " </b>");
		localViewholder.txtDescription.setText(Html
			.fromHtml(strNotificationText10));
		break;
	    // Types 11 and 12 hide only the arrow and otherwise match type 1, showing both prices.
	    case 11:
		localViewholder.imgView.setVisibility(View.VISIBLE);
		localViewholder.imgArrow.setVisibility(View.GONE);
		localViewholder.txtTimeString.setVisibility(View.VISIBLE);
		localViewholder.txtDescription.setVisibility(View.VISIBLE);
		localViewholder.txtSpecialPrice.setVisibility(View.VISIBLE);
		localViewholder.txtRegularPrice.setVisibility(View.VISIBLE);

		// change the text color for html tag
		str = "<font color='#49556e'>"
			+ context
				.getString(R.string.NotificationTextType11)
			+ "</font>";

		String strNotificationText = String.format(str, "<b> "
			+ objBean.itemTitle + " </b>");
		localViewholder.txtDescription.setText(Html
			.fromHtml(strNotificationText));
		break;
	    case 12:
		localViewholder.imgView.setVisibility(View.VISIBLE);
		localViewholder.imgArrow.setVisibility(View.GONE);
		localViewholder.txtTimeString.setVisibility(View.VISIBLE);
		localViewholder.txtDescription.setVisibility(View.VISIBLE);
		localViewholder.txtSpecialPrice.setVisibility(View.VISIBLE);
		localViewholder.txtRegularPrice.setVisibility(View.VISIBLE);
		// change the text color for html tag
		str = "<font color='#49556e'>"
			+ context
				.getString(R.string.NotificationTextType12)
			+ "</font>";

		String strNotificationText12 = String.format(str, "<b> "
			+ objBean.itemTitle + " </b>");
		localViewholder.txtDescription.setText(Html
			.fromHtml(strNotificationText12));
		break;
	    }

	    // Reset on every bind because the view is recycled; the listener reads this Integer to
	    // know which record was tapped.
	    localViewholder.tabNotification.setTag(Integer.valueOf(position));
	    localViewholder.tabNotification.setOnClickListener(onClick);

	    String dtStart = objBean.scheduled;
	    // The pattern is a four-digit year, month and day, then 24-hour time with seconds; a new
	    // formatter is created for each bind.
	    SimpleDateFormat format = new SimpleDateFormat(
		    "yyyy-MM-dd HH:mm:ss");


	    // If parsing fails, the exception is only logged and the date stays at the moment of
	    // binding, so getTimeAgo receives the present time.
	    Date scheduledDate = new Date();

	    try {
		scheduledDate = format.parse(dtStart);
	    } catch (ParseException e) {

		e.printStackTrace();
	    }

	    localViewholder.txtTimeString.setText(Utils.getTimeAgo(
		    scheduledDate.getTime(), context));

	    // OR-ing the strike-through flag keeps the other paint flags, and repeating it on a
	    // recycled view leaves it set just once.
	    localViewholder.txtRegularPrice.setPaintFlags(localViewholder.txtRegularPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

	    // Prices are set for every type even when their views are hidden; for example,
	    // regularPrice 199 shows as "199 kr" struck through.
	    localViewholder.txtRegularPrice.setText(objBean.regularPrice
			+ " kr");
	    localViewholder.txtSpecialPrice.setText(objBean.specialPrice
			+ " kr");

	    // The placeholder goes in before any load, so a recycled row does not keep the previous
	    // record's picture while the new one loads.
	    localViewholder.imgView.setImageResource(R.drawable.default_picture);

	    // The image URL is picturePath with picture appended directly, so picturePath must supply
	    // any trailing separator.
	    if (objBean.picturePath != null && !objBean.picturePath.equals("")) {
		this.imageLoader.displayImage(objBean.picturePath
			+ objBean.picture, localViewholder.imgView,
			this.dImgOptions);

	    } else {
		// Cancelling stops a pending load started for this view's previous record from replacing
		// the placeholder later.
		this.imageLoader.cancelDisplayTask(localViewholder.imgView);
		localViewholder.imgView
			.setImageResource(R.drawable.default_picture);
	    }
	}
	return convertView;
    }

    public void onLoadingStarted(String imageUri, View view) {
    }

    public void onLoadingFailed(String imageUri, View view,
	    FailReason failReason) {
    }

    public void onLoadingComplete(String imageUri, View view,
	    Bitmap loadedImage) {
	// Scales the view with 100 as the argument before setting the bitmap loaded for it.
	Utils.scaleImage((ImageView) view, 100);
	((ImageView) view).setImageBitmap(loadedImage);
    }

    public void onLoadingCancelled(String imageUri, View view) {
    }

    /**
     * Caches the child views of one inflated row, so findViewById runs only when a row is
     * inflated.
     */
    static class Viewholder {
	private ImageView imgArrow;
	private ImageView imgView;
	private RelativeLayout tabNotification;
	private EspTextView txtDescription;
	private EspTextView txtRegularPrice;
	private EspTextView txtSpecialPrice;
	private EspTextView txtTimeString;
    }
}
