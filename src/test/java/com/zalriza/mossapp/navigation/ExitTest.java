/*
 * Tests the back button on top-level screens. It must show the exit question. Yes finishes the
 * screen and sends an intent back to SplashActivity with FLAG_ACTIVITY_CLEAR_TOP and an "Exit me"
 * extra, which makes the still-running splash finish. No leaves the screen open and starts
 * nothing.
 */
package com.zalriza.mossapp.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.timbago.timbago.R;
import com.zalriza.mossapp.Harness;
import com.zalriza.mossapp.SplashActivity;
import com.zalriza.mossapp.ui.DiscoverItemActivity;
import com.zalriza.mossapp.ui.DiscoverPlaceViewActivity;
import com.zalriza.mossapp.ui.WelcomeActivity;
import com.zalriza.mossapp.util.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A13: back on the feed asks whether to close the app, and Yes closes it down to the launcher. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

	@Test
	public void yesClosesTheAppThroughTheLauncher() {
		// The launch count is set before the splash starts; the splash-to-welcome-to-feed path
		// this test follows depends on it.
		Pref.setValue(RuntimeEnvironment.getApplication(), "PREF_APPLUNCH_COUNT", 1);
		// A MAIN intent naming the splash class starts it the way the launcher would. The
		// controller keeps this instance so the exit intent can be delivered to it later.
		ActivityController<SplashActivity> launcher = Robolectric.buildActivity(SplashActivity.class,
				new Intent(Intent.ACTION_MAIN).setClassName("com.timbago.timbago", SplashActivity.class.getName())).setup();
		DiscoverItemActivity feed = Harness.follow(Harness.follow(launcher.get(), WelcomeActivity.class), DiscoverItemActivity.class);

		feed.onBackPressed();
		assertEquals(feed.getString(R.string.exit_message), Harness.dialogMessage());
		Harness.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(feed.isFinishing());
		Intent exit = shadowOf(feed).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), exit.getComponent().getClassName());
		assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(exit.getBooleanExtra("Exit me", false));
		// The splash must still be running until the exit intent reaches it.
		assertFalse(launcher.get().isFinishing());
		// Delivering the exit intent to the existing splash, as CLEAR_TOP would, makes it finish,
		// leaving only the launcher.
		launcher.newIntent(exit);
		assertTrue(launcher.get().isFinishing());
	}

	@Test
	public void noKeepsTheScreen() {
		// A different top-level screen checks that it shows the same exit question.
		DiscoverPlaceViewActivity places = Harness.open(DiscoverPlaceViewActivity.class);
		places.onBackPressed();
		assertEquals(places.getString(R.string.exit_message), Harness.dialogMessage());
		Harness.press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(places.isFinishing());
		assertNull(shadowOf(places).getNextStartedActivity());
	}
}
