/*
 * Serializable record tying a news post to a place: stock text, sale dates and prices as strings,
 * a special-price flag, a place picture and a creation date.
 */
package com.zalriza.mossapp.bean;

import java.io.Serializable;

public class RetailBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public int      placeId;
	public int      newsId;
	public String onStock;
	
	public String newsTitle;
	public String saleStart;
	public String saleExpiration;
	public String regularPrice;
	public String specialPrice;
	public boolean isSpecialPrice;
	
	public String placePicturePath;
	public String placePicture1;
	public String created;
	
	
}
