/*
 * Routes the user at launch and, when no route applies, shows a four-page guide. A VIEW intent
 * carrying an item, place or news query parameter stores that id under "ITEM_ID" and opens the
 * matching detail screen. Otherwise the "MODE" extra decides the flow. In mode 0 on any launch
 * after the first, the user is forwarded to discovery or the tab screen depending on the saved
 * user id. In every other case the launch is recorded and a ViewPager guide is built, with four
 * indicator images that btnAction keeps in step with the pager. The sign-in frame is shown only in
 * mode 0, and the header close button leaves according to mode.
 */
package com.zalriza.mossapp.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalriza.mossapp.adapter.SliderWelcomePageAdapter;
import com.zalriza.mossapp.tabPanel.TabBarActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

public class WelcomeActivity extends FragmentActivity implements
		View.OnClickListener {

	private ViewPager _mViewPager;
	private SliderWelcomePageAdapter _adapter;
	private CustHeader header;
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private ImageView img4;
	private EspTextView txtSignUp;
	private EspTextView txtSignIn;
	private LinearLayout llSignFrame;
	/**
	 * 0 when the MODE extra is missing or not a number; 0 means the first-run intro with sign-in
	 * options, and any other value hides them.
	 */
	private int _mode = 0;

	@Override
	protected void onStart() {
		FlurryAgent.onStartSession(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		Utils.flurryInit(this);

		Intent intent = getIntent();
		// Only ACTION_VIEW intents are treated as links, and the parameters are checked in the
		// order item, place, news. All three store their id under the same key, "ITEM_ID", which
		// the opened detail screen reads. Example: ?item=5&place=9 opens ItemDetailActivity with
		// ITEM_ID 5 and ignores place. A link with none of the three falls through to the normal
		// flow below.
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			Uri uri = intent.getData();
			String itemId = uri.getQueryParameter("item");
			String placeId = uri.getQueryParameter("place");
			String newsId = uri.getQueryParameter("news");

			if (itemId != null) {
				Pref.setValue(WelcomeActivity.this, "ITEM_ID", itemId);
				startActivity(new Intent(WelcomeActivity.this,
						ItemDetailActivity.class));
				overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
				finish();
				return;
			} else if (placeId != null) {
				Pref.setValue(WelcomeActivity.this, "ITEM_ID", placeId);
				startActivity(new Intent(WelcomeActivity.this,
						PlaceItemDetailActivity.class));
				overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
				finish();
				return;
			} else if (newsId != null) {
				Pref.setValue(WelcomeActivity.this, "ITEM_ID", newsId);
				startActivity(new Intent(WelcomeActivity.this,
						NewsDetailActivity.class));
				overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
				finish();
				return;
			}
		}
		{
			// Stores the application context in a shared static for other code to use.
			Const.objContext = getApplicationContext();
			_mode = 0;
			// getStringExtra returns null when the extra is absent, and parseInt then throws, so
			// both "abc" and a missing extra end up as 0, while "3" gives 3.
			try {
				_mode = Integer.parseInt(getIntent().getStringExtra(
						"MODE"));
			} catch (Exception e) {
				_mode = 0;
			}
			if (_mode == 0) {
				// A nonzero launch count means the guide was shown before, because it is set to 1
				// below. A user id of 0 means no signed-in user, who goes to DiscoverItemActivity;
				// a signed-in user goes to TabBarActivity. Returning early skips building the
				// guide.
				if (Pref.getValue(this, "PREF_APPLUNCH_COUNT", 0) != 0) {
					if (Pref.getValue(this, "PREF_USER_ID", 0) == 0) {
						startActivity(new Intent(this,
								DiscoverItemActivity.class));
						overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
					} else {
						startActivity(new Intent(this, TabBarActivity.class));
						overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
					}
					finish();
					return;
				}
			}

			// Set before the guide is built, so the next mode-0 launch skips the guide even if the
			// user leaves it without pressing anything.
			Pref.setValue(this, "PREF_APPLUNCH_COUNT", 1);

			_mViewPager = (ViewPager) findViewById(R.id.viewPager);
			// A static on the adapter class, assigned before the adapter is created and attached.
			// Mode 0 gives 5, and any other mode gives 1.
			SliderWelcomePageAdapter.mode = (_mode == 0) ? 5 : 1;
			_adapter = new SliderWelcomePageAdapter(getApplicationContext(),
					getSupportFragmentManager());
			_mViewPager.setAdapter(_adapter);
			_mViewPager.setCurrentItem(0);

			header = (CustHeader) findViewById(R.id.header);

			txtSignUp = (EspTextView) findViewById(R.id.txtSignUp);
			txtSignIn = (EspTextView) findViewById(R.id.txtSignIn);
			llSignFrame = (LinearLayout) findViewById(R.id.llSignFrame);

			img1 = (ImageView) findViewById(R.id.img1);
			img2 = (ImageView) findViewById(R.id.img2);
			img3 = (ImageView) findViewById(R.id.img3);
			img4 = (ImageView) findViewById(R.id.img4);

			// The left image gets a blank drawable and no listener; only the right close image
			// reacts.
			header.imgLeft.setImageResource(R.drawable.whitespace_button);
			header.imgRight.setImageResource(R.drawable.close_btn);
			header.txtTitle.setText(getString(R.string.GuideIntro));

			// Registers the page listener so swipes move the indicator images the same way taps
			// do.
			setTab();

			header.imgRight.setOnClickListener(this);
			txtSignUp.setOnClickListener(this);
			txtSignIn.setOnClickListener(this);

			img1.setOnClickListener(this);
			img2.setOnClickListener(this);
			img3.setOnClickListener(this);
			img4.setOnClickListener(this);

			// Sign up and sign in are offered only on the first-run intro.
			if (_mode != 0) {
				llSignFrame.setVisibility(View.GONE);
			} else {
				llSignFrame.setVisibility(View.VISIBLE);
			}

		}
	}

	/** Keeps the page indicators in sync with the pager **/
	private void setTab() {
		_mViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int state) {
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageSelected(int position) {
						// btnAction also calls setCurrentItem with the position that was just
						// selected. ViewPager returns early when asked for its current item, so
						// this does not fire onPageSelected again.
						WelcomeActivity.this.btnAction(position);
					}
				});
	}

	/**
	 * Fills the indicator at btnIndex, clears the other three, then moves the pager to that page.
	 * An index outside 0 to 3 changes no image, and ViewPager clamps it into the page range.
	 */
	private void btnAction(int btnIndex) {
		switch (btnIndex) {
		case 0:
			img1.setImageResource(R.drawable.radio_btn_filled_out);
			img2.setImageResource(R.drawable.radio_btn_not_filled_out);
			img3.setImageResource(R.drawable.radio_btn_not_filled_out);
			img4.setImageResource(R.drawable.radio_btn_not_filled_out);
			break;
		case 1:
			img1.setImageResource(R.drawable.radio_btn_not_filled_out);
			img2.setImageResource(R.drawable.radio_btn_filled_out);
			img3.setImageResource(R.drawable.radio_btn_not_filled_out);
			img4.setImageResource(R.drawable.radio_btn_not_filled_out);
			break;
		case 2:
			img1.setImageResource(R.drawable.radio_btn_not_filled_out);
			img2.setImageResource(R.drawable.radio_btn_not_filled_out);
			img3.setImageResource(R.drawable.radio_btn_filled_out);
			img4.setImageResource(R.drawable.radio_btn_not_filled_out);
			break;
		case 3:
			img1.setImageResource(R.drawable.radio_btn_not_filled_out);
			img2.setImageResource(R.drawable.radio_btn_not_filled_out);
			img3.setImageResource(R.drawable.radio_btn_not_filled_out);
			img4.setImageResource(R.drawable.radio_btn_filled_out);
			break;
		default:
			break;
		}
		_mViewPager.setCurrentItem(btnIndex);
	}

	/** Click Action **/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img1: {
			btnAction(0);
		}
			break;
		case R.id.img2: {
			btnAction(1);
		}
			break;
		case R.id.img3: {
			btnAction(2);
		}
			break;
		case R.id.img4: {
			btnAction(3);
		}
			break;

		// In mode 0 the close button continues to discovery; in other modes it just finishes,
		// returning to whatever started the guide.
		case R.id.imgRight: {
			if (_mode == 0) {
				startActivity(new Intent(this, DiscoverItemActivity.class));
				overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
				finish();
			} else {
				finish();
			}
		}
			break;
		// The welcome screen finishes after opening sign in or sign up, so pressing back does not
		// return to it.
		case R.id.txtSignIn: {
			startActivity(new Intent(WelcomeActivity.this, SignInActivity.class));
			overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
			finish();
		}
			break;
		case R.id.txtSignUp: {
			startActivity(new Intent(WelcomeActivity.this, SignUpActivity.class));
			overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
			finish();
		}
			break;
		default:
			break;
		}
	}
}
