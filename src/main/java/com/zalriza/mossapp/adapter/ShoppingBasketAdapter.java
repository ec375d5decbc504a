/*
 * Binds BasketBean entries to rows of a shopping basket list. getView recycles rows through a
 * Viewholder kept as the view tag. It fills in product name, quantity, special price, a
 * struck-through regular price, shipping mode and retailer, and loads a product picture through
 * the Universal Image Loader singleton. The row tab and the change and delete controls share one
 * click listener passed in by the caller and carry the row position as tag, so that listener
 * decides what each tap does.
 */
package com.zalriza.mossapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalriza.mossapp.bean.BasketBean;
import com.zalriza.mossapp.uc.EspTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.timbago.timbago.R;

import java.util.ArrayList;

public class ShoppingBasketAdapter extends BaseAdapter implements ImageLoadingListener {
        /**
         * Held by reference, so getCount and getView read the caller's current list directly.
         */
        private ArrayList<BasketBean> objBasketList;
        private LayoutInflater layoutInflater;
        private Context context;
        private ImageLoader imageLoader;
        private DisplayImageOptions dImgOptions;
        private OnClickListener click;

        public ShoppingBasketAdapter(Context context , ArrayList<BasketBean> objList, OnClickListener click) {
                objBasketList = objList;
                layoutInflater = LayoutInflater.from(context);
                this.context = context;
                this.click = click;
                imageLoader = ImageLoader.getInstance();
                imageLoader.init(ImageLoaderConfiguration.createDefault(context));
                // Caches in memory and on disk with no fallback image on failure; an empty picture
                // name is handled in getView instead.
                dImgOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageOnFail(null).build();

        }
        @Override
        public int getCount() {
                return objBasketList.size();
        }

        @Override
        public Object getItem(int position) {
                // Returns the position itself, not the BasketBean.
                return position;
        }

        @Override
        public long getItemId(int position) {
                return position;
        }

        static class Viewholder {
                private LinearLayout shoppingBasketItemTab;
                private EspTextView TxtProductName;
                private EspTextView TxtProductItemQuantity;
                private EspTextView TxtProductItemSpecialPrice;
                private ImageView ProductItemImageView;
                private EspTextView TxtProductItemShipping;
                private EspTextView TxtProductItemOldPrice;
                private EspTextView BTNItemChange;
                private EspTextView BTNItemDelete;
                private EspTextView TXTProductRetailerName;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                Viewholder holder = null;
                // A new row is inflated and its views are found once; a recycled row reuses the
                // holder from its tag.
                if (convertView == null) {
                        convertView = layoutInflater.inflate(R.layout.activity_shopping_basket_raw_new, null);
                        holder = new ShoppingBasketAdapter.Viewholder();

                        holder.shoppingBasketItemTab= (LinearLayout) convertView.findViewById(R.id.ShoppingBasketItemTab);
                        holder.TxtProductName = (EspTextView) convertView.findViewById(R.id.TxtProductName);
                        holder.TxtProductItemQuantity = (EspTextView) convertView.findViewById(R.id.TxtProductItemQuantity);
                        holder.TxtProductItemSpecialPrice = (EspTextView) convertView.findViewById(R.id.TxtProductItemSpecialPrice);
                        holder.ProductItemImageView = (ImageView) convertView.findViewById(R.id.ProductItemImageView);
                        holder.TxtProductItemShipping = (EspTextView) convertView.findViewById(R.id.TxtProductItemShipping);
                        holder.TxtProductItemOldPrice= (EspTextView) convertView.findViewById(R.id.TxtProductItemOldPrice);
                        holder.BTNItemChange= (EspTextView) convertView.findViewById(R.id.BTNItemChange);
                        holder.BTNItemDelete = (EspTextView) convertView.findViewById(R.id.BTNItemDelete);
                        holder.TXTProductRetailerName = (EspTextView) convertView.findViewById(R.id.TXTProductRetailerName);

                        
                        
                } else {
                        Viewholder tempHolder = new ShoppingBasketAdapter.Viewholder();
                        holder = (ShoppingBasketAdapter.Viewholder) convertView.getTag();
                }

                // Setting the tag after both branches is what stores a new holder; for a recycled
                // view it stores the same holder again.
                convertView.setTag(holder);
                
                // There is no bounds or empty-list check here, so position must be a valid index
                // into the list.
                BasketBean objBasketBean = objBasketList.get(position);

				holder.TxtProductName.setText((objBasketBean.itemTitle != null) ? objBasketBean.itemTitle : "");
				// Null fields give empty text rather than "null"; quantity 2 shows "2 pcs." and a
				// special price of 99 shows "99 Kr".
				holder.TxtProductItemQuantity.setText((objBasketBean.quantity != null) ? (objBasketBean.quantity + " pcs.") : "");
				holder.TxtProductItemSpecialPrice.setText((objBasketBean.specialPrice != null) ? (objBasketBean.specialPrice + " Kr") : "");
				holder.TxtProductItemShipping.setText(objBasketBean.shipToCustomer ? context.getResources().getString(R.string.Shippedtoaddress) : context.getResources().getString(R.string.Pick_up));
				holder.TxtProductItemOldPrice.setText((objBasketBean.regularPrice != null) ? (objBasketBean.regularPrice + " Kr") : "");
				// OR-ing the strike-through flag changes nothing on a recycled view that already
				// has it.
				holder.TxtProductItemOldPrice.setPaintFlags(holder.TxtProductItemOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				// The retailer line is the From string followed by the place name, or empty when
				// there is no place name.
				holder.TXTProductRetailerName.setText(objBasketBean.placeName != null ? context.getResources().getString(R.string.From) + " " + objBasketBean.placeName : "");

				
				// The URL is picturePath plus itemPicture1; no listener is passed here, so this
				// call never reaches this adapter's loader callbacks.
				if(objBasketBean.itemPicture1 != null && !objBasketBean.itemPicture1.equals(""))
					imageLoader.displayImage(objBasketBean.picturePath + objBasketBean.itemPicture1,holder.ProductItemImageView, dImgOptions);
				else {
					// Cancels any load still pending for the recycled view's previous item before
					// the default picture is set.
					imageLoader.cancelDisplayTask(holder.ProductItemImageView);
					holder.ProductItemImageView.setImageResource(R.drawable.default_picture);
				}
				
				// All three controls share the caller's listener; it receives the tapped view, and
				// that view's tag gives the row.
				holder.shoppingBasketItemTab.setOnClickListener(click);
				holder.shoppingBasketItemTab.setTag(position);
				
				holder.BTNItemDelete.setOnClickListener(click);
				holder.BTNItemDelete.setTag(position);
				
				holder.BTNItemChange.setOnClickListener(click);
				holder.BTNItemChange.setTag(position);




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
         
        }
        @Override
        public void onLoadingCancelled(String imageUri, View view) {
               
        }
}
