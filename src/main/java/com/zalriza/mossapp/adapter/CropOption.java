/*
 * Plain holder for one entry in a crop-tool choice list: a title, an icon and the intent that
 * launches it.
 */
package com.zalriza.mossapp.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/************** CropOption ************/
public class CropOption 
{
	public CharSequence title;
	public Drawable icon;
	public Intent appIntent;
}
