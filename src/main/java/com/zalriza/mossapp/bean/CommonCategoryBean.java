/*
 * Serializable category node: a string id and parentId link nodes into a tree, with a sort key and
 * a selection flag.
 */
package com.zalriza.mossapp.bean;

import java.io.Serializable;

public class CommonCategoryBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public String id;
	public String categoryName;
	public String parentId;
	public boolean hasSubCategories;
	
	public int sort;
	public boolean selected;

}
