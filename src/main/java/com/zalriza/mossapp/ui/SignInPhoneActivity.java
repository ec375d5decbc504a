/*
 * Starts a phone sign-in. The button is enabled once the number field has non-blank text, and a
 * tap needs exactly 8 trimmed characters before a Yes/No confirmation dialog tagged 1 appears.
 * Confirming through OnButtonClick checks connectivity, clears the user directory and calls
 * SignInPhoneAPI; on success onResponce opens SignInPhoneSmsActivity for a result under request
 * code 200. When that returns RESULT_OK, the stored PREF_USER_ID chooses between leaving, possibly
 * via DiscoverItemActivity, and opening PersonalPrefranceActivity. The CLOSE_ALL extra steers
 * those exits and is forwarded to later screens.
 */
package com.zalriza.mossapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.backend.SignInPhoneAPI;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.AlertDailogView.OnCustPopUpDialogButoonClickListener;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.EspButton;
import com.zalriza.mossapp.uc.EspEditText;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Const.API_RESULT;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

public class SignInPhoneActivity extends CustAnimatedActivity implements
		OnClickListener, OnCustPopUpDialogButoonClickListener, ResponseListener {

	private EspEditText txtPhoneNumber;
	private EspTextView txtChangePhoneNumber, txtSignUp;
	private EspButton btnSignIn;
	private InputMethodManager imm;
	private CustHeader header;
	private boolean CloseAll;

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
		setContentView(R.layout.activity_signin_phone);
		
		// Initialise Flurry
				Utils.flurryInit(this);
		
		txtPhoneNumber = (EspEditText) findViewById(R.id.txtPhoneNumber);
		btnSignIn = (EspButton) findViewById(R.id.btnSignIn);
		txtChangePhoneNumber = (EspTextView) findViewById(R.id.txtChangePhoneNumber);
		txtSignUp = (EspTextView) findViewById(R.id.txtSignUp);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		header = (CustHeader) findViewById(R.id.header);
		header.imgRight.setImageResource(R.drawable.close_btn);
		header.imgLeft.setImageResource(R.drawable.whitespace_button);
		header.txtTitle.setText(getString(R.string.Signin));

		header.imgRight.setOnClickListener(this);
		txtSignUp.setOnClickListener(this);
		// The listener is attached once here, so only the enabled state gates taps on the button.
		btnSignIn.setOnClickListener(this);
		txtChangePhoneNumber.setOnClickListener(this);
		btnSignIn.setEnabled(false);
		CloseAll = getIntent().getBooleanExtra("CLOSE_ALL", false);

		// Toggles only the enabled state: "   " trims to empty and keeps the button disabled,
		// while "5" enables it.
		txtPhoneNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (txtPhoneNumber.getText().toString().trim().length() > 0) {
					btnSignIn.setEnabled(true);
				} else {
					btnSignIn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// The Next action can only enable the button, never disable it; disabling is left to the
		// text watcher. Returning false keeps the default handling.
		txtPhoneNumber.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_NEXT) {

					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					if (txtPhoneNumber.getText().toString().trim().length() > 0) {
						btnSignIn.setEnabled(true);
					}
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		switch (v.getId()) {
		case R.id.btnSignIn:

			// The trimmed length must be exactly 8: "12345678" passes, while "1234 5678" is 9
			// characters and fails. The alert has no listener, so dismissing it does nothing more.
			if (txtPhoneNumber.getText().toString().trim().length() != 8) {
				AlertDailogView.showAlert(this, getString(R.string.Invalid),
						getString(R.string.notValidePhoneNumber),
						getString(R.string.OK), false, "", null, 0).show();
			} else {
				// The dialog shows the untrimmed number and passes this activity with tag 1, so
				// OnButtonClick can tell the answer belongs to this confirmation.
				AlertDailogView.showAlert(
						this,
						getString(R.string.Numberconfirmation),
						String.format(
								getString(R.string.NumberconfirmationMessage),
								txtPhoneNumber.getText().toString()),
						getString(R.string.Yes), true, getString(R.string.No),
						this, 1).show();
			}
			break;
		case R.id.imgRight:
			if (CloseAll) {

				finish();
			} else {
				startAnimatedActivity(new Intent(this,
						DiscoverItemActivity.class),
						R.anim.animated_activity_slide_bottom_in);
				finish();
			}
			break;
		case R.id.txtSignUp:
			// Sign-up replaces this screen rather than stacking on it, and carries CLOSE_ALL
			// along.
			startAnimatedActivity(
					new Intent(this, SignUpPhoneActivity.class).putExtra(
							"CLOSE_ALL", CloseAll),
					R.anim.animated_activity_slide_right_in);
			finish();
			break;
		case R.id.txtChangePhoneNumber:
			// The current, untrimmed text is passed as PHONE_NUMBER; CLOSE_ALL is not forwarded
			// and this screen stays open.
			startAnimatedActivity(
					new Intent(this, ChangePhoneNumberActivity.class)
							.putExtra("PHONE_NUMBER", txtPhoneNumber.getText()
									.toString()),
					R.anim.animated_activity_slide_right_in);
			break;
		default:
			break;
		}

	}

	@Override
	public void OnButtonClick(int tag, int buttonIndex) {
		// Only button index 1 of the tag-1 confirmation sends the request; any other tag or index
		// does nothing.
		if (tag == 1 && buttonIndex == 1) {
			if (Utils.isOnline(SignInPhoneActivity.this)) {
				Utils.deleteAllDataFromUserDir();
				// The number is sent untrimmed, with an empty string as the last argument; this
				// activity receives the result in onResponce.
				new SignInPhoneAPI(SignInPhoneActivity.this,
						SignInPhoneActivity.this, txtPhoneNumber.getText()
								.toString(), "").callApi();
			} else {
				AlertDailogView.showAlert(SignInPhoneActivity.this,
						getString(R.string.No_internet_connection),
						getString(R.string.No_internet_message), 0).show();
			}
		}
	}

	@Override
	public void onResponce(String api, API_RESULT result, Object obj) {
		// Request code 200 must match the check in onActivityResult; the untrimmed number goes
		// along for the SMS screen's title and request.
		if (api == Const.SignInPhone && result == API_RESULT.SUCCESS) {
			startAnimatedActivityForResult(new Intent(this,
					SignInPhoneSmsActivity.class).putExtra("PHONE_NUMBER",
					txtPhoneNumber.getText().toString()), 200,
					R.anim.animated_activity_slide_right_in);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The SMS screen returns RESULT_OK both after a confirmed code and from its close button;
		// any other result code leaves the user on this screen.
		if (requestCode == 200 && resultCode == RESULT_OK) {

			// PREF_USER_ID is read with 0 as the fallback; 0 leads out of sign-in, while any other
			// value opens the personal preferences screen.
			if (Pref.getValue(this, "PREF_USER_ID", 0) == 0) {

				if (CloseAll) {
					finish();
				} else {
					startAnimatedActivity(new Intent(this,
							DiscoverItemActivity.class),
							R.anim.animated_activity_slide_bottom_in);
					finish();
				}
			} else {
				startAnimatedActivity(
						new Intent(this, PersonalPrefranceActivity.class)
								.putExtra("CLOSE_ALL", CloseAll),
						R.anim.animated_activity_slide_bottom_in);
				finish();
			}
		}
	}
	
	/**
	 * super is not called, so the system back key does nothing here.
	 */
	@Override
		public void onBackPressed() {
			// Back navigation is disabled on this screen
		}
}
