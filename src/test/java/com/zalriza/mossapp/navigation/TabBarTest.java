/*
 * Tests the tab bar screen. tabBar opens it and waits for its tabs. content resolves a tab's
 * content intent by tag, asserts the target screen and the HIDE_HEADER flag, and returns the
 * intent so a test can start that screen. Signed in, the four tabs show feed, favourites,
 * notifications and profile, and the search icon opens search in mode 0. With SIGN_OUT set, the
 * feed tab shows the empty feed and the other three tabs share one sign-in offer screen, told
 * apart by SelectedTab.
 */
package com.zalriza.mossapp.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.timbago.timbago.R;
import com.zalriza.mossapp.Harness;
import com.zalriza.mossapp.tabPanel.TabBarActivity;
import com.zalriza.mossapp.ui.MyFeedEmptyActivity;
import com.zalriza.mossapp.ui.NotificationsActivity;
import com.zalriza.mossapp.ui.SavedbyYouItemFavouritActivity;
import com.zalriza.mossapp.ui.SavedbyYouNotSignInActivity;
import com.zalriza.mossapp.ui.SearchItemPlaceActivity;
import com.zalriza.mossapp.ui.SelectForYouItemSelectedActivity;
import com.zalriza.mossapp.ui.ShoppingProfileActivity;
import com.zalriza.mossapp.ui.SignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** A6: "My page", the tab bar, signed in and signed out. */
@RunWith(RobolectricTestRunner.class)
public class TabBarTest {

	/** Opens the tab bar and waits until it has built its four tabs. */
	static TabBarActivity tabBar(Intent intent) {
		TabBarActivity bar = Harness.open(TabBarActivity.class, intent);
		// Advances the main looper 100 ms so that delayed work posted during setup can run before
		// the tab spec is polled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Harness.waitFor(() -> shadowOf(bar.getTabHost()).getSpecByTag("Shopping Profile") != null);
		return bar;
	}

	private static Intent content(TabBarActivity bar, String tag, Class<?> screen) {
		// Two shadows are needed: one on the TabHost to find the spec by tag, and one on the
		// TabSpec to read its content as an intent.
		Intent intent = shadowOf(shadowOf(bar.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Every tab screen must be started with HIDE_HEADER true; the false default makes a
		// missing extra fail the check.
		assertTrue(intent.getBooleanExtra("HIDE_HEADER", false));
		return intent;
	}

	@Test
	public void signedInTheTabsAreFeedFavoritesNotificationsAndProfile() {
		Harness.signedIn(RuntimeEnvironment.getApplication(), "tabs-in@example.com");
		TabBarActivity bar = tabBar(new Intent());
		content(bar, "My Feed", SelectForYouItemSelectedActivity.class);
		content(bar, "Favorites", SavedbyYouItemFavouritActivity.class);
		content(bar, "Notifications", NotificationsActivity.class);
		Intent profile = content(bar, "Shopping Profile", ShoppingProfileActivity.class);
		// Starting the profile screen from the tab intent checks that it sets up without error.
		Robolectric.buildActivity(ShoppingProfileActivity.class, profile).setup();

		bar.findViewById(R.id.imgRight).performClick();
		Intent search = shadowOf(bar).getNextStartedActivity();
		assertEquals(SearchItemPlaceActivity.class.getName(), search.getComponent().getClassName());
		// A default of -1 tells a missing mode extra apart from the expected 0.
		assertEquals(0, search.getIntExtra("mode", -1));
	}

	@Test
	public void signedOutTheTabsOfferSignIn() {
		// The SIGN_OUT extra, which the shopper menu sets when nobody is signed in, selects the
		// signed-out tabs.
		TabBarActivity bar = tabBar(new Intent().putExtra("SIGN_OUT", true));
		Robolectric.buildActivity(MyFeedEmptyActivity.class, content(bar, "My Feed", MyFeedEmptyActivity.class)).setup();
		content(bar, "Favorites", SavedbyYouNotSignInActivity.class);
		// Favorites, Notifications and Shopping Profile all use SavedbyYouNotSignInActivity. Only
		// the SelectedTab extra tells them apart.
		content(bar, "Notifications", SavedbyYouNotSignInActivity.class);
		Intent profile = content(bar, "Shopping Profile", SavedbyYouNotSignInActivity.class);
		// SelectedTab 3 marks the profile tab, and with it the offer screen shows the
		// shopping-profile message checked below.
		assertEquals(3, profile.getIntExtra("SelectedTab", 0));
		SavedbyYouNotSignInActivity offer = Robolectric.buildActivity(SavedbyYouNotSignInActivity.class, profile).setup().get();
		assertTrue(Harness.texts(offer).contains(offer.getString(R.string.txtMessageForShopingProfile)));
		offer.findViewById(R.id.txtSignIn).performClick();
		Harness.follow(offer, SignInActivity.class);
	}
}
