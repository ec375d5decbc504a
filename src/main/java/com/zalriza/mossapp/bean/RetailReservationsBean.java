/*
 * Serializable reservation as seen by a retailer: reservation id and integer status, item
 * quantity, size, price and picture, and the reserving user's contact and address details.
 */
package com.zalriza.mossapp.bean;

import java.io.Serializable;

public class RetailReservationsBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public int reservationId;
	public int reservationStatus;
	public String quantity;
	public String size;
	
	public String itemPrice;
	public String itemTitle;
	public String itemPicture;
	public String itemPicturePath;
	
	public String reservationTime;
	public int userId;
	
	public String userAddress;
	public String userCity;
	public String userZip;
	
	public String userName;
	public String userEmail;
	public String userPhone;
	
	public String userPicture;
	public String userPicturePath;
	
	/**
	 * Remaining time is held as text, so it must be parsed before any arithmetic.
	 */
	public String minutesLeft;
	
}
