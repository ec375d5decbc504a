/*
 * Checks both Facebook paths without reaching Facebook. Tapping the button must start Facebook's
 * LoginActivity with the expected permissions and leave the session opening, and a cancelled
 * answer must close it as failed. Because the Graph reply cannot arrive, the sign-in and sign-up
 * tests run the app's Facebook API classes directly, with the screen as listener. They then check
 * where the screen goes next and what the backend recorded.
 */
package com.zalriza.mossapp.accounts;

import static com.zalriza.mossapp.accounts.Accounts.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Session;
import com.facebook.SessionState;
import com.timbago.timbago.R;
import com.zalriza.mossapp.Harness;
import com.zalriza.mossapp.backend.SignInFacebookAPI;
import com.zalriza.mossapp.backend.SignUpFacebookAPI;
import com.zalriza.mossapp.tabPanel.TabBarActivity;
import com.zalriza.mossapp.ui.PersonalPrefranceActivity;
import com.zalriza.mossapp.ui.SignInActivity;
import com.zalriza.mossapp.ui.SignUpActivity;
import com.zalriza.mossapp.util.Pref;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * B2 sign in with Facebook, B8 sign up with Facebook. Facebook can't be reached: the tests check
 * the hand-over to its login (LoginActivity with the permissions asked for, the session opening,
 * its answer routed back to the session), then run what the screen's callback does with the
 * Facebook user it gets back (the app's Facebook API class with the screen as listener).
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

	@Test
	public void b2HandsOverToFacebookLoginAndTakesItsAnswerBack() throws Exception {
		SignInActivity chooser = Harness.open(SignInActivity.class);
		tap(chooser, R.id.btnFB);
		Intent login = Accounts.facebookLogin(chooser);
		// The session is opening before any answer, so the hand-over alone starts it.
		assertEquals(SessionState.OPENING, Session.getActiveSession().getState());

		// A cancelled login is routed back through the screen into the session.
		shadowOf(chooser).receiveResult(login, Activity.RESULT_CANCELED, null);
		assertEquals(SessionState.CLOSED_LOGIN_FAILED, Session.getActiveSession().getState());
		// The button works again after a failed login, so the user can retry.
		assertTrue(chooser.findViewById(R.id.btnFB).isEnabled());
	}

	@Test
	public void b2FacebookUserIsSignedInAndOpensMyPage() throws Exception {
		SignInActivity chooser = Harness.open(SignInActivity.class);
		// what the screen's Graph callback does with the user Facebook answers
		Pref.setValue(chooser, "PREF_FB_USER_ID", "100200300");
		new SignInFacebookAPI(chooser, chooser, "100200300", "b2@example.com", "Bea Two", "").callApi();
		// The screen finishes once the backend reply has been handled.
		Harness.waitFor(() -> chooser.isFinishing());

		// A returning Facebook user goes to the tab bar, not to the preferences step of a new
		// user.
		Harness.follow(chooser, TabBarActivity.class);
		assertEquals("Bea Two", Pref.getValue(chooser, "PREF_USER_NAME", ""));
		// A valid profile proves the stored session is the one the backend issued for this e-mail.
		JSONObject profile = Accounts.profile(chooser);
		assertEquals("b2@example.com", profile.optString("email"));
	}

	@Test
	public void b8HandsOverToFacebookLoginAndNewUserGoesOnToPreferences() throws Exception {
		SignUpActivity chooser = Harness.open(SignUpActivity.class);
		tap(chooser, R.id.btnFBSignUp);
		Accounts.facebookLogin(chooser);
		assertEquals(SessionState.OPENING, Session.getActiveSession().getState());

		// A new Facebook user signs up through the same kind of call and is sent on to the
		// preferences screen.
		new SignUpFacebookAPI(chooser, chooser, "400500600", "b8@example.com", "Bo Eight", "").callApi();
		Harness.waitFor(() -> chooser.isFinishing());
		Harness.follow(chooser, PersonalPrefranceActivity.class);
		assertEquals("Bo Eight", Accounts.profile(chooser).optString("name"));
	}
}
