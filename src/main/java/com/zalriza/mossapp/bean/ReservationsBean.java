/*
 * Serializable reservation entry: item, size and reservation ids, quantity and size text, shipping
 * and size flags, and title and picture for display.
 */
package com.zalriza.mossapp.bean;

import java.io.Serializable;

public class ReservationsBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public int itemId;
	public int sizeId;
	public int reservationId;
	public String quantity;
	public String size;
	
	public boolean canBeShipped;//multiIteams
	public boolean hasSizes;
	
	public String itemTitle;
	public String itemPicture1;
	public String picturePath;
	
}
