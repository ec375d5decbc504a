/*
 * Callback pair reporting whether a scroll moves up or down.
 */
package com.zalriza.mossapp.uc;

public interface OnDetectScrollListener {

	void onUpScrolling();

	void onDownScrolling();
	 
}
