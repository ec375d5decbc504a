/*
 * Serializable notification record: an integer type, the related item, news, place, user,
 * reservation and order ids as strings, and item and place text for display.
 */
package com.zalriza.mossapp.bean;

import java.io.Serializable;

public class NotificationBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Stored as a plain int; no constants for its values are defined in this class.
	 */
	public int notificationType;
	public String itemID;
	public String newsID;
	public String placeID; //for follow
	public String newsHeadline;
	public String userID;
	public String reservationID;
	
	public String orderID;  //order Your receipt
	public String scheduled;

	public String picture;
	public String picturePath;
	public String itemTitle;
	
	public String quantity;
	public String size;
	public String regularPrice;
	public String specialPrice;
	
	public String placeName;
	
}
