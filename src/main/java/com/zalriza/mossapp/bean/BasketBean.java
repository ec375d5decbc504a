/*
 * Serializable record of one basket entry: the ids of the basket row, item and size, display text,
 * and prices. It also carries flags about shipping, sizes and basket state, all as public fields
 * without accessors.
 */
package com.zalriza.mossapp.bean;

import java.io.Serializable;

public class BasketBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public int basketItemId;
	public int itemId;
	public int sizeId;
	public String quantity;
	public String size;
	public String picturePath;
	public String itemPicture1;
	public String itemTitle;
	public String sizeLabel;
	public String placeName;
	public String regularPrice;
	public String specialPrice;
	/**
	 * The shipping price is held as a double, unlike the regular and special prices, which are
	 * strings.
	 */
	public double shippingPrice;
	public boolean basketUpdated;
	//multiIteamsInBasket
	public boolean shipToCustomer;
	public boolean canBeShipped;
	public boolean hasSizes;
	
	//all Reserve
	public boolean addedToBasket;
	public boolean movedToBasket;
}
