/*
 * Pages through a list of image paths in a ViewPager, one inflated image row per page.
 * instantiateItem inflates the row, then either shows a built-in placeholder for the marker paths
 * or starts an image load with this adapter as listener, and adds the page to the pager;
 * destroyItem removes it. Tapping a real image opens a full-screen activity. onLoadingComplete
 * sizes the view from the configured height or, when none was given, from the screen width.
 */
package com.zalriza.mossapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalriza.mossapp.ui.FullScreenImageActivity;
import com.zalriza.mossapp.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.timbago.timbago.R;

import java.util.ArrayList;

/**
 *SlidingAdapter Class extends PagerAdapter class of viewpage package and implement imageloadinglistener
 *Uses inflater to inflate layout
 */
public class SlidingAdapter extends PagerAdapter implements ImageLoadingListener {

    private Activity _activity;
    /**
     * Besides URLs, entries may be the markers DUMMY or DUMMY_Place, compared ignoring case, which
     * stand for the default item and place pictures.
     */
    private ArrayList<String> _imagePaths;
    private ImageLoader imageLoader;
    private DisplayImageOptions dImgOptions;
    private LayoutInflater inflater;
	/**
	 * Size passed on when scaling loaded images; 0 means the screen width is used, worked out on
	 * the first completed load and then kept.
	 */
	private int height;

    // constructor
    public SlidingAdapter(Activity activity, ArrayList<String> imagePaths) {
        this._activity = activity;
        this._imagePaths = imagePaths;
        imageLoader = ImageLoader.getInstance();
       imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
       height = 0;
       dImgOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageOnFail(null).build();

       
    }
    
    /**
     * Same as the two-argument constructor but with a fixed height for scaling.
     */
    public SlidingAdapter(Activity activity, ArrayList<String> imagePaths, int heightOfView) {
        this._activity = activity;
        this._imagePaths = imagePaths;
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
        height =heightOfView;
        dImgOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageOnFail(null).build();

     	
    }
 
    /**method to return total size of the images*/
    @Override
    public int getCount() {
        return this._imagePaths.size();
    }
 
    /**Method to check if view passed is same 
     * as view associated with given key of item.*/
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the inflated row roots; this cast requires that root to be a RelativeLayout,
        // and destroyItem assumes the same.
        return view == ((RelativeLayout) object);
    }
 
    /**Method to inflate Single pager Image view
     * @param container is a ViewGroup object passed*/
 
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
    	final int pos = position;
        ImageView imgDisplay;
        inflater = (LayoutInflater) _activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false so the view can be handed to the pager explicitly by
        // addView below.
        View viewLayout = inflater.inflate(R.layout.item_detail_image_row, container,
                false);
       
        imgDisplay = (ImageView) viewLayout.findViewById(R.id.img);
       
        if (_imagePaths.get(position).equalsIgnoreCase("DUMMY"))
        	imgDisplay.setImageDrawable(_activity.getResources().getDrawable(R.drawable.default_picture));
        else if (_imagePaths.get(position).equalsIgnoreCase("DUMMY_Place"))
        	imgDisplay.setImageDrawable(_activity.getResources().getDrawable(R.drawable.default_place_item_image));
        else
        imageLoader.displayImage(_imagePaths.get(position), imgDisplay, dImgOptions, this);
       
        ((ViewPager) container).addView(viewLayout);
       
        // The tag is "myview" plus the position, for example "myview2" for the third page.
        viewLayout.setTag("myview" + position);
        
        // placeholder images do not open the full screen view
        if (!_imagePaths.get(position).equalsIgnoreCase("DUMMY") && !_imagePaths.get(position).equalsIgnoreCase("DUMMY_Place"))  {
	        viewLayout.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                // The path is read when the image is tapped, so it follows whatever the list
	                // holds at that index at that moment.
	                _activity.startActivity(new Intent(_activity, FullScreenImageActivity.class)
	                        .putExtra("imagePath", _imagePaths.get(pos)));
	            }
	        });
        }
 
        return viewLayout;
    }
 
    /**Method to remove a page view from the pager
     * @param container is a ViewGroup object passed*/
 
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
 
    }
 
    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }
 
    @Override
    public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
    }
 
    /**method to scale imagview and set bitmap into imageview*/
    @Override
     public void onLoadingComplete(String imageUri, View view,
                                    Bitmap loadedImage) {


    	// With no height given, the screen width is used and stored, so later loads skip this
    	// lookup.
    	if(height==0)
    		height=_activity.getWindowManager().getDefaultDisplay().getWidth();
    	Utils.scaleImage( ( (ImageView)view ),height);
    	 (( ImageView)view).setImageBitmap(loadedImage);
     }
 

    @Override
    public void onLoadingCancelled(String imageUri, View view) {}
}
