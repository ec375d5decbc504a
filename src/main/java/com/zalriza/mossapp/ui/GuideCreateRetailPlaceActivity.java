/*
 * Four-page guide in a ViewPager whose four indicator images follow the visible page. Swipes, via
 * the setTab listener, and indicator taps, via onClick, both end in btnAction. The close button
 * checks for a stored user id: with none, it shows a login prompt answered in OnButtonClick; with
 * one, the static Const.finishGuide flag decides between simply finishing and continuing to
 * RetailPlaceNewPlaceActivity. No onBackPressed override exists here, so the back key keeps the
 * default behaviour of finishing the activity.
 */
package com.zalriza.mossapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.zalriza.mossapp.adapter.SliderWelcomePageAdapter;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

public class GuideCreateRetailPlaceActivity extends FragmentActivity 
		implements View.OnClickListener, AlertDailogView.OnCustPopUpDialogButoonClickListener {

	private ViewPager _mViewPager;
	private SliderWelcomePageAdapter _adapter;
	private CustHeader header;
	private ImageView img1, img2, img3, img4;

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
		setContentView(R.layout.activity_guide_retail_place);
		Utils.flurryInit(this);

		_mViewPager = (ViewPager) findViewById(R.id.viewPager);
		// Static field shared by every SliderWelcomePageAdapter user; this screen writes 2 before
		// constructing its adapter, while the item and news guides write 3 and 4.
		SliderWelcomePageAdapter.mode = 2;
		_adapter = new SliderWelcomePageAdapter(getApplicationContext(), getSupportFragmentManager());
		_mViewPager.setAdapter(_adapter);
		_mViewPager.setCurrentItem(0);

		header = (CustHeader) findViewById(R.id.header);
		img1 = (ImageView)findViewById(R.id.img1);
		img2 = (ImageView)findViewById(R.id.img2);
		img3 = (ImageView)findViewById(R.id.img3);
		img4 = (ImageView)findViewById(R.id.img4);

		header.imgLeft.setImageResource(R.drawable.whitespace_button);
		header.imgRight.setImageResource(R.drawable.close_btn);		
		header.txtTitle.setText(getString(R.string.GuideIntro));

		// Must come after the indicator lookups because btnAction reads img1 to img4; the listener
		// is also attached after the initial setCurrentItem(0), so that call triggers no callback.
		setTab();

		header.imgRight.setOnClickListener(this);
		img1.setOnClickListener(this);  
		img2.setOnClickListener(this);  
		img3.setOnClickListener(this);  
		img4.setOnClickListener(this);  

	}

	private void setTab()
	{
		_mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position){
				btnAction(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){}
			@Override
			public void onPageScrollStateChanged(int position){}
		});
	}

	private void btnAction(int action)
	{
		// Positions 0 to 3 fill img1 to img4 respectively; for example, 3 fills img4 and empties
		// img1 to img3. Any other value changes no indicator.
		switch (action) {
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
		}

		// Turns the pager for taps; after a swipe, it targets the page already on screen.
		_mViewPager.setCurrentItem(action);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img1:
			btnAction(0);
			break;
		case R.id.img2:
			btnAction(1);
			break;
		case R.id.img3:
			btnAction(2);
			break;
		case R.id.img4:
			btnAction(3);
			break;
		case R.id.imgRight:
			// A user id of 0, or a missing value through the default 0, means not logged in.
			if(Pref.getValue(GuideCreateRetailPlaceActivity.this, "PREF_USER_ID", 0) == 0)
			{
				// Tag 1 lets OnButtonClick recognise this prompt's answer.
				AlertDailogView.showAlert(GuideCreateRetailPlaceActivity.this, getString(R.string.youNeedToLogin), getString(R.string.youNeedLoginMessage), getString(R.string.Yes), true, getString(R.string.No), GuideCreateRetailPlaceActivity.this, 1).show();
			}
			else
			{
				// Static flag read from Const; when true the guide just closes, otherwise it
				// continues to the new-place screen.
				if(Const.finishGuide)
				{
					finish();
				}
				else
				{
					startActivity(new Intent(GuideCreateRetailPlaceActivity.this, RetailPlaceNewPlaceActivity.class));
					overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);	
					// Finishing after starting the next screen keeps the guide out of the back
					// stack.
					finish();	
				}
			}
			break;
		}
	}

	@Override
	public void OnButtonClick(int tag, int buttonIndex) {
		// Only button index 1 of the tag-1 prompt acts; other answers leave the guide showing.
		if(tag == 1 && buttonIndex == 1)
		{
			startActivity(new Intent(GuideCreateRetailPlaceActivity.this, SignInActivity.class));
			overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
			// Removes the guide so returning from sign-in does not land back on it.
			finish();
		}
	}
}
