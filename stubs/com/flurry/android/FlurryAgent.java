/*
 * Stand-in for com.flurry.android.FlurryAgent (the Flurry analytics SDK, which no package registry
 * reachable here serves). Only the calls the code makes; it records and sends nothing.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

	private FlurryAgent() {
	}

	/** Starts the agent with the app's key (util.Utils.flurryInit); does nothing here. */
	public static void init(Context context, String apiKey) {
	}

	/** Starts an analytics session for a screen; does nothing here. */
	public static void onStartSession(Context context) {
	}

	/** Ends the screen's analytics session; does nothing here. */
	public static void onEndSession(Context context) {
	}
}
