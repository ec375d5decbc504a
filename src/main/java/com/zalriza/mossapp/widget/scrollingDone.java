package com.zalriza.mossapp.widget;

/**
 * Told by a WheelView when its wheel comes to rest on an item. The tag is the one given with
 * WheelView.setListner, so one screen can tell its pickers apart.
 */
public interface scrollingDone {

	/**
	 * @param tag the listener tag of the wheel
	 * @param position the index of the item now in the middle of the wheel
	 */
	public void OnScrollingDone(int tag, int position);
}
