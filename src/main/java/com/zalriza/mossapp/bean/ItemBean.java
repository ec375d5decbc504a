/*
 * Serializable record of one item and everything shown with it: ids, title and description, three
 * picture names with paths, and prices and sale dates held as strings. It also holds stock and
 * shipping details, the place's opening hours, like and follow flags, and in-memory bitmaps. Every
 * field is public and only two are initialised here, so code that fills one must set the fields
 * its screen reads.
 */
package com.zalriza.mossapp.bean;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemBean implements Serializable{

	/**
	 * Java serialization compares this number when reading a stored instance back; changing it
	 * makes instances written earlier fail to load.
	 */
	private static final long serialVersionUID = 1L;
	
	public int      itemId;
	public int      categoryId;
	public String categoryIdgroup;

	public String itemTitle;
	public String itemPrice;
	public String itemPicture1;
	public String itemPicture2;
	public String itemPicture3;
	
	public String itemPicturePath;
	public String picturePath;
	
	/**
	 * Three flags numbered like the three picture fields above.
	 */
	public boolean picture1Removed;
	public boolean picture2Removed;
	public boolean picture3Removed;
	public String itemDescription;
	
	public String createdDate;
	public String sizeAndQuantityId;//sml _1 33;2 44;3 55 
	
	public String categoryText;
	//For MyList
	public String size;
	public boolean forSale;
	public String quantity;
	public String phoneNumber;
	public String specialPrice;
	public String regularPrice;
	
	public String saleStart;
	public String saleExpiration;
	
	public String rebate;
	public String onStock;
	public boolean onSale;
	
	public String placeName;
	public String itemUpdated;
	public String itemCreated;
	
	//For Xml Parsing
	public String savings;
	public String availableForPurchase;
	public boolean availableForShipping;	
	public String shippingPrice;
	public String imageUrl;
	public String shippingTime;
	public String shippingPolicy;
	public String returnPolicy;
	
	public String openingHoursMonday;
	public String openingHoursTuesday;
	public String openingHoursWednesday;
	public String openingHoursThurs;
	public String openingHoursFriday;
	public String openingHoursSaturday;
	public String openingHoursSunday;
	
	public boolean userFollowsPlace;
	public boolean userLikesItem;
	
	
	public String daysleft;
	public boolean isDayleft;

	/**
	 * Every new instance starts with an empty list rather than null, so paths can be added without
	 * a null check.
	 */
	public ArrayList<String> _imagePaths = new ArrayList<String>();
	//MainscreenFragment
	public String placeAtTop;
	
	public boolean isSpecialPrice;
	
	//For AddOffer Bitmap
	public Bitmap bitmapImage1; 
	public Bitmap bitmapImage2; 
	public Bitmap bitmapImage3; 
	
	public boolean hidden;
	
	//Doing Like iOS
	public int likeResource;
	public boolean liked;
	public boolean unliked;
	
	//IsFollower
	public int followersOnly;
	
	public int basketItemId;
	
	/**
	 * Nested place record; PlaceBean is Serializable too, so it is written out along with the item
	 * under default serialization.
	 */
	public PlaceBean objPlaceBean;
	
	
}
