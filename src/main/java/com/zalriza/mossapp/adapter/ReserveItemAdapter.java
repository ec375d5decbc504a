/*
 * Binds reservation records to rows of the activity_reserve_item_raw layout, each showing a
 * picture, item name, quantity and size, with buy and delete buttons. getView inflates a row only
 * when no view is recycled and keeps the row's child views in a Viewholder held as its tag. It
 * then rebinds every field on each call. The row container and both buttons share one click
 * listener, and each of them carries the row position as its tag. Pictures come from the shared
 * Universal Image Loader with memory and disc caching.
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

import com.zalriza.mossapp.bean.ReservationsBean;
import com.zalriza.mossapp.uc.EspButton;
import com.zalriza.mossapp.uc.EspTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.timbago.timbago.R;

import java.util.ArrayList;

/**
 * All four image loading callbacks are empty.
 */
public class ReserveItemAdapter extends BaseAdapter implements
	ImageLoadingListener {
    private ArrayList<ReservationsBean> objReservationList;
    private LayoutInflater layoutInflater;
    private Context context;
    private View.OnClickListener click;
    private ImageLoader imageLoader;
    private DisplayImageOptions dImgOptions;

    public ReserveItemAdapter(Context context,
	    ArrayList<ReservationsBean> reservationList,
	    View.OnClickListener click) {
	// The caller's list is kept by reference, so changes made to it show once the adapter is
	// notified.
	this.objReservationList = reservationList;
	this.layoutInflater = LayoutInflater.from(context);
	this.context = context;
	this.click = click;
	this.imageLoader = ImageLoader.getInstance();
	this.imageLoader.init(ImageLoaderConfiguration
		.createDefault(context));
	this.dImgOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisc(true).showImageOnFail(null)
		.build();

    }

    public int getCount() {
	return this.objReservationList.size();
    }

    /**
     * Returns the boxed position, not the ReservationsBean.
     */
    public Object getItem(int position) {
	return Integer.valueOf(position);
    }

    public long getItemId(int position) {
	return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
	Viewholder localViewholder;

	if (convertView == null) {
	    convertView = this.layoutInflater.inflate(
		    R.layout.activity_reserve_item_raw, null);

	    localViewholder = new Viewholder();

	    localViewholder.ReservationTab = ((RelativeLayout) convertView
		    .findViewById(R.id.ReservationTab));
	    localViewholder.imgResItemPic = ((ImageView) convertView
		    .findViewById(R.id.imgResItemPic));

	    localViewholder.txtResItemName = ((EspTextView) convertView
		    .findViewById(R.id.txtResItemName));

	    localViewholder.txtResQty = ((EspTextView) convertView
		    .findViewById(R.id.txtResQty));
	    localViewholder.txtResSize = ((EspTextView) convertView
		    .findViewById(R.id.txtResSize));
	    localViewholder.btnDelete = ((EspButton) convertView
		    .findViewById(R.id.btnDelete));
	    localViewholder.btnBuy = ((EspButton) convertView
		    .findViewById(R.id.btnBuy));
	} else {
	    localViewholder = new Viewholder();
	    localViewholder = (Viewholder) convertView.getTag();
	}

	// Set on both paths using the keyless tag, so a recycled view always hands back this holder.
	convertView.setTag(localViewholder);

	ReservationsBean objReservationBean = (ReservationsBean) this.objReservationList
		.get(position);
	// Only itemPicture1 decides whether a picture loads; the URL is picturePath with that value
	// appended directly.
	if (objReservationBean.itemPicture1 != null
		&& !objReservationBean.itemPicture1.equals("")) {
	    this.imageLoader.displayImage(objReservationBean.picturePath
		    + objReservationBean.itemPicture1,
		    localViewholder.imgResItemPic, this.dImgOptions);
	} else {
	    // Cancelling stops an earlier load for this recycled view from overwriting the
	    // placeholder.
	    this.imageLoader.cancelDisplayTask(localViewholder.imgResItemPic);
	    localViewholder.imgResItemPic
		    .setImageResource(R.drawable.default_picture);
	}
	localViewholder.txtResItemName.setText(objReservationBean.itemTitle);

	// The Quantity and Size resources are format strings that each take one argument; for example,
	// quantity 2 fills the Quantity text's placeholder with 2.
	localViewholder.txtResQty.setText(String.format(
		this.context.getString(R.string.Quantity), new Object[] { objReservationBean.quantity }));
	localViewholder.txtResSize.setText(String.format(this.context
		.getString(R.string.Size), new Object[] { objReservationBean.size }));

	// Three views share one listener, which can tell them apart by the clicked view and find the
	// record from the Integer position tag.
	localViewholder.ReservationTab.setTag(Integer.valueOf(position));
	localViewholder.ReservationTab.setOnClickListener(this.click);

	localViewholder.btnBuy.setTag(Integer.valueOf(position));
	localViewholder.btnBuy.setOnClickListener(this.click);

	localViewholder.btnDelete.setTag(Integer.valueOf(position));
	localViewholder.btnDelete.setOnClickListener(this.click);

	return convertView;
    }

    public void onLoadingStarted(String imageUri, View view) {

    }

    public void onLoadingFailed(String imageUri, View view,
	    FailReason failReason) {
    }

    public void onLoadingComplete(String imageUri, View view,
	    Bitmap loadedImage) {

    }

    public void onLoadingCancelled(String imageUri, View view) {

    }

    /**
     * Holds the child views found once, when the row is inflated.
     */
    static class Viewholder {
	private RelativeLayout ReservationTab;
	private EspButton btnBuy;
	private EspButton btnDelete;
	private ImageView imgResItemPic;
	private EspTextView txtResItemName;
	private EspTextView txtResQty;
	private EspTextView txtResSize;
    }
}
