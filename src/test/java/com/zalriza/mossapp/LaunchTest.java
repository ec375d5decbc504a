/*
 * Sets up a shop with one item for sale through the backend, then launches the app twice and
 * follows the screens each launch starts. The first start must show the four-page intro. The
 * second must pass through WelcomeActivity, which finishes immediately and hands over to the feed,
 * where the shop's item appears in the first row.
 */
package com.zalriza.mossapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.timbago.timbago.R;
import com.zalriza.mossapp.ui.DiscoverItemActivity;
import com.zalriza.mossapp.ui.WelcomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A1: the launcher routes the first start to the intro and a later one to the item feed. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void firstStartShowsTheIntroAndALaterOneTheFeed() throws Exception {
		JSONObject shop = Harness.call("signUpEmail", "email", "launch-shop@example.com", "password", "x").getJSONArray("result").getJSONObject(0);
		// These id and token pairs go in front of every later call, so the shop's calls are made
		// as that user.
		String[] auth = { "userId", shop.getString("userId"), "userToken", shop.getString("userToken") };
		// The place can sell through the app, so its item can be offered in the feed.
		Harness.call("createPlace", concat(auth, "name", "Launch Shop", "sellThroughApp", "true", "zip", "2100"));
		Harness.call("createItem", concat(auth, "title", "Launch dress", "categoryId", "111", "regularPrice", "300",
				"availableForPurchase", "true", "sizesAndQuantities", "103;2;"));

		SplashActivity splash = Harness.open(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		WelcomeActivity welcome = Harness.follow(splash, WelcomeActivity.class);
		ViewPager intro = (ViewPager) welcome.findViewById(R.id.viewPager);
		assertEquals(4, intro.getAdapter().getCount());

		// The first launch is what marks the start as no longer the first; this second launch must
		// take the other route.
		SplashActivity again = Harness.open(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		WelcomeActivity router = Harness.follow(again, WelcomeActivity.class);
		// WelcomeActivity only routes on a later start: it finishes at once instead of showing the
		// intro.
		assertTrue(router.isFinishing());
		DiscoverItemActivity feed = Harness.follow(router, DiscoverItemActivity.class);
		ListView list = (ListView) feed.findViewById(R.id.listItem);
		// The adapter is set only once the feed reply has arrived, so it is null until then.
		Harness.waitFor(() -> list.getAdapter() != null);
		// Builds row 0 with no view to recycle, just as the list would when it first shows the
		// row.
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(Harness.texts(row).contains("Launch dress"));
	}

	/**
	 * Returns a followed by b, e.g. {"userId","7"} and ("name","x") give
	 * {"userId","7","name","x"}.
	 */
	private static String[] concat(String[] a, String... b) {
		String[] all = java.util.Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}
}
