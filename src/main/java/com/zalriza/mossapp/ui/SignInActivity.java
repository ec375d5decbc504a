/*
 * Sign-in chooser offering Facebook, phone or email sign-in, sign-up and a help screen. The
 * Facebook path opens an SDK session with email and public_profile permissions and, once it is
 * open, asks for the user's own graph object. It then stores the id in preferences and passes id,
 * email and name to SignInFacebookAPI, whose success in onResponce closes the screen or opens the
 * tab bar. The CLOSE_ALL extra, read once in onCreate, decides whether success or close just
 * finishes back to the caller. It is also forwarded to the other sign-in screens.
 */
package com.zalriza.mossapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.backend.SignInFacebookAPI;
import com.zalriza.mossapp.tabPanel.TabBarActivity;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.EspButton;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Utils;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends CustAnimatedActivity implements
		View.OnClickListener, ResponseListener {

	private ImageView imgInfo;
	/**
	 * Copied from the CLOSE_ALL intent extra and false when the extra is absent; it chooses
	 * between finishing to the caller and opening a new screen.
	 */
	private boolean CloseAll;
	private CustHeader header;
	private EspButton btnFB, btnTelePhone, btnEmail, btnSignUp;
	/**
	 * Read permissions requested when the Facebook session is opened; the double-brace form builds
	 * the list in an anonymous subclass initializer.
	 */
	private static final List<String> PERMISSIONS = new ArrayList<String>() {{
		add("email");
		add("public_profile");}};

	protected void onStart() {
		// Starting the analytics session here and ending it in onStop pairs each session with the
		// activity being visible.
		FlurryAgent.onStartSession(this);
		super.onStart();
	}

	protected void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signin);
		Utils.flurryInit(this);
		
		//Header
		header = (CustHeader) findViewById(R.id.header);
		header.imgRight.setImageResource(R.drawable.close_btn);
		header.imgLeft.setImageResource(R.drawable.whitespace_button);
		header.txtTitle.setText(getString(R.string.Signin));
		
		//Buttons
		btnFB = (EspButton) findViewById(R.id.btnFB);
		btnTelePhone = (EspButton) findViewById(R.id.btnTelePhone);
		btnEmail = (EspButton) findViewById(R.id.btnEmail);
		btnSignUp = (EspButton) findViewById(R.id.btnSignUp);
		imgInfo = (ImageView) findViewById(R.id.imgInfo);
		
		//SET OnclickListener
		btnFB.setOnClickListener(this);
		btnTelePhone.setOnClickListener(this);
		btnEmail.setOnClickListener(this);
		btnSignUp.setOnClickListener(this);
		imgInfo.setOnClickListener(this);
		header.imgRight.setOnClickListener(this);
		
		CloseAll = getIntent().getBooleanExtra("CLOSE_ALL",false);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btnSignUp:
			// Passes CloseAll on and finishes this screen, so the sign-up screen carries the same
			// close-or-continue behaviour and back does not return here.
			startAnimatedActivity(new Intent(this,SignUpActivity.class).putExtra("CLOSE_ALL", CloseAll), R.anim.animated_activity_slide_bottom_in);
			overridePendingTransition(R.anim.animated_activity_slide_right_in,android.R.anim.fade_out);
			finish();
			break;
			
		case R.id.imgRight:
			// With CloseAll set, closing returns to whoever opened this screen; otherwise it opens
			// the discover screen and finishes this one.
			if (CloseAll) finish();
			else {
				startAnimatedActivity(new Intent(SignInActivity.this,DiscoverItemActivity.class),R.anim.animated_activity_slide_bottom_in);
				finish();
			}
			break;

		case R.id.btnFB:
			if (Utils.isOnline(this)) {
				// Disabled to block repeat taps while the login starts; the callback path
				// re-enables it on a JSON error, and onResponce re-enables it when the API
				// answers.
				btnFB.setEnabled(false);
				btnFB.setClickable(false);

				Session.openActiveSession(this, true, PERMISSIONS,
						new Session.StatusCallback() {

							@Override
							public void call(final Session session,	SessionState state, Exception exception) {
								
								// The status callback can fire for several session states, but
								// only an opened session issues the request for the user's own
								// profile.
								if (session.isOpened()) {
									Request.newMeRequest(session,new Request.GraphUserCallback() {
												
												@Override
												public void onCompleted(GraphUser user, Response response) {
													if (Utils.isOnline(SignInActivity.this)) {
														System.out.println(" response:: " + response);
														if (response != null && response.getGraphObject() != null) {
															JSONObject userJson = response.getGraphObject().getInnerJSONObject();
															
															if (userJson != null) {
																try {
																	// A missing id is stored and sent as "0", a missing
																	// email or name is sent as an empty string, and the
																	// last API argument is always empty.
																	Pref.setValue(SignInActivity.this,"PREF_FB_USER_ID", !userJson.isNull("id") ? userJson.getString("id") : "0");
																	new SignInFacebookAPI(SignInActivity.this,SignInActivity.this,!userJson.isNull("id") ? userJson.getString("id") : "0",
																			!userJson.isNull("email") ? userJson.getString("email") : "",
																			!userJson.isNull("name") ? userJson.getString("name") : "",
																			"").callApi();
																} catch (JSONException e) {
																	e.printStackTrace();
																	btnFB.setEnabled(true);
																	btnFB.setClickable(true);
																}
															}
														}
													} else {
														AlertDailogView.showAlert(SignInActivity.this,getString(R.string.No_internet_connection),
																getString(R.string.No_internet_message),0).show();
													}
												}
											}).executeAsync();
								}
							}
						});
			} else {
				AlertDailogView.showAlert(this,	getString(R.string.No_internet_connection),	getString(R.string.No_internet_message),	0).show();
			}
			btnFB.setEnabled(true);
			btnFB.setClickable(true);
			break;

		case R.id.btnTelePhone:
			startAnimatedActivity(new Intent(this,SignInPhoneActivity.class).putExtra("CLOSE_ALL", CloseAll),R.anim.animated_activity_slide_bottom_in);
			overridePendingTransition(R.anim.animated_activity_slide_right_in,android.R.anim.fade_out);
			finish();
			break;
			
		case R.id.btnEmail:
			startAnimatedActivity(new Intent(this,SignInEmailActivity.class).putExtra("CLOSE_ALL", CloseAll),R.anim.animated_activity_slide_bottom_in);
			overridePendingTransition(R.anim.animated_activity_slide_right_in,android.R.anim.fade_out);
			finish();
			break;
			
		case R.id.imgInfo:
			startAnimatedActivity(new Intent(this,HelpActivity.class), R.anim.animated_activity_slide_bottom_in);
			overridePendingTransition(R.anim.animated_activity_slide_right_in,android.R.anim.fade_out);
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the active session so the SDK can finish the login that
		// openActiveSession began in another activity.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onResponce(String api, Const.API_RESULT result,Object obj) {
		// Re-enabled for any reply, but only a successful SignInFacebook result leaves the screen;
		// a failure keeps the user here to try again.
		btnFB.setEnabled(true);
		btnFB.setClickable(true);
		if (api == Const.SignInFacebook && result == Const.API_RESULT.SUCCESS) {
			if (CloseAll) { finish();
			} else {
				startAnimatedActivity(new Intent(this,TabBarActivity.class), R.anim.animated_activity_slide_bottom_in);
				finish();
			}
		}
	}
	
	@Override
	public void onBackPressed() {}
}
