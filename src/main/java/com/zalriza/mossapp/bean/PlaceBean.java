/*
 * Serializable record of one place: contact and address data, coordinates as strings, daily
 * opening hours, three picture names with a path, and shipping and return policies. It also holds
 * dashboard statistics, offer, item and news counts, category ids with names, visibility and
 * shipping flags, and in-memory bitmaps. A nested OpeningHoursBean gives structured hours as well.
 * All fields are public.
 */
package com.zalriza.mossapp.bean;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;

public class PlaceBean implements Serializable{
	
	private static final long serialVersionUID = 1L;

	public int place_id;
	public String countryCode;
	
	public String name;
	public String address;
	public String city;
	public String zip;
	
	/**
	 * Coordinates are kept as strings and must be parsed before any numeric use.
	 */
	public String latitude;
	public String longitude;
	public String phoneNumber;
	
	public String website;
	public String contactPerson;
	public String vatNumber;
	
	public String email;
	public String description;
	public String openingHoursMonday;
	
	public String openingHoursTuesday;
	public String openingHoursWednesday;
	public String openingHoursThurs;
	public String openingHoursFriday;
	
	public String openingHoursSaturday;
	public String openingHoursSunday;
	
	public String placePicture1;
	public String placePicture2;
	public String placePicture3;
	
	public String picturePath;
	
	public boolean picture1Removed;
	public boolean picture2Removed;
	public boolean picture3Removed;
	public String created;
	public String updated;
	
	/**
	 * Offer and item counts are ints, while the statistics below are strings.
	 */
	public int offerCount;
	public int itemCount;
	public String returnPolicy;
	public String shippingTime;
	
	public String shippingPolicy;
	public boolean hasOffers;
	public String defaultShippingPrice;
	public String defaultShippingTime;
	
	public String defaultReturnPolicy;
		
	//Statistics
	//For DashBoard
	public String statistic1;
	public String statistic2;
	public String statistic3;
	public String statistic4;
	/**
	 * Structured hours held beside the seven openingHours strings above; they are separate fields,
	 * and nothing here keeps the two in step.
	 */
	public OpeningHoursBean objOpenHourBean;
			
	//Doing IsFollower
	public boolean  userFollowsPlace;
	
	//publishing
	public String catPlace;
	
	//Doing Magics
	//MainScreen Fragment
	public boolean hidden;
	public boolean sellThroughMosh;	
	public boolean enableShipping;
	
	public String distance;
	
	public int primaryCategoryId;
	public String primaryCategoryName;
	public int secondaryCategoryId;
	public String secondaryCategoryName;
	
	//Magics
	public int newsCount;

	//Doing admin vise
	public ArrayList<String> _imagePaths = new ArrayList<String>();
	
	//For AddOffer Bitmap
	public Bitmap bitmapImage1; 
	public Bitmap bitmapImage2; 
	public Bitmap bitmapImage3;

}
