/*
 * Fourth and last guide page, and the only one with an OK button that ends the guide. newInstance
 * records the mode in a static field, and onCreateView uses it both to choose the page image and
 * to decide what OK does. Mode 1 just closes the host activity, and mode 5 opens
 * DiscoverItemActivity. Modes 2 to 4 open a create screen for signed-in users, or a matching
 * not-signed-in screen for everyone else, unless Const.finishGuide is set.
 */
package com.zalriza.mossapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Pref;
import com.timbago.timbago.R;

public class WelcomeSliderFourActivity extends Fragment {
	/**
	 * Static, so it is shared by every instance of this class, and the last newInstance call
	 * decides it for all of them. 0 or any value outside 1 to 5 leaves the image unset and makes
	 * OK only close the host.
	 */
	private static int _mode;
	private ImageView imgLogo1;
	private Button btnOk;

	/**
	 * The context argument is not used; only mode is kept.
	 */
	public static Fragment newInstance(Context context, int mode) {
		_mode = mode;
		WelcomeSliderFourActivity f = new WelcomeSliderFourActivity();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup vg = (ViewGroup) inflater.inflate(
				R.layout.activity_welcome_slider_four, null);
		imgLogo1 = (ImageView) vg.findViewById(R.id.imgLogo1);
		btnOk = (Button) vg.findViewById(R.id.btnOk);

		// Modes 1 and 5 use the same short intro image; the others pick the retail place, item or
		// news guide.
		switch (_mode) {
		case 1:
			imgLogo1.setBackgroundResource(R.drawable.intro_screen_4_short);
			break;
		case 2:
			imgLogo1.setBackgroundResource(R.drawable.guide_create_retail_place_4);
			break;
		case 3:
			imgLogo1.setBackgroundResource(R.drawable.guide_create_item_4);
			break;
		case 4:
			imgLogo1.setBackgroundResource(R.drawable.guide_create_news_4);
			break;
		case 5:
			imgLogo1.setBackgroundResource(R.drawable.intro_screen_4_short);
			break;
		}

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (_mode) {
				case 1:
					getActivity().finish();
					break;
				case 2:
					// A nonzero PREF_USER_ID means a signed-in user. When Const.finishGuide is
					// set, the break only leaves the switch, and the finish call after it still
					// runs.
					if (Pref.getValue(getActivity(), "PREF_USER_ID", 0) != 0 ) {
						if (Const.finishGuide) {
							getActivity().finish();
							break;
						}
						startActivity(new Intent(getActivity(),RetailPlaceNewPlaceActivity.class));
						getActivity().overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
						getActivity().finish();
					} else {
						startActivity(new Intent(getActivity(),CreateRetailerIntroActivity.class));
						getActivity().overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
						getActivity().finish();
					}
					break;
				case 3:
					if (Pref.getValue(getActivity(), "PREF_USER_ID", 0) != 0) {
						if (Const.finishGuide) {
							getActivity().finish();
							break;
						}
						startActivity(new Intent(getActivity(),CreateItemActivity.class));
						getActivity().overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
						getActivity().finish();
					} else {
						startActivity(new Intent(getActivity(),CreatelItemNotSignInActivity.class));
						getActivity().overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
						getActivity().finish();
					}
					break;
				case 4:
					if (Pref.getValue(getActivity(), "PREF_USER_ID", 0) != 0) {
						if (Const.finishGuide) {
							getActivity().finish();
							break;
						}
						startActivity(new Intent(getActivity(),CreateNewsActivity.class));
						getActivity().overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
						getActivity().finish();
					} else {
						startActivity(new Intent(getActivity(),CreateNewsNotSignInActivity.class));
						getActivity().overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
						getActivity().finish();
					}
					break;
				case 5:
					startActivity(new Intent(getActivity(),DiscoverItemActivity.class));
					getActivity().overridePendingTransition(R.anim.animated_activity_slide_right_in,R.anim.animated_activity_slide_left_out);
					getActivity().finish();
					break;
				}
				// Runs after every branch, including a mode with no matching case, so OK always
				// ends the host activity.
				getActivity().finish();
			}
		});
		return vg;
	}
}
