/*
 * A callback that carries a filter result: the selected ids, the filter type, and a min and max,
 * all as strings.
 */
package com.zalriza.mossapp.util;

public interface FilterResponseListener {
	
	void onFilterResponce(String selectedIDs, String filterType,String min,String max);
	

}
