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

/**
 * The retailer menu's "Your items" for a retailer with no place yet. Items belong to a place, so
 * the button leads to creating a place, after a sign-in check.
 */
public class RetailItemNoPlaceCreatedActivity extends CustAnimatedActivity implements View.OnClickListener, AlertDailogView.OnCustPopUpDialogButoonClickListener
{
	private CustHeader header;
	private CustRetailerMenuDrawer objleftDrawer;
	private EspButton btnCreateRetailPlace;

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
		// The same screen as for "Create item" without a place: a message and the create-place button.
		setContentView(R.layout.activity_create_item_not_place_created);
		Utils.flurryInit(this);
		header = (CustHeader) findViewById(R.id.header);
		header.imgLeft.setImageResource(R.drawable.menu_btn);
		header.imgRight.setImageResource(R.drawable.search_btn);
		header.imgRight.setVisibility(View.INVISIBLE);
		header.txtTitle.setText(getString(R.string.YourItems));

		// Index 2 is the "Your items" entry of the retailer menu.
		objleftDrawer = new CustRetailerMenuDrawer(RetailItemNoPlaceCreatedActivity.this, 2);

		btnCreateRetailPlace = (EspButton) findViewById(R.id.btnCreateRetailPlace);
		btnCreateRetailPlace.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCreateRetailPlace:
			// A stored user id of 0 means no one is signed in; the prompt's tag 1 is handled in
			// OnButtonClick.
			if (Pref.getValue(RetailItemNoPlaceCreatedActivity.this, "PREF_USER_ID", 0) == 0) {
				AlertDailogView.showAlert(RetailItemNoPlaceCreatedActivity.this, getString(R.string.youNeedToLogin), getString(R.string.youNeedLoginMessage), getString(R.string.Yes), true, getString(R.string.No), RetailItemNoPlaceCreatedActivity.this, 1).show();
			} else {
				// This screen is not finished, so back from the new place screen returns here.
				startAnimatedActivity(new Intent(this, RetailPlaceNewPlaceActivity.class), R.anim.animated_activity_slide_bottom_in);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Back is swallowed, so the user leaves only through the button, the drawer or sign-in.
	 */
	@Override
	public void onBackPressed() {
		// Do nothing
	}

	@Override
	public void OnButtonClick(int tag, int buttonIndex) {
		// Yes (button 1) on the sign-in prompt opens sign-in in place of this screen.
		if (tag == 1 && buttonIndex == 1) {
			startAnimatedActivity(new Intent(this, SignInActivity.class), R.anim.animated_activity_slide_bottom_in);
			finish();
		}
	}
}
