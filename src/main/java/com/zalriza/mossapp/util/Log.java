/*
 * Wraps android.util.Log so every call site shares one tag and one switch. Each method checks
 * DO_SOP before writing anything, so clearing it silences all the app's logging at once.
 */
package com.zalriza.mossapp.util;

/**
 * The app's logging, written to android.util.Log under the tag "MOSSAPP". DO_SOP is the debug
 * switch: when it is set, messages are logged and API errors show their detailed text; when it
 * is cleared, nothing is logged.
 */
public class Log {

	public static boolean DO_SOP = true;

	private static final String TAG = "MOSSAPP";

	public static void print(String message) {
		// String.valueOf turns a null message into the text "null", so Log.i is never handed null.
		if (DO_SOP)
			android.util.Log.i(TAG, String.valueOf(message));
	}

	public static void print(String title, String message) {
		if (DO_SOP)
			android.util.Log.i(TAG, title + " :: " + message);
	}

	public static void print(Throwable e) {
		if (DO_SOP)
			android.util.Log.e(TAG, String.valueOf(e), e);
	}

	public static void debug(String title, String message) {
		if (DO_SOP)
			android.util.Log.d(TAG, title + " " + message);
	}

	public static void error(String title, Throwable e) {
		if (DO_SOP)
			android.util.Log.e(TAG, title, e);
	}
}
