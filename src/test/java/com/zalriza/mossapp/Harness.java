/*
 * Test helpers that drive the app the way a user and the device would. restart rebuilds a local
 * backend replacement and rewrites the Const addresses, so every screen opened afterwards talks to
 * it. open and follow create screens through Robolectric, and waitFor and settle run the main
 * looper so that replies arriving from the single request thread are delivered. press,
 * dialogMessage and texts read or act on what is showing, while call and signedIn reach the
 * backend directly over HTTP. Tests share the static server field; call, signedIn and the Const
 * values all depend on restart having run first.
 */
package com.zalriza.mossapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalriza.mossapp.backend.AFBackendClient;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Pref;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backendserver.BackendServer;

/**
 * What the tests share: a backend replacement on a free 127.0.0.1 port for each test, with Const
 * pointed at it, and the steps a user or the host takes (open a screen, follow the screen it
 * starts, wait for a reply, press a dialog button, read what the screen shows).
 */
public final class Harness {

	/** The backend replacement of the running test. */
	public static BackendServer server;

	/**
	 * Starts a new, empty backend replacement and points Const at it. The application of every test
	 * (FreshBackendApplication) calls it, so no test sees another's data.
	 */
	static void restart() {
		// The request pool is installed only on the first start, when there is no server yet;
		// later restarts only stop the previous server before a new one replaces it.
		if (server != null)
			server.stop();
		else
			// One request at a time, so replies come back in the order the screens asked for them,
			// as a quick local server answers them; a screen that asks twice shows the later reply.
			AFBackendClient.sharedClient().setThreadPool(new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()));
		try {
			// Port 0 lets the system choose a free port, so tests never fight over a fixed one;
			// url() then reports the chosen address.
			server = BackendServer.start(0);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		// The order matters: SITE is built from API_HOST and the page addresses are built from
		// SITE, so a host of <url> gives <url>/html/help.php?language= for HELP_URL.
		System.setProperty("mossapp.api_host", server.url());
		Const.API_HOST = server.url();
		Const.SITE = Const.API_HOST + "/html";
		Const.HELP_URL = Const.SITE + "/help.php?language=";
		Const.TERMS_URL = Const.SITE + "/terms.php?language=";
		Const.PRIVECY_URL = Const.SITE + "/privacy.php?language=";
	}

	private Harness() {
	}

	/** Runs the main looper until the condition holds (replies land there), for at most ten seconds. */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is taken once, so the ten seconds cover the whole wait and not each pass.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// The looper is idled before each check, so replies posted from the request thread get
			// to run; a condition that is already true still gets one idle first.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				// The 20 ms pause gives the request thread time to post its reply before the next
				// pass.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the main looper for a short while, for replies that change nothing a test can wait on. */
	public static void settle() {
		// About fifteen idle passes spread over 300 ms, enough for a quick local reply to land and
		// be handled.
		long end = System.currentTimeMillis() + 300;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent());
	}

	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// Uses the package of the app's R class, because Robolectric resolves the screen through
		// this component.
		intent.setClassName("com.timbago.timbago", screen.getName());
		// setup() takes the screen through create, start and resume, as a launch would.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen that the given one started last, opened as the host would; fails if none. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		// getNextStartedActivity removes the intent it returns, so each started screen can be
		// followed only once, and a second follow finds the next one or none.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null)
			throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
		if (!expected.getName().equals(next.getComponent().getClassName()))
			throw new AssertionError("expected " + expected.getSimpleName() + " but got " + next.getComponent().getClassName());
		// Built from the started intent itself, so the extras the first screen put in reach the
		// new one.
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/** Presses a button of the newest dialog (DialogInterface.BUTTON_POSITIVE, ...). */
	public static void press(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog == null)
			throw new AssertionError("no dialog");
		dialog.getButton(which).performClick();
		// Idling after the click lets the work posted by the click handler run before the test
		// checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The newest dialog's message, or null when none shows. */
	public static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dialog that has been dismissed also gives null, so a test waiting for a message is not
		// fooled by an old, closed dialog.
		return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	/** Every visible text of the screen, in layout order, one per line. */
	public static String texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** Every visible text in the view and its children. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// A hidden view is skipped together with all its children, because a child of a hidden
		// parent is not visible either.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Empty texts are left out, so blank labels add no empty lines.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('\n');
		// Depth first, in child order, which matches the layout order of the screen.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}

	/** Calls a backend function directly, as another device would; fields are name, value pairs. */
	public static JSONObject call(String f, String... fields) {
		try {
			StringBuilder body = new StringBuilder("f=" + URLEncoder.encode(f, "UTF-8"));
			// Fields are read in name/value pairs, and a trailing name with no value is dropped;
			// call("getProfile", "userId", "5", "userToken") sends f=getProfile&userId=5.
			for (int i = 0; i + 1 < fields.length; i += 2)
				body.append('&').append(URLEncoder.encode(fields[i], "UTF-8")).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
			// The request goes to the same endpoint path the app uses, on the current test's
			// server.
			HttpURLConnection c = (HttpURLConnection) new URL(server.url() + Const.API_NAME).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			// HttpURLConnection throws here on an error status, so that failure also ends up as
			// the AssertionError below.
			try (InputStream in = c.getInputStream()) {
				return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Signs a new user up with this e-mail through the backend and stores the session as the app does. */
	public static JSONObject signedIn(Context context, String email) {
		// The password is sent exactly as written here, not hashed through Accounts.sent, so later
		// direct calls must also pass "secret" unchanged.
		JSONObject session = call("signUpEmail", "email", email, "password", "secret", "language", "en_US")
				.optJSONArray("result").optJSONObject(0);
		Pref.setValue(context, "PREF_USER_ID", session.optInt("userId"));
		Pref.setValue(context, "PREF_USER_TOKEN", session.optString("userToken"));
		Pref.setValue(context, "PREF_USER_NAME", session.optString("userName"));
		return session;
	}
}
