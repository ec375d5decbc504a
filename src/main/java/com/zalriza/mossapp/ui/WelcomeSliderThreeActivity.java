/*
 * Fragment for the third guide page: newInstance stores the mode in a static field, and
 * onCreateView inflates the page and picks its image from that mode.
 */
package com.zalriza.mossapp.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.timbago.timbago.R;

public class WelcomeSliderThreeActivity extends Fragment {
	/**
	 * Static, so every instance of this class shows the image for the most recent newInstance
	 * call; 0 or any value outside 1 to 5 sets no image.
	 */
	private static int _mode;
	private ImageView imgLogo1;

	public static Fragment newInstance(Context context, int mode) {
		_mode = mode;
		WelcomeSliderThreeActivity f = new WelcomeSliderThreeActivity();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup vg = (ViewGroup) inflater.inflate(
				R.layout.activity_welcome_slider_three, null);
		imgLogo1 = (ImageView) vg.findViewById(R.id.imgLogo1);

		// Modes 1 and 5 both show intro_screen_3; modes 2, 3 and 4 pick the retail place, item and
		// news guide images.
		switch (_mode) {
		case 1:
			imgLogo1.setBackgroundResource(R.drawable.intro_screen_3);
			break;
		case 2:
			imgLogo1
					.setBackgroundResource(R.drawable.guide_create_retail_place_3);
			break;
		case 3:
			imgLogo1.setBackgroundResource(R.drawable.guide_create_item_3);
			break;
		case 4:
			imgLogo1.setBackgroundResource(R.drawable.guide_create_news_3);
			break;
		case 5:
			imgLogo1.setBackgroundResource(R.drawable.intro_screen_3);
			break;
		}

		return vg;
	}
}
