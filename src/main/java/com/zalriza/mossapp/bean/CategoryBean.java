package com.zalriza.mossapp.bean;

import java.io.Serializable;

public class CategoryBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public int    categoryId;
	public String categoryName;
	/**
	 * The parent id is a String while categoryId is an int, so parse one before comparing the two.
	 */
	public String parentCategoryID;
	public String categoryPicture;
	public String categoryPicturePath;
	
	public boolean hasSubCategories;
	public String selectedCategories;	//ids of Selected Categories eg_"3,4,5"
	
	//For preference Screen
	public String availableCategories;	//ids of all Available Categories eg_"1,2,3,4"
	/**
	 * Starts false and 0 until the preference screen sets them.
	 */
	public boolean selected;
	public int selectedSizeCount;
}
