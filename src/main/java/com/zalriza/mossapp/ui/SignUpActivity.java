/*
 * Presents the sign-up choices and sends each tap to its next screen: email sign-up, phone
 * sign-up, sign-in, help, or closing back to the discover screen. The Facebook path opens a
 * Facebook session with the email and public profile permissions and fetches the user's profile
 * through the Graph API. It then passes the id, email and name to SignUpFacebookAPI, which answers
 * through onResponce. On success, onResponce picks the next screen from the stored user id.
 * onActivityResult forwards activity results to the active Facebook session so that the login flow
 * can reach its callback.
 */
package com.zalriza.mossapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.backend.SignUpFacebookAPI;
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
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends CustAnimatedActivity implements View.OnClickListener, ResponseListener {

	private TextView txtTermsAndPrivecy;
	private EspButton btnFBSignUp;
	private EspButton btnTelePhoneSignUp;
	private EspButton btnEmailSignUp;
	private EspButton btnSignIn;
	private ImageView imgInfo;
	private CustHeader header;

	/**
	 * Permissions asked for when the Facebook session is opened. The double-brace initializer
	 * builds an anonymous ArrayList subclass and fills it once, when the class loads.
	 */
	private static final List<String> PERMISSIONS = new ArrayList<String>() {
		{
			add("email");
			add("public_profile");
		}
	};

	/**
	 * Flurry sessions are paired across onStart and onStop, so each visible period of this screen
	 * counts as one analytics session.
	 */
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
		setContentView(R.layout.activity_signup);
		Utils.flurryInit(this);

		txtTermsAndPrivecy = (TextView) findViewById(R.id.txtTermsAndPrivecy);
		btnFBSignUp = (EspButton) findViewById(R.id.btnFBSignUp);
		btnTelePhoneSignUp = (EspButton) findViewById(R.id.btnTelePhoneSignUp);
		btnEmailSignUp = (EspButton) findViewById(R.id.btnEmailSignUp);
		btnSignIn = (EspButton) findViewById(R.id.btnSignIn);
		imgInfo = (ImageView) findViewById(R.id.imgInfo);

		header = (CustHeader) findViewById(R.id.header);
		// The right header image becomes the close button, which reaches onClick under the id
		// R.id.imgRight; the left image is set to a blank button.
		header.imgRight.setImageResource(R.drawable.close_btn);
		header.imgLeft.setImageResource(R.drawable.whitespace_button);
		header.txtTitle.setText(getString(R.string.SignUp));
		header.imgRight.setOnClickListener(this);

		btnFBSignUp.setOnClickListener(this);
		btnTelePhoneSignUp.setOnClickListener(this);
		btnEmailSignUp.setOnClickListener(this);
		btnSignIn.setOnClickListener(this);

		imgInfo.setOnClickListener(this);

		// ***** Setup Terms and privecy Text ***** //
		Pattern pattern = Pattern.compile(getString(R.string.Terms));
		Linkify.addLinks(txtTermsAndPrivecy, pattern, "terms-activity://");

		Pattern pattern2 = Pattern.compile(getString(R.string.Privecy));
		// Same linking for the localized privacy text, with its own scheme, applied to the same
		// TextView after the terms links.
		Linkify.addLinks(txtTermsAndPrivecy, pattern2, "privecy-activity://");

		// Runs after both addLinks calls so that every URLSpan they created is swapped for the
		// underline-free version.
		stripUnderlines(txtTermsAndPrivecy);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		// ********** Sign In Button Click ********** //
		case R.id.btnSignIn:
			// Sign-in replaces this screen: it is finished right after SignInActivity starts, so
			// back navigation from sign-in does not return here.
			startAnimatedActivity(new Intent(SignUpActivity.this, SignInActivity.class), R.anim.animated_activity_slide_bottom_in);
			this.overridePendingTransition(R.anim.animated_activity_slide_right_in, android.R.anim.fade_out);
			finish();
			break;

		// ********** Close Button Click ********** //
		case R.id.imgRight:
			startAnimatedActivity(new Intent(SignUpActivity.this, DiscoverItemActivity.class), R.anim.animated_activity_slide_bottom_in);
			finish();
			break;

		// ********** Help Button Click ********** //
		case R.id.imgInfo:
			// Help opens on top without finishing this screen, so returning from help lands back
			// here.
			startAnimatedActivity(new Intent(SignUpActivity.this, HelpActivity.class), R.anim.animated_activity_slide_bottom_in);
			this.overridePendingTransition(R.anim.animated_activity_slide_right_in, android.R.anim.fade_out);
			break;

		// ********** Facebook Button Click ********** //
		case R.id.btnFBSignUp:
			// Connectivity is checked before any Facebook work; when offline, only the no-internet
			// alert is shown.
			if (Utils.isOnline(this)) {
				btnFBSignUp.setEnabled(false);
				btnFBSignUp.setClickable(false);
				// Passing true lets the Facebook login UI appear. The status callback can fire
				// several times as the session changes state, and only an opened session goes on
				// to the profile request.
				Session.openActiveSession(this, true, PERMISSIONS, new Session.StatusCallback() {
					// callback when session changes state
					@Override
					public void call(Session session, SessionState state, Exception exception) {
						if (session.isOpened()) {
							// The profile request runs asynchronously, and onCompleted receives
							// the Graph response once it arrives.
							Request.newMeRequest(session, new Request.GraphUserCallback() {
								// callback after Graph API response with user object
								@Override
								public void onCompleted(GraphUser user, Response response) {
									// Connectivity is checked again here, because the network can
									// drop between login and the profile response.
									if (Utils.isOnline(SignUpActivity.this)) {
										System.out.println(" response:: " + response);
										// A null response or a missing graph object ends the flow
										// with no alert and no API call.
										if (response != null && response.getGraphObject() != null) {
											JSONObject userJson = response.getGraphObject().getInnerJSONObject();
											if (userJson != null) {
												try {
													// Missing or JSON-null fields fall back to "0" for
													// the id and to empty strings for email and name,
													// and the phone number is always empty. For example,
													// a profile without an email is submitted as id, "",
													// name, "".
													SignUpFacebookAPI signUpFacebookAPI = new SignUpFacebookAPI(SignUpActivity.this, SignUpActivity.this, (!userJson.isNull("id") ? userJson.getString("id") : "0"), // FacebookID
                                                            (!userJson.isNull("email") ? userJson.getString("email") : ""), // Email Address
                                                            (!userJson.isNull("name") ? userJson.getString("name") : ""), // Name
                                                            ""); // Phone Number
													signUpFacebookAPI.callApi();
												} catch (JSONException e) {
													// When a field cannot be read, no API call is made,
													// so the button is enabled again here.
													e.printStackTrace();
													btnFBSignUp.setEnabled(true);
													btnFBSignUp.setClickable(true);
												}
											}
										}
									} else {
										AlertDailogView.showAlert(SignUpActivity.this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), Toast.LENGTH_SHORT).show();
									}
								}
							}).executeAsync();
						}
					}
				});
			} else {
				AlertDailogView.showAlert(this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), Toast.LENGTH_SHORT).show();
			}
			btnFBSignUp.setEnabled(true);
			btnFBSignUp.setClickable(true);

			break;

		// ********** Telephone Button Click ********** //
		case R.id.btnTelePhoneSignUp:
			startAnimatedActivity(new Intent(SignUpActivity.this, com.zalriza.mossapp.ui.SignUpPhoneActivity.class), R.anim.animated_activity_slide_bottom_in);
			this.overridePendingTransition(R.anim.animated_activity_slide_right_in, android.R.anim.fade_out);
			break;

		// ********** Email Button Click ********** //
		case R.id.btnEmailSignUp:
			startAnimatedActivity(new Intent(SignUpActivity.this, SignUpEmailActivity.class), R.anim.animated_activity_slide_bottom_in);
			this.overridePendingTransition(R.anim.animated_activity_slide_right_in, android.R.anim.fade_out);
			break;
		}
	}

	/**
	 * Back is ignored, so the user can only leave through close, sign-in or a finished sign-up.
	 */
	@Override
	public void onBackPressed() {
		// Do Nothing
	}

	/**
	 * Replaces every URLSpan in the view's text with a URLSpanNoUnderline that has the same URL
	 * and range, then sets the text back so the view redraws. The cast requires the view's text to
	 * be Spannable.
	 */
	private void stripUnderlines(TextView textView) {
		Spannable s = (Spannable) textView.getText();
		URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
		for (URLSpan span : spans) {
			// Start and end are read before removeSpan, because the span no longer has a position
			// once it is removed.
			int start = s.getSpanStart(span);
			int end = s.getSpanEnd(span);
			s.removeSpan(span);
			span = new URLSpanNoUnderline(span.getURL());
			s.setSpan(span, start, end, 0);
		}
		textView.setText(s);
	}

	/**
	 * Keeps URLSpan's URL and click handling. Underlining is turned off after the parent has
	 * applied the link colour.
	 */
	private class URLSpanNoUnderline extends URLSpan {
		public URLSpanNoUnderline(String url) {
			super(url);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the Facebook login activity's result to the active session, which then drives the
		// StatusCallback given in onClick.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onResponce(String api, Const.API_RESULT result, Object obj) {
		// The Facebook button is re-enabled whatever the API result, so it stays usable after a
		// failed call.
		btnFBSignUp.setEnabled(true);
		btnFBSignUp.setClickable(true);
		if (api == Const.SignUpFacebook && result == Const.API_RESULT.SUCCESS) {
			// A stored user id of 0, which is also the default when none is stored, leads to
			// DiscoverItemActivity. Any other id leads to PersonalPrefranceActivity. This screen
			// is finished in both cases.
			if (Pref.getValue(this, "PREF_USER_ID", 0) == 0) {
				startAnimatedActivity(new Intent(SignUpActivity.this, DiscoverItemActivity.class), R.anim.animated_activity_slide_bottom_in);
			} else {
				startAnimatedActivity(new Intent(SignUpActivity.this, PersonalPrefranceActivity.class), R.anim.animated_activity_slide_bottom_in);
			}
			finish();
		}
	}
}
