/*
 * Launches the app as a device would and walks through the chain of screens it starts, printing
 * each screen's class and its visible texts. It runs as a Robolectric test so the backend
 * replacement and the app environment are set up as they are for every other test. Each screen is
 * given a short settle before it is printed, so replies that change what it shows have landed. The
 * walk ends at the first screen that starts no other.
 */
package com.zalriza.mossapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part, for the README's start command (not a test): starts the backend replacement,
 * points the app at it and launches SplashActivity as the device would, then opens each screen
 * that the app starts in turn, printing its name and visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	public static void main(String[] args) {
		// Going through JUnitCore lets the Robolectric runner and the test application be set up;
		// the exit status is 0 on success and 1 on any failure.
		System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() {
		System.out.println("backend replacement at " + Harness.server.url());
		Activity screen = Harness.open(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		while (screen != null) {
			// Settling before printing lets replies change the texts first.
			Harness.settle();
			System.out.println("=== " + screen.getClass().getName() + "\n" + Harness.texts(screen));
			// Takes and removes the screen's last started intent; with none left, the loop ends.
			Intent next = shadowOf(screen).getNextStartedActivity();
			screen = next == null ? null : Robolectric.buildActivity(activityClass(next), next).setup().get();
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			// The class comes from the intent's component name; a name that cannot be loaded ends
			// the run with an IllegalStateException.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
