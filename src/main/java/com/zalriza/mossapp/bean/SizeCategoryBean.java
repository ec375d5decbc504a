/*
 * Serializable size category: name, id, and how many sizes are selected, with their labels.
 */
package com.zalriza.mossapp.bean;

import java.io.Serializable;

public class SizeCategoryBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public String sizeCategoryName;
	public int sizeCategoryId;
	public int selectedSizeCount;
	public String selectedSizeLabels;
}
