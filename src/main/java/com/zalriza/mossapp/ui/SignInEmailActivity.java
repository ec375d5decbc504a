/*
 * Signs a user in with email and password. The sign-in button stays disabled, with no click
 * listener, until both fields hold non-blank text; the text watcher and the password field's Next
 * action re-check this. Tapping it validates the input, checks connectivity, clears the user
 * directory and sends the email with an HMAC-SHA256 digest of the password through SignInEmailAPI,
 * which reports back via onResponce. The CLOSE_ALL extra, read once in onCreate, decides whether
 * closing or a successful sign-in only finishes this screen or first opens DiscoverItemActivity or
 * TabBarActivity. It is also passed on to the sign-up and forgotten-password screens.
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
import com.zalriza.mossapp.backend.SignInEmailAPI;
import com.zalriza.mossapp.tabPanel.TabBarActivity;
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

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class SignInEmailActivity extends CustAnimatedActivity implements
		OnClickListener, ResponseListener {

	private EspEditText txtEmailAddress, txtPassword;
	private EspTextView txtForgotPassword, txtSignUp;
	private EspButton btnSignIn;
	private InputMethodManager imm;
	private CustHeader header;
	/**
	 * Copied from the CLOSE_ALL intent extra, with false as the fallback; when true, closing or
	 * signing in only finishes this activity instead of opening another screen first.
	 */
	private boolean CloseAll;

	@Override
	protected void onStart() {
		// Paired with onEndSession in onStop, so the Flurry session spans the time the screen is
		// started.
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
		setContentView(R.layout.activity_signin_email);
		
	// Initialise Flurry
			Utils.flurryInit(this);
		
		txtEmailAddress = (EspEditText) findViewById(R.id.txtEmailAddress);
		txtPassword = (EspEditText) findViewById(R.id.txtPassword);
		btnSignIn = (EspButton) findViewById(R.id.btnSignIn);
		txtForgotPassword = (EspTextView) findViewById(R.id.txtForgotPassword);
		txtSignUp = (EspTextView) findViewById(R.id.txtSignUp);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		header = (CustHeader) findViewById(R.id.header);
		// Only imgRight gets a click listener below, so the left header slot does nothing on this
		// screen.
		header.imgRight.setImageResource(R.drawable.close_btn);
		header.imgLeft.setImageResource(R.drawable.whitespace_button);
		header.txtTitle.setText(getString(R.string.SignInWithEmail));

		header.imgRight.setOnClickListener(this);
		txtSignUp.setOnClickListener(this);
		txtForgotPassword.setOnClickListener(this);

		CloseAll = getIntent().getBooleanExtra("CLOSE_ALL", false);

		// The button also gets no listener here; the watcher attaches this activity as listener
		// only when it enables the button, so a tap does nothing before both fields are filled.
		btnSignIn.setEnabled(false);
		txtEmailAddress.addTextChangedListener(textWatcher);
		txtPassword.addTextChangedListener(textWatcher);
		// Re-runs the watcher's enable check when Next is pressed on the password field, after
		// hiding the keyboard; returning false leaves the action to the default handling as well.
		txtPassword.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_NEXT) {

					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					if (txtEmailAddress.getText().toString().trim() != null
							&& !txtEmailAddress.getText().toString().trim()
									.equals("")
							&& txtPassword.getText().toString() != null
							&& !txtPassword.getText().toString().trim()
									.equals("")
							&& txtEmailAddress.getText().toString().trim()
									.length() > 0
							&& txtPassword.getText().toString().trim().length() > 0) {
						btnSignIn.setEnabled(true);
						btnSignIn.setOnClickListener(SignInEmailActivity.this);
					} else {
						btnSignIn.setOnClickListener(null);
						btnSignIn.setEnabled(false);
					}
				}
				return false;
			}
		});
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (txtEmailAddress.getText().toString().trim() != null
					&& !txtEmailAddress.getText().toString().trim().equals("")
					&& txtPassword.getText().toString() != null
					&& !txtPassword.getText().toString().trim().equals("")
					&& txtEmailAddress.getText().toString().trim().length() > 0
					&& txtPassword.getText().toString().trim().length() > 0) {
				btnSignIn.setEnabled(true);
				btnSignIn.setOnClickListener(SignInEmailActivity.this);
			} else {
				btnSignIn.setOnClickListener(null);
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
	};

	@Override
	public void onClick(View v) {
		// The keyboard is hidden for every click before it is dispatched by view id.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		switch (v.getId()) {
		case R.id.btnSignIn:
			// A non-null message means the input failed a check and is shown in an alert with an
			// empty title; null lets sign-in go ahead.
			String message = validation();
			if (message != null) {
				AlertDailogView
						.showAlert(this, "", message, getString(R.string.OK),
								null).show();

			} else {
				if (Utils.isOnline(this)) {
					// The user directory is cleared before the request is sent, so it is cleared
					// whatever the request's outcome.
					Utils.deleteAllDataFromUserDir();
					// The email is sent trimmed and the password trimmed and then hashed; this
					// activity is passed as both context and listener, so the result comes back
					// through onResponce.
					new SignInEmailAPI(this, this, txtEmailAddress.getText()
							.toString().trim(), passwordEncript(txtPassword
							.getText().toString().trim())).callApi();
				} else {
					AlertDailogView.showAlert(SignInEmailActivity.this,
							getString(R.string.No_internet_connection),
							getString(R.string.No_internet_message), 0).show();
				}
			}
			break;
		case R.id.imgRight:

			// With CLOSE_ALL set, the screen only finishes and returns to whatever launched it;
			// otherwise DiscoverItemActivity is opened with a slide-up animation first.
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

			// Sign-up and forgotten password do not finish this activity, so it stays beneath them
			// in the back stack.
			startAnimatedActivity(
					new Intent(this, SignUpEmailActivity.class).putExtra(
							"CLOSE_ALL", CloseAll),
					R.anim.animated_activity_slide_bottom_in);
			break;
		case R.id.txtForgotPassword:
			startAnimatedActivity(
					new Intent(this, ForgottonPasswordActivity.class).putExtra(
							"CLOSE_ALL", CloseAll),
					R.anim.animated_activity_slide_bottom_in);

			break;
		default:
			break;
		}

	}

	// Base64-encoded HMAC-SHA256 of the password; falls back to the input on failure
	private String passwordEncript(String message) {

		// The HMAC key is the bytes of this fixed string in the platform default charset.
		String secret = "YOUR_HMAC_SECRET";

		String hash = message;
		try {
			Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
			SecretKeySpec secret_key = new SecretKeySpec(secret.getBytes(),
					"HmacSHA256");
			sha256_HMAC.init(secret_key);
			// message.getBytes() also uses the default charset; encodeBase64 with false gives a
			// single unchunked line, which is decoded to a String as UTF-8.
			hash = new String(Base64.encodeBase64(
					sha256_HMAC.doFinal(message.getBytes()), false), "UTF-8");

		} catch (Exception e) {
			e.printStackTrace();

			System.out.println("Error");
		}
		return hash;
	}

	@Override
	public void onBackPressed() {
		// Back navigation is disabled on this screen
	}

	/**
	 * Returns the text for the alert in onClick, or null to let sign-in proceed; email is checked
	 * before password, so at most one message is returned.
	 */
	private String validation() {
		String message = null;
		if (txtEmailAddress.getText().toString().trim() == null
				&& txtEmailAddress.getText().toString().trim().equals("")) {
			message = getString(R.string.EnterEmailAddress);
		} else if (txtPassword.getText().toString() == null
				&& txtPassword.getText().toString().trim().equals("")) {
			message = getString(R.string.EnterPassword);
		}
		return message;
	}

	@Override
	public void onResponce(String api, API_RESULT result, Object obj) {
		// Only a successful SignInEmail response leads anywhere; other APIs or results are ignored
		// here.
		if (api == Const.SignInEmail && result == API_RESULT.SUCCESS) {

			if (CloseAll) {
				finish();
			} else {
				startAnimatedActivity(new Intent(this, TabBarActivity.class),
						R.anim.animated_activity_slide_bottom_in);
				finish();
			}
		}
	}
}
