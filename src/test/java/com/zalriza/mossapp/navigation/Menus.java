/*
 * Shared steps for the navigation tests. tap opens a screen's side menu with the header's left
 * button, taps a row and lets the delayed close run. next and route wait for the screen that a tap
 * starts. retailer, id and with build backend calls from field and value pairs. chosen unwraps a
 * chooser intent.
 */
package com.zalriza.mossapp.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.timbago.timbago.R;
import com.zalriza.mossapp.Harness;

import org.json.JSONObject;

import java.time.Duration;
import java.util.Arrays;

/** Steps of these tests: open a screen's side menu by its header button and tap a row. */
final class Menus {

	private Menus() {
	}

	/** The side menu the screen's drawer put around its content. */
	static SlidingMenu of(Activity a) {
		// Assumes the menu library placed the SlidingMenu as the first child of the content frame.
		return (SlidingMenu) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Opens the menu with the header's left button, taps the row with this id and lets the second
	 * pass after which the menu closes again.
	 */
	static void tap(Activity a, int row) {
		// The header button is pressed only when the menu is closed; in both cases the menu must
		// end up showing.
		if (!of(a).isMenuShowing())
			a.findViewById(R.id.header).findViewById(R.id.imgLeft).performClick();
		assertTrue(of(a).isMenuShowing());
		// The SlidingMenu's first child is where the row ids are searched, and the row must be on
		// screen before it is tapped.
		View view = of(a).getChildAt(0).findViewById(row);
		assertTrue(view.isShown());
		view.performClick();
		// Advancing the main looper clock by a second runs the delayed close, after which the menu
		// must be shut.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(of(a).isMenuShowing());
	}

	/** Waits for the screen the activity starts (after a backend reply) and returns its intent. */
	static Intent next(Activity a) {
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the one found is kept in a
		// one-slot array that the lambda can write.
		Harness.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Taps the menu row and returns the intent of the screen it opens, checking that screen's class. */
	static Intent route(Activity a, int row, Class<?> screen) {
		tap(a, row);
		Intent intent = next(a);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Signs a retailer up through the backend, as another device would, with a place of this name;
	 * returns the userId, userToken pair for further calls.
	 */
	static String[] retailer(String email, String place) throws Exception {
		// getJSONArray and getString throw if the reply lacks them, which fails the test at this
		// step instead of later.
		JSONObject u = Harness.call("signUpEmail", "email", email, "password", "secret").getJSONArray("result").getJSONObject(0);
		String[] auth = { "userId", u.getString("userId"), "userToken", u.getString("userToken") };
		// The place gets only a name and zip; its reply is not kept.
		Harness.call("createPlace", with(auth, "name", place, "zip", "2100"));
		return auth;
	}

	/** The id a backend reply's first row holds under this key. */
	static String id(JSONObject reply, String key) throws Exception {
		return reply.getJSONArray("result").getJSONObject(0).getString(key);
	}

	/**
	 * Joins two pair lists, a first and then b, without changing either.
	 */
	static String[] with(String[] a, String... b) {
		String[] all = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}

	/** The intent the host's chooser got (what the app put in it), from a chooser the screen started. */
	static Intent chosen(Intent chooser) {
		// Fails unless this is a chooser, then returns the intent wrapped inside it.
		assertTrue(Intent.ACTION_CHOOSER.equals(chooser.getAction()));
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}
}
