package com.zalriza.mossapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.CustMenuDrawer;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

/**
 * Shown from the retailer menu's "Your news" (or "Create news", INDEX 5) while nobody is
 * signed in: the news need a signed-in retailer, so it offers sign in and sign up.
 */
public class NewsItemNotSignInActivity extends CustAnimatedActivity implements View.OnClickListener {

	private EspTextView btnSignIn;
	private EspTextView btnSignUp;
	private CustMenuDrawer objleftDrawer;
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
		setContentView(R.layout.activity_retailer_not_signin);

		Utils.flurryInit(this);
		header = (CustHeader) findViewById(R.id.header);
		header.imgLeft.setImageResource(R.drawable.menu_btn);
		header.imgRight.setImageResource(R.drawable.search_btn);
		header.imgRight.setVisibility(View.INVISIBLE);
		// INDEX 5 is the create-news entry; without it, or with 4, this is the news list.
		header.txtTitle.setText(getString(getIntent().getIntExtra("INDEX", 4) == 5 ? R.string.Createnews : R.string.YourNews));
		// The drawer is kept in a field so onResume can refresh its header.
		objleftDrawer = new CustMenuDrawer(NewsItemNotSignInActivity.this, 1);
		btnSignIn = (EspTextView) findViewById(R.id.txtSignIn);
		btnSignUp = (EspTextView) findViewById(R.id.txtSignUp);

		btnSignIn.setOnClickListener(this);
		btnSignUp.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtSignIn:
			// This screen is not finished, so backing out of sign-in returns here.
			startAnimatedActivity(new Intent(this, SignInActivity.class), R.anim.animated_activity_slide_bottom_in);
			break;
		case R.id.txtSignUp:
			startAnimatedActivity(new Intent(this, SignUpActivity.class), R.anim.animated_activity_slide_bottom_in);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redrawn on every return, e.g. from sign-in or sign-up.
		if (objleftDrawer != null) {
			objleftDrawer.refreshHeaderView();
		}
	}

}
