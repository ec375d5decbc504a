/*
 * Supplies the four welcome-screen fragments to a ViewPager, picking one by position and passing
 * each the shared static mode.
 */
package com.zalriza.mossapp.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalriza.mossapp.ui.WelcomeSliderFourActivity;
import com.zalriza.mossapp.ui.WelcomeSliderOneActivity;
import com.zalriza.mossapp.ui.WelcomeSliderThreeActivity;
import com.zalriza.mossapp.ui.WelcomeSliderTwoActivity;

public class SliderWelcomePageAdapter extends FragmentPagerAdapter{
	
	private Context _context;
	/**
	 * Static, so all instances share one value, read each time a page fragment is created; set it
	 * before pages are built.
	 */
	public static int mode;
	/**
	 * Page count returned by getCount; positions 0 to 3 map to fragments, and any other position
	 * gets a plain empty Fragment.
	 */
	public static int totalPage =4;

	
	  public SliderWelcomePageAdapter(Context context, FragmentManager fm) {
	        super(fm);
	      
	    }


	@Override
	public Fragment getItem(int position) {
		
		Fragment f = new Fragment();

		switch (position) {
		case 0:
			f = WelcomeSliderOneActivity.newInstance(_context, mode);
			break;

		case 1:
			f =  WelcomeSliderTwoActivity.newInstance(_context, mode);
			break;
			
		case 2:
			f =  WelcomeSliderThreeActivity.newInstance(_context, mode);
			break;
			
		case 3:
			f =  WelcomeSliderFourActivity.newInstance(_context, mode);
			break;
		default:
			break;
		}
		
		return f;
	}

	@Override
	public int getCount() {
		
		return totalPage;
	}

}
