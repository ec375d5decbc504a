/*
 * Serializable size option for an item: label and id, quantity fields held as text, and
 * reservation state.
 */
package com.zalriza.mossapp.bean;

import java.io.Serializable;

public class SizeBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public String sizeLabel;
	public int    sizeId;
	public String quantity;
	public String quantityAvailable;
	public boolean hardReserved;
	public int        reservationId;
}
