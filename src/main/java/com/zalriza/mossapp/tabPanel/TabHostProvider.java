package com.zalriza.mossapp.tabPanel;

import android.app.Activity;

/**
 * An abstract class,
 * Model Class for TabHostProvider
 *
 */
public abstract class TabHostProvider {
	/**
	 * reference variable for activity class
	 */
	public Activity context;
	
	/**
	 * Constructor to the class
	 * by passing variable to another variable
	 * @param context the hosting activity
	 */
	public TabHostProvider(Activity context){
		// Subclasses build their tabs with this activity, and its resources are reached through
		// this field.
		this.context = context;
	}

	/**
	 * Builds the tab view for the given type
	 * @param intenttype type of tabs to build
	 */
	public abstract TabView getTabHost(String intenttype);


}
