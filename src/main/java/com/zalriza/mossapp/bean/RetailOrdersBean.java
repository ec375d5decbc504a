/*
 * Serializable order as seen by a retailer: id, number and integer status, time and money totals
 * as strings, and the buyer's contact and shipping details. The ordered items sit in a list of
 * ItemBean.
 */
package com.zalriza.mossapp.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RetailOrdersBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public int orderId;
	public String orderNumber;
	public int orderStatus;
	
	public String orderTime;
	public String shippingPrice;
	public String totalItemPrice;
	public String totalSum;
	
		
	public int userId;
	public String userName;
	public String userEmail;
	public String userPhone;
	
	public String userPicture;
	public String userPicturePath;
	
	public String shippingAddress;
	public String shippingCity;
	public String shippingZip;
	
	/**
	 * Every new order starts with an empty item list rather than null.
	 */
	public ArrayList<ItemBean> objList= new ArrayList<ItemBean> (); 

}
