/*
 * Asks the user to either customize a shopping profile or skip. Customizing needs a signed-in
 * user: a stored PREF_USER_ID of 0 brings up a sign-in prompt whose answer comes back through
 * OnButtonClick, otherwise the shopping profile opens. Skipping either just closes this screen,
 * when the starting intent carried CLOSE_ALL, or opens the tab bar. Every path that leaves the
 * screen also finishes the activity.
 */
package com.zalriza.mossapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalriza.mossapp.tabPanel.TabBarActivity;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.EspButton;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

/**
 * 
 * This Here , you can select you want to customize Profie and you can skip
 * if user want and user can customise your profile based on Sign in and anonymous
 * 
 */

public class PersonalPrefranceActivity extends CustAnimatedActivity implements View.OnClickListener,
	AlertDailogView.OnCustPopUpDialogButoonClickListener {

	private EspButton btnCustmizeProfile, btnSkipForNow;
	private CustHeader header;
	/**
	 * Read once from the CLOSE_ALL extra, defaulting to false. When true, skipping returns to
	 * whatever started this screen instead of opening TabBarActivity.
	 */
	private boolean CloseAll;

	@Override
	protected void onStart()
	{
		// Session is start
		FlurryAgent.onStartSession(this);
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		// Session is started
		FlurryAgent.onStartSession(this);
		super.onStop();
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_prefreance);

		Utils.flurryInit(this);
		header = (CustHeader) findViewById(R.id.header);
		header.imgLeft.setVisibility(View.GONE);
		header.imgRight.setVisibility(View.GONE);
		header.txtTitle.setText(getString(R.string.TailoredOffers));
		btnCustmizeProfile = (EspButton) findViewById(R.id.btnCustmizeProfile);
		btnSkipForNow = (EspButton) findViewById(R.id.btnSkipForNow);
		btnSkipForNow.setOnClickListener(this);
		btnCustmizeProfile.setOnClickListener(this);
		CloseAll = getIntent().getBooleanExtra("CLOSE_ALL", false);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnCustmizeProfile:
	        // if signin go to shoping profile or you need to view login page
			if (Pref.getValue(this, "PREF_USER_ID", 0) == 0) {
				AlertDailogView
						.showAlert(
								this,
								getString(R.string.youNeedToLogin),
								getString(R.string.youNeedLoginMessage),
								getString(R.string.Yes),
								true,
								getString(R.string.No),
								this, 
								1).show();
			} else {
				// This screen finishes here, so going back from the profile does not return to it.
				startAnimatedActivity(new Intent(this,
						ShoppingProfileActivity.class).putExtra("FROM_SELECTACIVITY", true),
						R.anim.animated_activity_slide_bottom_in);
				finish();

			}
			break;
		case R.id.btnSkipForNow:
			if (CloseAll) {

				finish();

			} else {
				// skip for now without customise your profile
				startAnimatedActivity(new Intent(this, TabBarActivity.class),
						R.anim.animated_activity_slide_bottom_in);
				finish();
			}

			break;
		
		}

	}

	/**
	 * Left empty, so the back key is swallowed and the user has to pick one of the two buttons.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	public void OnButtonClick(int tag, int buttonIndex) {

		// Handles the login prompt raised with tag 1. Button index 1 opens sign-in and closes this
		// screen; any other answer leaves the user here.
		if (tag == 1) {
		
				if (buttonIndex == 1) {
					startAnimatedActivity(new Intent(this, SignInActivity.class),
							R.anim.animated_activity_slide_bottom_in);
					finish();

				} 
				
			} 
	}
	
}
