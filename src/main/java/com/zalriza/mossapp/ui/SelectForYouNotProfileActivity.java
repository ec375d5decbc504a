/*
 * Shows the selected-items screen with a menu drawer and a button that leads to profile editing.
 * The edit button opens ViewEditProfileActivity with "FROM_SELECTACIVITY" set to true and then
 * finishes this screen, so going back from the editor does not return here. onResume refreshes the
 * drawer header each time the screen comes back.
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

public class SelectForYouNotProfileActivity extends CustAnimatedActivity
		implements View.OnClickListener {

	private CustHeader header;
	private EspButton btnEditProfile;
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
		setContentView(R.layout.activity_select_for_you_not_profile);
		Utils.flurryInit(this);
		header = (CustHeader) findViewById(R.id.header);

		header.imgLeft.setImageResource(R.drawable.menu_btn);
		header.imgRight.setImageResource(R.drawable.search_btn);
		header.imgRight.setVisibility(View.INVISIBLE);
		header.txtTitle.setText(getString(R.string.Selecteditems));

		header.imgLeft.setOnClickListener(this);
		// The drawer is built once in onCreate. onResume only refreshes its header, and its null
		// check covers a resume before the drawer exists.
		objMenu = new CustMenuDrawer(this, 3);
		btnEditProfile = (EspButton) findViewById(R.id.btnEditProfile);
		btnEditProfile.setOnClickListener(this);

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
		// txtSignIn and txtSignUp are not looked up in this class, so these cases run only for
		// views that other code wires to this listener.
		case R.id.txtSignIn:
			startAnimatedActivity(new Intent(this, SignInActivity.class),
					R.anim.animated_activity_slide_bottom_in);

			break;
		case R.id.txtSignUp:
			startAnimatedActivity(new Intent(this, SignUpActivity.class),
					R.anim.animated_activity_slide_bottom_in);

			break;

		case R.id.btnEditProfile:
			Intent intent = new Intent(this, ViewEditProfileActivity.class);
			intent.putExtra("FROM_SELECTACIVITY", true);
			startAnimatedActivity(intent,
					R.anim.animated_activity_slide_bottom_in);
			// Finishing right after starting the editor removes this screen from the back stack.
			finish();
			break;

		}
	}

}
