package com.zalriza.mossapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;

import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.backend.SignInPhoneAPI;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.AlertDailogView.OnCustPopUpDialogButoonClickListener;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.EspButton;
import com.zalriza.mossapp.uc.EspEditText;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Const.API_RESULT;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

/**
 * Phone sign-in with another number, opened from the phone sign-in screen with its number as
 * "PHONE_NUMBER". The number is changed in the field, confirmed, and a code is sent to it; the
 * SMS screen then reports back under request code 200, as for the phone sign-in screen.
 */
public class ChangePhoneNumberActivity extends CustAnimatedActivity implements
		OnClickListener, OnCustPopUpDialogButoonClickListener, ResponseListener {

	private EspEditText txtPhoneNumber;
	private EspButton btnSendCode;
	private InputMethodManager imm;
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
		setContentView(R.layout.activity_change_phone_number);
		Utils.flurryInit(this);

		txtPhoneNumber = (EspEditText) findViewById(R.id.txtPhoneNumber);
		btnSendCode = (EspButton) findViewById(R.id.btnSendCode);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		header = (CustHeader) findViewById(R.id.header);
		header.imgRight.setImageResource(R.drawable.close_btn);
		header.imgLeft.setImageResource(R.drawable.whitespace_button);
		header.txtTitle.setText(getString(R.string.Signin));

		header.imgRight.setOnClickListener(this);
		btnSendCode.setOnClickListener(this);

		// The button is enabled only while the field holds something.
		txtPhoneNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				btnSendCode.setEnabled(txtPhoneNumber.getText().toString().trim().length() > 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		String phoneNumber = getIntent().getStringExtra("PHONE_NUMBER");
		txtPhoneNumber.setText(phoneNumber == null ? "" : phoneNumber);
		btnSendCode.setEnabled(txtPhoneNumber.getText().toString().trim().length() > 0);
	}

	@Override
	public void onClick(View v) {
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		switch (v.getId()) {
		case R.id.btnSendCode:
			// The same check as the phone sign-in: exactly 8 characters after trimming.
			if (txtPhoneNumber.getText().toString().trim().length() != 8) {
				AlertDailogView.showAlert(this, getString(R.string.Invalid),
						getString(R.string.notValidePhoneNumber),
						getString(R.string.OK), false, "", null, 0).show();
			} else {
				// Tag 1: Yes in OnButtonClick sends the request.
				AlertDailogView.showAlert(this, getString(R.string.Numberconfirmation),
						String.format(getString(R.string.NumberconfirmationMessage), getPhoneNumber()),
						getString(R.string.Yes), true, getString(R.string.No), this, 1).show();
			}
			break;
		case R.id.imgRight:
			// Back to the phone sign-in screen, which is still open below.
			finish();
			break;
		default:
			break;
		}
	}

	private String getPhoneNumber() {
		return txtPhoneNumber.getText().toString().trim();
	}

	@Override
	public void OnButtonClick(int tag, int buttonIndex) {
		if (tag == 1 && buttonIndex == 1) {
			if (Utils.isOnline(this)) {
				Utils.deleteAllDataFromUserDir();
				new SignInPhoneAPI(this, this, getPhoneNumber(), "").callApi();
			} else {
				AlertDailogView.showAlert(this, getString(R.string.No_internet_connection),
						getString(R.string.No_internet_message), 0).show();
			}
		}
	}

	@Override
	public void onResponce(String api, API_RESULT result, Object obj) {
		if (api == Const.SignInPhone && result == API_RESULT.SUCCESS) {
			startAnimatedActivityForResult(new Intent(this, SignInPhoneSmsActivity.class)
					.putExtra("PHONE_NUMBER", getPhoneNumber()), 200,
					R.anim.animated_activity_slide_right_in);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Signed in: on to personal preferences, as after the phone sign-in. Otherwise back to the
		// phone sign-in screen.
		if (requestCode == 200 && resultCode == RESULT_OK) {
			if (Pref.getValue(this, "PREF_USER_ID", 0) != 0) {
				startAnimatedActivity(new Intent(this, PersonalPrefranceActivity.class),
						R.anim.animated_activity_slide_bottom_in);
			}
			finish();
		}
	}
}
