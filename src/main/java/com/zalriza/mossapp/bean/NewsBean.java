/*
 * Serializable record of one news post: headline, description, creator, three picture names and
 * paths, and start, end, created and updated dates as strings. It also copies details of the
 * posting place, such as address, coordinates, phone, website and daily opening hours, alongside
 * visibility and follower flags and in-memory bitmaps. All fields are public.
 */
package com.zalriza.mossapp.bean;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsBean implements Serializable{
	
	/**
	 * Version stamp checked by Java serialization; changing it stops instances written earlier
	 * from being read back.
	 */
	private static final long serialVersionUID = 1L;
	
	public int newsId;
	public String placeId;
	public String newsHeadline;
	public String newsDescription;
	public String createdBy;
	
	public String newsPicture1;
	public String newsPicture_2;
	public String newsPicture_3;
	
	public String placeName;
	public String startDate;
	public String endDate;
	
	public String newsCreated;
	public String newsUpdated;
	
	public String picturePath;
	public String newsPicturePath;
	
	/**
	 * These place fields start with a capital letter, unlike most fields here, so code setting or
	 * reading them must use the exact names.
	 */
	public String PlaceAddress;
	public String PlaceCity;
	public String PlaceZip;
	public String PlacePhoneNumber;
	public String newsEndDate;
	
	//New for NewsDetail
	public String PlacePicture;
	public String PlacePicturePath;
	public String PlaceLatitude;
	public String PlaceLongitude;
	
	public String OpeningHoursMonday;
	public String OpeningHoursTuesday;
	public String OpeningHoursWednesday;
	public String OpeningHoursThursday;
	public String OpeningHoursFriday;
	public String OpeningHoursSaturday;
	public String OpeningHoursSunday;
	public String PlaceWebsite;
	
	public boolean UserFollowsPlace;
	public boolean followersOnly;
	public boolean isTopView;

	/**
	 * Starts as an empty list for every new instance, never null.
	 */
	public ArrayList<String> _imagePaths = new ArrayList<String>();
	
	//Doing Magics Field
	public boolean picture1Removed;
	public boolean picture2Removed;
	public boolean picture3Removed;
	public boolean hidden;
	public boolean placeAtTop;
	
	//For AddOffer Bitmap
	public Bitmap bitmapImage1; 
	public Bitmap bitmapImage2; 
	public Bitmap bitmapImage3;
}
