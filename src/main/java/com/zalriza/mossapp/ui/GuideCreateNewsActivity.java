/*
 * Four-page guide in a ViewPager with four indicator images that track the visible page. Swipes,
 * through the listener installed by setTab, and taps on an indicator, through onClick, both go to
 * btnAction, which fills one indicator and turns the pager. Unlike the other guides, the close
 * button simply finishes, with no login check and no result. The back key is disabled.
 */
package com.zalriza.mossapp.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.zalriza.mossapp.adapter.SliderWelcomePageAdapter;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

public class GuideCreateNewsActivity extends FragmentActivity 
		implements View.OnClickListener {

	private ViewPager _mViewPager;
	private  SliderWelcomePageAdapter _adapter;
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
		setContentView(R.layout.activity_guide_create_news);
		Utils.flurryInit(this);

		_mViewPager = (ViewPager) findViewById(R.id.viewPager);
		// Static field shared by all SliderWelcomePageAdapter users; this screen writes 4 just
		// before creating its adapter.
		SliderWelcomePageAdapter.mode = 4;
		_adapter = new SliderWelcomePageAdapter(getApplicationContext(), getSupportFragmentManager());
		_mViewPager.setAdapter(_adapter);
		// No page-change listener exists yet, so this first selection does not call btnAction.
		_mViewPager.setCurrentItem(0);

		header = (CustHeader) findViewById(R.id.header);
		img1 = (ImageView)findViewById(R.id.img1);
		img2 = (ImageView)findViewById(R.id.img2);
		img3 = (ImageView)findViewById(R.id.img3);
		img4 = (ImageView)findViewById(R.id.img4);

		header.imgLeft.setImageResource(R.drawable.whitespace_button);
		header.imgRight.setImageResource(R.drawable.close_btn);		
		header.txtTitle.setText(getString(R.string.GuideIntro));
		
		

		// Placed after the indicator lookups, since the listener's btnAction reads img1 to img4.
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
		// Index 0 to 3 fills the matching indicator and empties the rest; for example, 1 fills
		// img2 only. Other values leave the indicators unchanged.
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

		// Shared by swipe and tap: a tap turns the page, and a swipe re-targets the page already
		// shown.
		_mViewPager.setCurrentItem(action);
	}

	@Override
	public void onBackPressed() {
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
			// Closes without setting a result, so the caller gets the default result.
			finish();
			break;
		}
	}
}
