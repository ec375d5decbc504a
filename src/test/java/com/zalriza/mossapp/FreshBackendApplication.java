/*
 * Gives each test an empty backend replacement by calling Harness.restart before the app's own
 * startup runs.
 */
package com.zalriza.mossapp;

import android.app.Application;

/** The application Robolectric creates for each test (robolectric.properties): a new, empty backend replacement first. */
public class FreshBackendApplication extends Application {

	@Override
	public void onCreate() {
		Harness.restart();
		super.onCreate();
	}
}
