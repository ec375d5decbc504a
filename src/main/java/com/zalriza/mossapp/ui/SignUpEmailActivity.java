/*
 * Collects an email address and a password for sign-up. The sign-up button stays disabled and has
 * no click listener until both fields hold non-blank text. A tap on sign-up asks the user to
 * confirm the email in a Yes/No dialog tagged 1. OnButtonClick handles that dialog: it hashes the
 * password with HMAC-SHA256, Base64-encodes the digest, and sends it with the email to
 * SignUpEmailAPI. The API answers through onResponce, which on success opens the next screen based
 * on the stored user id.
 */
package com.zalriza.mossapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.backend.SignUpEmailAPI;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.EspButton;
import com.zalriza.mossapp.uc.EspEditText;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class SignUpEmailActivity extends CustAnimatedActivity implements View.OnClickListener,  AlertDailogView.OnCustPopUpDialogButoonClickListener, ResponseListener {

	private EspEditText txtEmailAddress;
	private EspEditText txtPassword;
	private EspButton btnSignUp;
	private EspButton btnSignIn;
	private ImageView imgInfo;
	private CustHeader header;

	/**
	 * Used to hide the soft keyboard on the Done action and before every click is handled.
	 */
	private InputMethodManager imm;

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
		setContentView(R.layout.activity_signup_email);
		Utils.flurryInit(this);

		txtEmailAddress = (EspEditText) findViewById(R.id.txtEmailAddress);
		txtPassword = (EspEditText) findViewById(R.id.txtPassword);
		btnSignUp = (EspButton) findViewById(R.id.btnSignUp);
		imgInfo = (ImageView) findViewById(R.id.imgInfo);
		btnSignIn = (EspButton) findViewById(R.id.btnSignIn);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		header = (CustHeader) findViewById(R.id.header);
		header.imgRight.setImageResource(R.drawable.close_btn);
		header.imgLeft.setImageResource(R.drawable.whitespace_button);
		header.txtTitle.setText(getString(R.string.SignUp));
		header.imgRight.setOnClickListener(this);

		imgInfo.setOnClickListener(this);
		btnSignIn.setOnClickListener(this);

		// Starts disabled; the text watcher and the Done action are the only places that enable
		// it.
		btnSignUp.setEnabled(false);

		// One watcher instance serves both fields, so a change in either field re-checks both.
		txtEmailAddress.addTextChangedListener(textWatcher);
		txtPassword.addTextChangedListener(textWatcher);

		// Done on the password field hides the keyboard and applies the watcher's enable rule
		// again. Returning false lets the default editor action run as well.
		txtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
					if (txtEmailAddress.getText().toString().trim() != null && !txtEmailAddress.getText().toString().trim().equals("") && txtPassword.getText().toString() != null && !txtPassword.getText().toString().trim().equals("") && txtEmailAddress.getText().toString().trim().length() > 0 && txtPassword.getText().toString().trim().length() > 0) {
						btnSignUp.setEnabled(true);
						btnSignUp.setOnClickListener(SignUpEmailActivity.this);
					} else {
						btnSignUp.setOnClickListener(null);
						btnSignUp.setEnabled(false);
					}
				}
				return false;
			}
		});

	}

	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			if (txtEmailAddress.getText().toString().trim() != null && !txtEmailAddress.getText().toString().trim().equals("") && txtPassword.getText().toString() != null && !txtPassword.getText().toString().trim().equals("") && txtEmailAddress.getText().toString().trim().length() > 0 && txtPassword.getText().toString().trim().length() > 0) {
				btnSignUp.setOnClickListener(SignUpEmailActivity.this);
				btnSignUp.setEnabled(true);
			} else {
				btnSignUp.setOnClickListener(null);
				btnSignUp.setEnabled(false);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	// *****Password Encript******//
	private String passwordEncript(String message) {
		// Computes HMAC-SHA256 over the message bytes, keyed with the fixed secret, and returns
		// the digest as Base64. A 32-byte digest becomes 44 characters (11 groups of 4). Key and
		// message are converted with the platform default charset.
		String hash = "";
		try {
			String secret = "YOUR_HMAC_SECRET";
			Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
			SecretKeySpec secret_key = new SecretKeySpec(secret.getBytes(), "HmacSHA256");
			sha256_HMAC.init(secret_key);
			// Passing false selects unchunked Base64, so no line breaks are inserted into the
			// result.
			hash = new String(Base64.encodeBase64(sha256_HMAC.doFinal(message.getBytes()), false), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Error");
			hash = message;
		}

		return hash;
	}

	@Override
	public void onClick(View view) {

		// The keyboard is hidden for every click before the id is dispatched.
		imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);

		switch (view.getId()) {

		// ****** Sign In Button Click *****//
		case R.id.btnSignIn:
			// Sign-in replaces this screen, which is finished so back navigation does not return
			// to it.
			startAnimatedActivity(new Intent(SignUpEmailActivity.this, SignInEmailActivity.class), R.anim.animated_activity_slide_bottom_in);
			finish();
			break;

		// ****** Sign Up Button Click *****//
		case R.id.btnSignUp:
			// validation returns a message or null. A message is shown in an OK alert. Null opens
			// a confirmation dialog that shows the trimmed email, uses this activity as listener
			// and is tagged 1.
			String result = validation();
			if (result != null) {
				AlertDailogView.showAlert(SignUpEmailActivity.this, "", result, getString(R.string.OK), null).show();
			} else {
				AlertDailogView.showAlert(SignUpEmailActivity.this, "", String.format(getString(R.string.CorrectEmailAddressMessage), txtEmailAddress.getText().toString().trim()), getString(R.string.Yes), true, getString(R.string.No), SignUpEmailActivity.this, 1).show();
			}
			break;

		// ****** Close Button Click *****//
		case R.id.imgRight:
			startAnimatedActivity(new Intent(SignUpEmailActivity.this, DiscoverItemActivity.class), R.anim.animated_activity_slide_bottom_in);
			finish();
			break;

		// ****** Help Button Click *****//
		case R.id.imgInfo:
			// Help opens on top without finishing this screen.
			startAnimatedActivity(new Intent(SignUpEmailActivity.this, HelpActivity.class), R.anim.animated_activity_slide_bottom_in);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Do nothing
	}

	@Override
	public void OnButtonClick(int tag, int buttonIndex) {

		// Only tag 1, the email confirmation dialog, with button index 1 starts the sign-up; every
		// other tag and button does nothing.
		if (tag == 1 && buttonIndex == 1) {
			if (Utils.isOnline(this)) {
				// Both fields are trimmed. The password goes through passwordEncript first, so the
				// typed text is not what gets sent.
				SignUpEmailAPI signUpEmailAPI = new SignUpEmailAPI(this, this, txtEmailAddress.getText().toString().trim(), passwordEncript(txtPassword.getText().toString().trim()));
				signUpEmailAPI.callApi();

			} else {
				AlertDailogView.showAlert(this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Checks the email first and then the password, and returns the message of the first check
	 * that matches, or null when neither does.
	 */
	private String validation() {

		String result = null;

		if (txtEmailAddress.getText().toString().trim() == null && txtEmailAddress.getText().toString().trim().equals("")) {

			result = getString(R.string.EnterEmailAddress);

		} else if (txtPassword.getText().toString() == null && txtPassword.getText().toString().trim().equals("")) {

			result = getString(R.string.EnterPassword);

		}

		return result;
	}

	@Override
	public void onResponce(String api, Const.API_RESULT result, Object obj) {
		// On success the next screen is chosen from the stored user id, as on the other sign-up
		// screens. This screen is not finished here, so it stays beneath the next one.
		if (api == Const.SignUpEmail && result == Const.API_RESULT.SUCCESS) {
			if (Pref.getValue(this, "PREF_USER_ID", 0) == 0) {
				startAnimatedActivity(new Intent(SignUpEmailActivity.this, DiscoverItemActivity.class), R.anim.animated_activity_slide_bottom_in);
			} else {
				startAnimatedActivity(new Intent(SignUpEmailActivity.this, PersonalPrefranceActivity.class), R.anim.animated_activity_slide_bottom_in);
			}
		}
	}
}
