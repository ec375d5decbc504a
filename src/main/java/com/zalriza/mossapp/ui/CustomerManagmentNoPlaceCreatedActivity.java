/*
 * Shows a customer-management screen with the retailer menu drawer and one button for creating a
 * retail place. A tap on the button checks the stored user id. A logged-in user goes straight to
 * RetailPlaceNewPlaceActivity; anyone else gets a Yes/No login prompt, and OnButtonClick sends a
 * Yes to SignInActivity. Both paths finish this activity.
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

public class CustomerManagmentNoPlaceCreatedActivity extends CustAnimatedActivity implements View.OnClickListener,
		AlertDailogView.OnCustPopUpDialogButoonClickListener {

	private CustHeader header;
	private EspButton btnCreateRetailPlace;
	private CustRetailerMenuDrawer objleftDrawer;
	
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
		setContentView(R.layout.activity_create_news_not_place_created);

		Utils.flurryInit(this);

		header = (CustHeader) findViewById(R.id.header);
		header.imgLeft.setImageResource(R.drawable.menu_btn);
		header.imgRight.setImageResource(R.drawable.search_btn);
		header.imgRight.setVisibility(View.INVISIBLE);
		header.txtTitle.setText(getString(R.string.CustomerManagement));
		// Attaches the retailer menu drawer to this activity; the header's left image shows the
		// menu icon.
		objleftDrawer = new CustRetailerMenuDrawer(this, 3);
		
		btnCreateRetailPlace = (EspButton) findViewById(R.id.btnCreateretailplace);
		
		btnCreateRetailPlace.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCreateretailplace: //Create Store
			// A stored user id of 0, which is also the default when none is saved, counts as
			// logged out; dialog tag 1 lets OnButtonClick route the answer to sign-in.
			if(Pref.getValue(this, "PREF_USER_ID", 0) == 0){ 
				AlertDailogView.showAlert(CustomerManagmentNoPlaceCreatedActivity.this,
						getString(R.string.youNeedToLogin)
						, getString(R.string.youNeedLoginMessage), 
						getString(R.string.Yes), true, getString(R.string.No), this, 1).show();
				
			}
			else{
				Intent intentNews = new Intent(CustomerManagmentNoPlaceCreatedActivity.this, RetailPlaceNewPlaceActivity.class);
				startAnimatedActivity(intentNews, R.anim.animated_activity_slide_bottom_in);
				// Finishing here means back from the new-place screen does not return to this one.
				finish();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void OnButtonClick(int tag,int witch) {
		// Only tag 1 with which equal to 1 opens sign-in; any other answer leaves the user on this
		// screen.
		if(tag == 1 && witch == 1){
			Intent signIn = new Intent(CustomerManagmentNoPlaceCreatedActivity.this, SignInActivity.class);
			startAnimatedActivity(signIn, R.anim.animated_activity_slide_bottom_in);
			finish();
		}
	}
}
