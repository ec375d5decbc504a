/*
 * Lets the user change the account password: it checks the new and confirm fields, hashes the
 * passwords and submits them through ChangePasswordAPI, then closes when the response reports
 * success. An intent extra "hasPassword" decides whether the old-password row is shown; when it is
 * false the row is hidden and an empty string is sent in place of the old hash. Analytics sessions
 * open in onStart and close in onStop. The header back image and the system back key both finish
 * with the same slide-out transition.
 */
package com.zalriza.mossapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zalriza.mossapp.backend.ChangePasswordAPI;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.EspButton;
import com.zalriza.mossapp.uc.EspEditText;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class ChangePasswordActivity extends CustAnimatedActivity implements View.OnClickListener, ResponseListener {

	private CustHeader header;
	private EspEditText edtOldPassword,edtNewPassword,edtConfirmPassword;
	private EspButton btnchangePassword;
	/**
	 * Read once in onCreate; it drives both the layout (old-password row shown or hidden) and
	 * which arguments onClick passes to ChangePasswordAPI.
	 */
	boolean hasPassword;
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
		setContentView(R.layout.activity_change_password);
		Utils.flurryInit(this);
		header = (CustHeader) this.findViewById(R.id.header);
		header.imgLeft.setImageResource(R.drawable.back_btn);
		header.imgRight.setImageResource(R.drawable.search_btn);
		header.imgRight.setVisibility(View.INVISIBLE);
		header.txtTitle.setText(getString(R.string.Changepassword));
		header.imgLeft.setOnClickListener(this);
		edtOldPassword = (EspEditText) findViewById(R.id.edtOldPassword);
		edtNewPassword = (EspEditText) findViewById(R.id.edtNewPassword);
		edtConfirmPassword = (EspEditText) findViewById(R.id.edtConfirmPassword);
		btnchangePassword = (EspButton) findViewById(R.id.btnchangePassword);
		btnchangePassword.setOnClickListener(this);	
		
		// Defaults to true when the extra is absent, so the full three-field form is the fallback.
		hasPassword=getIntent().getBooleanExtra("hasPassword", true);
		
		if (!hasPassword) {
			
			LinearLayout lloldPassword=(LinearLayout)findViewById(R.id.lloldPassword);
			
			lloldPassword.setVisibility(View.GONE);
		}		
	}

	// HMAC-SHA256 of the password, Base64 encoded; falls back to the input on failure
	private String passwordEncript(String message) {
		String hash;
		try {
			String secret = "YOUR_HMAC_SECRET";
			Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
			SecretKeySpec secret_key = new SecretKeySpec(secret.getBytes(), "HmacSHA256");
			sha256_HMAC.init(secret_key);
			// getBytes() with no charset uses the platform default for both key and message; the
			// Base64 output is unchunked (false), so a 32-byte digest becomes one 44-character
			// string.
			hash = new String(Base64.encodeBase64(sha256_HMAC.doFinal(message.getBytes()), false), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Error");
			hash = message;
		}
		return hash;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnchangePassword:
		
			if (Utils.isOnline(this)) {
				
				String newPassword = edtNewPassword.getText().toString().trim();
				// Both values are trimmed before comparing, so "abc " and "abc" match; an empty
				// new password gets the same alert as a mismatch, and break skips the API call.
				if (newPassword.length() == 0 || !newPassword.equals(edtConfirmPassword.getText().toString().trim())) {
					AlertDailogView.showAlert(this, getString(R.string.Changepassword), getString(R.string.PasswordsMustMatch), 0).show();
					break;
				}
				if (hasPassword) {
					// Old and new values go through the same hash, so the server receives digests
					// rather than typed text; the new value is re-read from the field, giving the
					// same trimmed text as newPassword.
					new ChangePasswordAPI(this, this, passwordEncript(edtOldPassword.getText().toString().trim()), passwordEncript(edtNewPassword.getText().toString().trim())).callApi();
				} else {
					// Empty string stands for "no old password" on accounts opened with
					// hasPassword false.
					new ChangePasswordAPI(this, this, "",passwordEncript(edtNewPassword.getText().toString().trim())).callApi();
				}
				
			} else {
				AlertDailogView.showAlert(this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();
			}
			break;

		case R.id.imgLeft:
			finish();
			overridePendingTransition(android.R.anim.fade_in, R.anim.animated_activity_slide_right_out);
			break;
		}
	}

	@Override
	public void onResponce(String api, Const.API_RESULT result, Object obj) {
		// api is compared by reference with ==; a failed result or a false passwordChanged leaves
		// the screen open with no message from this method.
		if (api == Const.ChangePassword && result == Const.API_RESULT.SUCCESS && Boolean.valueOf(((ChangePasswordAPI) obj).passwordChanged)) {
			finish();
		}
	}
	@Override
	public void onBackPressed() {
		// Same exit path as the header back image in onClick.
		finish();
		overridePendingTransition(android.R.anim.fade_in, R.anim.animated_activity_slide_right_out);
	}
}
