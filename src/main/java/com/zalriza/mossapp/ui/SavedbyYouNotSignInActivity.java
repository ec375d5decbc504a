/*
 * Fills a tab of the saved-by-you area when no user is signed in, explaining why sign-in is needed
 * and offering sign-in and sign-up. The message shown depends on the SelectedTab int extra, and a
 * HIDE_HEADER extra hides the whole header. The side menu drawer is created in onCreate and its
 * header is refreshed in every onResume. Analytics sessions bracket onStart and onStop.
 */
package com.zalriza.mossapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.CustMenuDrawer;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

/**
 * This activity display when user is not signed-In in Saved By You tab.
 * 
 */
public class SavedbyYouNotSignInActivity extends CustAnimatedActivity implements View.OnClickListener {

	private EspTextView btnSignIn;
	private EspTextView btnSignUp;
	private CustMenuDrawer objMenu;
	private EspTextView txtMessage;
	private CustHeader header;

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
		setContentView(R.layout.activity_saved_by_you_not_signin);

		Utils.flurryInit(this);

		// A missing extra defaults to 0, which selects the shopping profile message below.
		int getSelectedTab = getIntent().getIntExtra("SelectedTab", 0);

		Utils.flurryInit(this);

		header = (CustHeader) findViewById(R.id.header);
		header.imgRight.setImageResource(R.drawable.search_btn);
		header.imgLeft.setImageResource(R.drawable.menu_btn);
		header.txtTitle.setText(getString(R.string.Savedbyyou));
		// The logo replaces the text title, so the Savedbyyou title set above is not shown.
		header.txtTitle.setVisibility(View.GONE);
		header.imgHeaderLogo.setVisibility(View.VISIBLE);
		header.imgRight.setVisibility(View.INVISIBLE);
		// Only the presence of HIDE_HEADER counts; its value is never read.
		if (getIntent().hasExtra("HIDE_HEADER")) {
			header.setVisibility(View.GONE);
		}
		objMenu = new CustMenuDrawer(SavedbyYouNotSignInActivity.this, 0);
		txtMessage = (EspTextView) findViewById(R.id.txtMessage);
		btnSignIn = (EspTextView) findViewById(R.id.txtSignIn);
		btnSignUp = (EspTextView) findViewById(R.id.txtSignUp);
		// Tab 1 shows the favourites message, tab 2 the notification message, and 0 or any other
		// value the shopping profile message.
		if (getSelectedTab == 1) {
			txtMessage.setText(R.string.favouritNotSignedMessage);
		} else if (getSelectedTab == 2) {
			txtMessage.setText(R.string.txtMessageForNotification);
		} else {
			txtMessage.setText(R.string.txtMessageForShopingProfile);
		}
		// Tapping the message only writes a debug log line.
		txtMessage.setOnClickListener(this);
		btnSignIn.setOnClickListener(this);
		btnSignUp.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (objMenu != null) {
			objMenu.refreshHeaderView();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtMessage:
			Log.d("Clicked!!", "Working");
			break;
		case R.id.txtSignIn:
			// Opens sign-in without finishing this screen, then applies a right-in/left-out
			// transition right after the start call.
			startAnimatedActivity(new Intent(this, SignInActivity.class), R.anim.animated_activity_slide_bottom_in);
			overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
			break;
		case R.id.txtSignUp:
			startAnimatedActivity(new Intent(this, SignUpActivity.class), R.anim.animated_activity_slide_bottom_in);
			overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
			break;

		default:
			break;
		}
	}

}
