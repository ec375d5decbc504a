/*
 * Dialog-styled screen that offers two choices: close and keep shopping, or go on to the shopping
 * basket. Going to the basket needs a stored user id. Without one, a login alert is shown and the
 * dialog waits in OnButtonClick for that alert's answer, which opens sign-in.
 */
package com.zalriza.mossapp.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.AlertDailogView.OnCustPopUpDialogButoonClickListener;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.EspButton;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

public class AddToBasketDialogActivity extends CustAnimatedActivity implements
		OnClickListener, OnCustPopUpDialogButoonClickListener {

	private EspButton btnContinueShopping, btnGotoShoppingBasket;

	@Override
	protected void onStart() {
		// The analytics session is opened here and closed in onStop, so it spans the time the
		// dialog is visible.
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
		Utils.flurryInit(this);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dialog_add_to_basket);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		btnContinueShopping = (EspButton) findViewById(R.id.btnContinueShopping);
		btnGotoShoppingBasket = (EspButton) findViewById(R.id.btnGotoShoppingBasket);

		btnContinueShopping.setOnClickListener(this);
		btnGotoShoppingBasket.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnContinueShopping:
			finish();
			break;
		case R.id.btnGotoShoppingBasket:

			// Checking for user login
			if (Pref.getValue(AddToBasketDialogActivity.this,
					"PREF_USER_ID", 0) == 0) {
				AlertDailogView
						.showAlert(
								AddToBasketDialogActivity.this,
								getString(R.string.youNeedToLogin),
								getString(R.string.youNeedLoginMessage),
								getString(R.string.Yes), true,
								getString(R.string.No), this, 1).show();
			} else {
				// MODE "1" is passed as a string extra, and finish keeps this dialog from staying
				// under the next screen.
				startActivity(new Intent(this, ReserveItemActivity.class)
						.putExtra("MODE", "1"));
				finish();
			}

			break;
		}

	}

	@Override
	public void OnButtonClick(int tag, int index) {

		// Tag 1 matches the login alert raised in onClick. Only index 1 acts; any other button
		// leaves this dialog open.
		if (tag == 1 && index == 1) {
			startAnimatedActivity(new Intent(AddToBasketDialogActivity.this,
					SignInActivity.class),
					R.anim.animated_activity_slide_bottom_in);
			finish();
		}

	}

}
