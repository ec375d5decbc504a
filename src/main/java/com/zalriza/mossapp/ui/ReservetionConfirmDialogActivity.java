/*
 * Shows the confirmation after a hard reservation, with the place name from the intent placed
 * inside a message string. Continue shopping closes the screen; going to reservations opens
 * ReserveItemActivity with MODE "0" for a logged-in user, or else offers sign-in through a prompt
 * with tag 1.
 */
package com.zalriza.mossapp.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.EspButton;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

import java.util.Arrays;
import java.util.List;

public class ReservetionConfirmDialogActivity extends CustAnimatedActivity implements View.OnClickListener, AlertDailogView.OnCustPopUpDialogButoonClickListener
{

	private EspButton btnContinueShopping , btnGotoreservations;
	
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
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dialog_reservation_confirmed);
		
		Utils.flurryInit(this);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		btnContinueShopping = (EspButton)findViewById(R.id.btnContinueShopping);
		btnGotoreservations = (EspButton)findViewById(R.id.btnGotoreservations);

		btnContinueShopping.setOnClickListener(this);
		btnGotoreservations.setOnClickListener(this);
		String placeName = getIntent().getStringExtra("PLACE_NAME");
		// the message resource holds two parts around the place name
		List<String> msgStrings = Arrays.asList(getResources().getString(R.string.ReservestionConfirmedMessage).split("/-ASPECT-/"));
		String confirmedMsg = msgStrings.get(0)+" "+placeName+" "+msgStrings.get(1);
		EspTextView TxtConfirmationMsg = (EspTextView)findViewById(R.id.ConfirmationMsg);
		TxtConfirmationMsg.setText(confirmedMsg);
		

	}
	

	@Override
	public void onClick(View v) 
	{
		
		switch (v.getId()) {
		
		case R.id.btnContinueShopping:
			finish();
			break;

		case R.id.btnGotoreservations:
			// A stored user id of 0 counts as not logged in, so the login prompt is shown instead
			// of opening reservations.
			if(Pref.getValue(this, "PREF_USER_ID", 0) == 0)
			{
				AlertDailogView.showAlert(this, getString(R.string.youNeedToLogin), getString(R.string.youNeedLoginMessage), getString(R.string.Yes), true, getString(R.string.No), this, 1).show();
			}
			else
			{
				startActivity(new Intent(this, ReserveItemActivity.class).putExtra("MODE", "0"));
				finish();
			}
			
			break;

		default:
			break;
		}
	}

	@Override
	public void OnButtonClick(int tag, int buttonIndex) {

		// Only buttonIndex 1 of the tag 1 prompt acts: it opens sign-in and closes this screen.
		if(tag == 1 && buttonIndex == 1)
		{
			startAnimatedActivity(new Intent(this, SignInActivity.class),R.anim.animated_activity_slide_bottom_in);
			finish();
		}
	}


}
