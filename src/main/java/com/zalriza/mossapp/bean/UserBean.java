/*
 * Serializable user profile: id, name, email, linked place id, gender, birth date, and picture
 * name, path and bitmap. It also holds invoice and shipping addresses, a shipping name and fee,
 * and the id and total of an order. Counts of selected sizes and interests, a minimum rebate, a
 * same-address flag and a phone number complete it. Numeric-looking values such as the fee, total,
 * counts and rebate are strings, while userId, placeId and orderId are ints.
 */
package com.zalriza.mossapp.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class UserBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Ids are ints, so a field left unset reads as zero rather than null.
	 */
	public int    userId;
	public String name;
	public String email;
	public int    placeId;
	public String gender;
	public String dateOfBirth;
	public String profilePicture;
	public String picturePath;
	public Bitmap bitmapUserImage;
	
	//Doing place.Iphone place details
	public boolean hasPassword;
	
	//Doing invoice and shipping
	public String invoiceAddress;
	public String invoiceCity;
	public String invoiceZip;
	
	public String shippingAddress;
	public String shippingCity;
	public String shippingZip;
	
	//Doing Empty length
	public String shippingName;
	public String shippingFee;
	//Orderid and orderTotal
	public int    orderId;
	public String orderTotal;	
	
	//For secondDateScreen
	public String numberOfSizesSelected;
	public String numberOfInterestsSelected;
	//For firstDateScreen
	public String minimumRebate;
	
	//For firstDateScreen
	public boolean shippingAddressSameAsInvoice;
	public String phoneNumber;
	
}
