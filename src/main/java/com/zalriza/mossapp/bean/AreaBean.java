/*
 * Serializable pair of a numeric area id and an area name, both public.
 */
package com.zalriza.mossapp.bean;

import java.io.Serializable;

public class AreaBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public int    id;
	public String area_name;

}
