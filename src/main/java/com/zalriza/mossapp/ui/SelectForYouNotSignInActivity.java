/*
 * Shows the selected-items screen with sign-in and sign-up buttons and a menu drawer. Each button
 * opens SignInActivity or SignUpActivity with a slide-from-bottom animation. This screen stays in
 * the back stack, and onResume refreshes the drawer header when the user comes back.
 */
package com.zalriza.mossapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.CustMenuDrawer;
import com.zalriza.mossapp.uc.EspButton;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

public class SelectForYouNotSignInActivity extends CustAnimatedActivity
		implements View.OnClickListener {

	private CustHeader header;
	private EspButton btnSignIn;
	private EspButton btnSignUp;
	private CustMenuDrawer objMenu;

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
		setContentView(R.layout.activity_select_for_you_not_signin);
		Utils.flurryInit(this);
		header = (CustHeader) findViewById(R.id.header);

		header.imgLeft.setImageResource(R.drawable.menu_btn);
		header.imgRight.setImageResource(R.drawable.search_btn);
		header.imgRight.setVisibility(View.INVISIBLE);
		header.txtTitle.setText(getString(R.string.Selecteditems));

		header.imgLeft.setOnClickListener(this);
		btnSignIn = (EspButton) findViewById(R.id.btnSignIn);
		btnSignUp = (EspButton) findViewById(R.id.btnSignUp);
		btnSignIn.setOnClickListener(this);
		btnSignUp.setOnClickListener(this);
		// The drawer is built once here, and onResume only refreshes its header. It comes after
		// the page's buttons: its menu has buttons with the same ids, found first once attached.
		objMenu = new CustMenuDrawer(this, 3);

	}

	@Override
	protected void onResume() {
		// The header is refreshed after super.onResume on every return to the screen, so it
		// matches the state left by the sign-in or sign-up screen.
		super.onResume();
		if (objMenu != null) {
			objMenu.refreshHeaderView();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The page button and the txtSignIn view share one branch, and the sign-up pair below does
		// the same. Nothing here finishes the activity, so back returns to this screen.
		case R.id.btnSignIn:
		case R.id.txtSignIn:
			startAnimatedActivity(new Intent(this, SignInActivity.class),
					R.anim.animated_activity_slide_bottom_in);

			break;
		case R.id.btnSignUp:
		case R.id.txtSignUp:
			startAnimatedActivity(new Intent(this, SignUpActivity.class),
					R.anim.animated_activity_slide_bottom_in);

			break;

		}
	}

}
