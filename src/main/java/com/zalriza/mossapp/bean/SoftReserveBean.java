/*
 * Serializable result of a soft reservation: whether it succeeded, its id, and shipping and size
 * flags.
 */
package com.zalriza.mossapp.bean;

import java.io.Serializable;

public class SoftReserveBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public boolean softReserved;
	public int softReservationId;
	
	public boolean canBeShipped;//multiIteams
	public boolean hasSizes;
}
