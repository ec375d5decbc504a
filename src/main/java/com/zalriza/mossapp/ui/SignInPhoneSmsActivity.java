/*
 * Confirms the SMS code for a phone sign-in and reports back to the screen that started it. The
 * number arrives in the PHONE_NUMBER extra and becomes the header title. The OK button is enabled
 * and given its listener only while the code field has non-blank text. OK needs at least 4 trimmed
 * characters and a connection before SmsConfirmationAPI is called, and a success response sets
 * RESULT_OK and finishes. The back arrow, the system back key and "send code again" finish without
 * setting RESULT_OK, while the close button opens DiscoverItemActivity and sets RESULT_OK.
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
import com.zalriza.mossapp.backend.SmsConfirmationAPI;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.EspButton;
import com.zalriza.mossapp.uc.EspEditText;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Const.API_RESULT;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

public class SignInPhoneSmsActivity extends CustAnimatedActivity implements
		OnClickListener, ResponseListener {

	private EspEditText txtCode;
	private EspTextView txtSendCodeAgain;
	private EspButton btnOk;
	private InputMethodManager imm;
	private CustHeader header;
	/**
	 * getStringExtra returns null when the extra is absent, and that null replaces this default,
	 * leaving the header title empty.
	 */
	private String phoneNumber = "";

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
		setContentView(R.layout.activity_signin_sms_conformation);
		
		// Initialise Flurry
				Utils.flurryInit(this);
		
		txtCode = (EspEditText) findViewById(R.id.txtCode);
		btnOk = (EspButton) findViewById(R.id.btnOk);
		txtSendCodeAgain = (EspTextView) findViewById(R.id.txtSendCodeAgain);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		try {
			phoneNumber = getIntent().getStringExtra("PHONE_NUMBER");
		} catch (Exception e) {
		}
		header = (CustHeader) findViewById(R.id.header);
		header.imgLeft.setImageResource(R.drawable.back_btn);
		header.imgRight.setImageResource(R.drawable.close_btn);
		header.txtTitle.setText(phoneNumber);

		header.imgLeft.setOnClickListener(this);
		header.imgRight.setOnClickListener(this);
		txtSendCodeAgain.setOnClickListener(this);

		// Disabled with no listener until the text watcher or the Done action finds a code.
		btnOk.setEnabled(false);
		
		// On Done with a non-blank code the button is enabled. Any other action id disables it and
		// removes its listener even if a code is present, until the next edit re-enables it
		// through the watcher.
		txtCode.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_DONE) {

					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					if (txtCode.getText().toString().trim().length() > 0) {
						btnOk.setEnabled(true);
						btnOk.setOnClickListener(SignInPhoneSmsActivity.this);
					}

				} else {

					btnOk.setEnabled(false);
					btnOk.setOnClickListener(null);
				}
				return false;
			}
		});

		txtCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (txtCode.getText().toString().trim().length() > 0) {
					btnOk.setEnabled(true);
					btnOk.setOnClickListener(SignInPhoneSmsActivity.this);
				} else {

					btnOk.setEnabled(false);
					btnOk.setOnClickListener(null);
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
	}

	@Override
	public void onClick(View v) {
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		switch (v.getId()) {
		case R.id.btnOk:
			// There is a minimum length only: "123" is rejected, while "1234" and "123456" are
			// both sent.
			if (txtCode.getText().toString().trim().length() < 4) {
				AlertDailogView.showAlert(this,
						getString(R.string.CodeNotValidTitle),
						getString(R.string.CodeNotValid), 0).show();
			} else {
				if (Utils.isOnline(this)) {
					// The stored number and the trimmed code are sent with an empty last argument;
					// the response arrives in onResponce.
					new SmsConfirmationAPI(this, this, phoneNumber, txtCode
							.getText().toString().trim(), "").callApi();
				} else {
					AlertDailogView.showAlert(this,
							getString(R.string.No_internet_connection),
							getString(R.string.No_internet_message), 0).show();
				}

			}
			break;
		case R.id.imgLeft:
			// The caller ignores RESULT_CANCELED, so the user lands back on the phone screen and
			// can request a new code.
			setResult(RESULT_CANCELED);
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					R.anim.animated_activity_slide_right_out);
			break;
		case R.id.imgRight:
			// RESULT_OK is set here too, so the caller treats closing like a confirmed code and
			// runs its PREF_USER_ID check.
			startAnimatedActivity(new Intent(this, DiscoverItemActivity.class),
					R.anim.animated_activity_slide_bottom_in);
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.txtSendCodeAgain:
			// Finishes without setting a result, which returns to the phone screen where sign-in
			// can be tapped again to resend.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponce(String api, API_RESULT result, Object obj) {

		// Only a successful SmsConfirmation response sets RESULT_OK, which lets
		// SignInPhoneActivity continue.
		if (api == Const.SmsConfirmation && result == API_RESULT.SUCCESS) {

			setResult(RESULT_OK);
			finish();
		}
	}

	
	@Override
	public void onBackPressed() {
		// No result is set here, so the caller receives RESULT_CANCELED and stays put.
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				R.anim.animated_activity_slide_right_out);
	}

}
