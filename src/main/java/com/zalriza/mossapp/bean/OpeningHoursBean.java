/*
 * Serializable weekly schedule for one place. Each day has an open and a close string plus an off
 * flag, and all of them are public fields keyed by placeId.
 */
package com.zalriza.mossapp.bean;

import java.io.Serializable;

public class OpeningHoursBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public int placeId;
	public String mondayOpen;
	public String mondayClose;
	
	public String tuesdayOpen;
	public String tuesdayClose;

	public String wednesdayOpen;
	public String wednesdayClose;

	public String thursdayOpen;
	public String thursdayClose;

	public String fridayOpen;
	public String fridayClose;

	public String saturdayOpen;
	public String saturdayClose;

	public String sundayOpen;
	public String sundayClose;
	
	/**
	 * One flag per weekday, in the same Monday-to-Sunday order as the open and close pairs above.
	 */
	public boolean monOff;
	public boolean tueOff;
	public boolean wedOff;
	public boolean thurOff;
	public boolean friOff;
	public boolean satOff;
	public boolean sunOff;
}
