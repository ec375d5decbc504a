/*
 * Serializable named choice with an integer id and a selected flag, defaulting to unselected.
 */
package com.zalriza.mossapp.bean;

import java.io.Serializable;

public class ValueBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public String name;
	public int    id;
	public boolean selected;

}
