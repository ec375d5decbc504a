package com.zalriza.mossapp.bean;

import java.io.Serializable;

public class ItemPriceBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public int minPrice;
	public int maxPrice;

}
