/*
 * Shown when an item cannot be created because the retailer has no place yet; its one button opens
 * RetailPlaceNewPlaceActivity to create one. The tap is gated on sign-in: a stored user id of 0
 * shows a login prompt tagged 1, whose button index 1 opens SignInActivity and finishes this
 * screen. The retailer drawer is built with 3, and the back key is disabled.
 */
package com.zalriza.mossapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.CustRetailerMenuDrawer;
import com.zalriza.mossapp.uc.EspButton;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

public class CreateItemNoPlaceCreatedActivity extends CustAnimatedActivity implements android.view.View.OnClickListener,AlertDailogView.OnCustPopUpDialogButoonClickListener
{
	private CustHeader header; 
	private CustRetailerMenuDrawer objleftDrawer;
	private EspButton btnCreateRetailPlace;
	@Override
    protected void onStart() {
        // Analytics session start, ended again in onStop.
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
		setContentView(R.layout.activity_create_item_not_place_created);
		Utils.flurryInit(this);
		header							= ((CustHeader)findViewById(R.id.header));
		header.imgLeft.setImageResource(R.drawable.menu_btn);
		header.imgRight.setImageResource(R.drawable.search_btn);
		header.imgRight.setVisibility(View.INVISIBLE);
		header.txtTitle.setText(getString(R.string.Createitem));
		
		// Built with this activity and 3, where the news screen passes 5 and the item intro passes
		// -1.
		objleftDrawer = new CustRetailerMenuDrawer(CreateItemNoPlaceCreatedActivity.this, 3);
		
		
		btnCreateRetailPlace				= ((EspButton)findViewById(R.id.btnCreateRetailPlace));
		
		btnCreateRetailPlace.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCreateRetailPlace:
			// Reads the stored user id at each tap, with 0 meaning not signed in.
			if (Pref.getValue(CreateItemNoPlaceCreatedActivity.this, "PREF_USER_ID", 0) == 0) 
			{
				AlertDailogView.showAlert(CreateItemNoPlaceCreatedActivity.this, getString(R.string.youNeedToLogin), getString(R.string.youNeedLoginMessage), getString(R.string.Yes), true, getString(R.string.No), CreateItemNoPlaceCreatedActivity.this, 1).show();
			}
			else
			{
				// This screen stays open below the new-place screen, so back from there returns
				// here.
				startAnimatedActivity(new Intent(this, RetailPlaceNewPlaceActivity.class) , R.anim.animated_activity_slide_bottom_in);
			}
			break;

		default:
			break;
		}
		
	}

	/**
	 * Overridden without calling super, so the back key has no effect on this screen.
	 */
	@Override
	public void onBackPressed() {
		// Do nothing
	}
	
	@Override
	public void OnButtonClick(int tag, int buttonIndex) {
		// Tag 1 marks the login prompt from onClick; only its button index 1 moves to sign-in and
		// closes this screen.
		if(tag == 1 && buttonIndex == 1){
			startAnimatedActivity(new Intent(this, SignInActivity.class), R.anim.animated_activity_slide_bottom_in);
			finish();
		}
	}
}
