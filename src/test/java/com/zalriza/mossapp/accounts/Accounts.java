/*
 * Account helpers used by the account tests: they type into and tap fields, compute the password
 * form the app sends, create users and store their sessions in Pref, check the stored session
 * against the backend, and read SMS codes from the server's outbox. emailUser and keep together
 * give a screen a signed-in user whose password can also be typed on screen, because emailUser
 * sends the same hash the app computes. facebookLogin and returnResult stand in for the host's
 * side of screens started for a result.
 */
package com.zalriza.mossapp.accounts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zalriza.mossapp.Harness;
import com.zalriza.mossapp.util.Pref;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/** Steps the account tests share: typing, what the app sends for a password, the SMS outbox. */
final class Accounts {
	private Accounts() {
	}

	/** Types the text into the screen's field. */
	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Fails on a disabled view, so a test cannot press a button the user could not press; the
	 * message names the view by its resource entry name.
	 */
	static void tap(Activity screen, int id) {
		View v = screen.findViewById(id);
		if (!v.isEnabled())
			throw new AssertionError(screen.getResources().getResourceEntryName(id) + " is disabled");
		v.performClick();
	}

	/** What the app sends for a typed password: Base64 of its HMAC-SHA256 (passwordEncript). */
	static String sent(String password) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			// The key and the algorithm have to match the app's, because the backend compares the
			// hash it receives with the one it stored at sign-up.
			mac.init(new SecretKeySpec("YOUR_HMAC_SECRET".getBytes(), "HmacSHA256"));
			// getBytes uses the platform's default charset, and the app's hash is only reproduced
			// for passwords that encode the same way on both sides.
			return Base64.getEncoder().encodeToString(mac.doFinal(password.getBytes()));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** A user made through the backend with this e-mail and typed password; returns its session. */
	static JSONObject emailUser(String email, String password) {
		// Unlike Harness.signedIn, this sends the hashed password, so the same user can sign in by
		// typing the password on a screen.
		return Harness.call("signUpEmail", "email", email, "password", sent(password), "language", "en_US")
				.optJSONArray("result").optJSONObject(0);
	}

	/** Stores a session the backend answered in Pref, as the app's sign-in classes do. */
	static void keep(Context context, JSONObject session) {
		Pref.setValue(context, "PREF_USER_ID", session.optInt("userId"));
		Pref.setValue(context, "PREF_USER_TOKEN", session.optString("userToken"));
		Pref.setValue(context, "PREF_USER_NAME", session.optString("userName"));
	}

	/** The signed-in user's profile as the backend holds it; null when the stored session is not valid. */
	static JSONObject profile(Context context) {
		// With nothing stored, this sends id 0 and an empty token, and the backend answers without
		// a result.
		JSONArray result = Harness.call("getProfile", "userId", "" + Pref.getValue(context, "PREF_USER_ID", 0),
				"userToken", Pref.getValue(context, "PREF_USER_TOKEN", "")).optJSONArray("result");
		return result == null ? null : result.optJSONObject(0);
	}

	/** The code of the newest SMS the backend sent to this number. */
	static String smsCode(String number) {
		// Searches from the newest outbox entry back, so after several codes to the same number
		// the latest one wins.
		for (int i = Harness.server.outbox.size() - 1; i >= 0; i--) {
			String m = Harness.server.outbox.get(i);
			if (m.startsWith("sms ") && m.contains(number + " code "))
				return m.substring(m.lastIndexOf(' ') + 1);
		}
		throw new AssertionError("no SMS to " + number);
	}

	/** A random 8-digit phone number, new to the backend (with all but certainty). */
	static String newPhone() {
		// 10000000 plus a value below 90000000 always gives exactly 8 digits, from 10000000 to
		// 99999999.
		return String.valueOf(10000000 + new Random().nextInt(90000000));
	}

	/** Checks that the screen started Facebook's LoginActivity asking for e-mail and public profile; returns its intent. */
	static Intent facebookLogin(Activity screen) throws Exception {
		Intent login = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.facebook.LoginActivity", login.getComponent().getClassName());
		Object request = login.getSerializableExtra("request");
		// getPermissions is read by reflection because it is not public; the order of the list is
		// part of the check.
		Method m = request.getClass().getDeclaredMethod("getPermissions");
		m.setAccessible(true);
		assertEquals(Arrays.asList("email", "public_profile"), (List<?>) m.invoke(request));
		return login;
	}

	/** Hands the finished screen's result back to the screen that started it for a result. */
	static void returnResult(Activity from, Activity to) {
		// The finished screen's own intent serves as the request, and its result code and data go
		// back as the host would return them.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}
}
