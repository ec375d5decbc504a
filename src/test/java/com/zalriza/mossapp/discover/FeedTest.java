/*
 * Tests the feed of followed places against the backend. Each test builds a Retailer with items,
 * signs a new shopper in on this device, makes that shopper follow the place through the backend,
 * then opens SelectForYouItemSelectedActivity and waits for the lists it loads. Titles carry
 * System.nanoTime() so that rows other tests leave on the shared backend never match. Follow and
 * like state is checked by asking the backend, not by trusting the views.
 */
package com.zalriza.mossapp.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.timbago.timbago.R;
import com.zalriza.mossapp.Harness;
import com.zalriza.mossapp.ui.SelectForYouItemSelectedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** C15 my feed ("selected for you"): items and places of followed places, sorts, category menu, follow and like there. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

	/** A shopper signed in on this device who follows a new retailer's place. */
	private static String[] follower(Retailer shop) {
		// The session comes first because follow needs the userId and userToken it returns as
		// me[0] and me[1]. The same pair is returned so that a test can later query the backend as
		// this shopper.
		String[] me = DiscoverItemsTest.session(RuntimeEnvironment.getApplication(), "feed");
		Harness.call("follow", "placeId", String.valueOf(shop.placeId), "userId", me[0], "userToken", me[1]);
		return me;
	}

	@Test
	public void theFeedShowsTheFollowedPlacesItemsAndThePlace() {
		// One n is shared by all three names, and each is unique on a backend that keeps data from
		// earlier tests and runs.
		long n = System.nanoTime();
		String offer = "Feed offer " + n, fresh = "Feed news " + n, shopName = "Followed shop " + n;
		Retailer shop = new Retailer(shopName, "address", "Main St 1", "zip", "2100", "city", "Copenhagen");
		shop.item(offer, "specialPrice", "150");
		shop.item(fresh);
		follower(shop);
		SelectForYouItemSelectedActivity screen = Harness.open(SelectForYouItemSelectedActivity.class);
		ListView items = (ListView) screen.findViewById(R.id.llItemList);

		// By default the item added last leads. After the highest-rebate sort, the offer leads
		// instead: its special price of 150 is half the default regular price of 300.
		Harness.waitFor(() -> DiscoverItemsTest.before(items, fresh, offer));
		screen.findViewById(R.id.txtHighestRebate).performClick();
		Harness.waitFor(() -> DiscoverItemsTest.before(items, offer, fresh));

		screen.findViewById(R.id.btnPlaces).performClick();
		ListView places = (ListView) screen.findViewById(R.id.llPlacesList);
		// The places tab fills its list only after the backend replies, so the adapter stays null
		// until then.
		Harness.waitFor(() -> places.getAdapter() != null);
		// The row is built from the adapter, not taken from laid-out children. Index 0 is the only
		// place this new shopper follows.
		View row = places.getAdapter().getView(0, null, places);
		assertEquals(shopName, ((TextView) row.findViewById(R.id.txtPlaceTitle)).getText().toString());
		// The location line is the address, a comma, then zip and city separated by a space: "Main
		// St 1" + ", " + "2100" + " " + "Copenhagen".
		assertEquals("Main St 1, 2100 Copenhagen", ((TextView) row.findViewById(R.id.txtLocation)).getText().toString());
		// The shopper follows this place, so the row offers Following rather than Follow.
		assertEquals(View.VISIBLE, row.findViewById(R.id.btnFollowing).getVisibility());
	}

	@Test
	public void unfollowAndFollowAgainFromThePlacesTab() {
		Retailer shop = new Retailer("Toggle shop " + System.nanoTime());
		shop.item("Toggle dress");
		String[] me = follower(shop);
		SelectForYouItemSelectedActivity screen = Harness.open(SelectForYouItemSelectedActivity.class);
		screen.findViewById(R.id.btnPlaces).performClick();
		ListView places = (ListView) screen.findViewById(R.id.llPlacesList);
		Harness.waitFor(() -> places.getAdapter() != null);
		View row = places.getAdapter().getView(0, null, places);

		// The row swaps its buttons at once, but the backend change comes later, hence the waits
		// on follows after each tap.
		row.findViewById(R.id.btnFollowing).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.btnFollow).getVisibility());
		Harness.waitFor(() -> !follows(me, shop));
		row.findViewById(R.id.btnFollow).performClick();
		Harness.waitFor(() -> follows(me, shop));
	}

	@Test
	public void theCategoryMenuNarrowsTheFeed() {
		long n = System.nanoTime();
		String dress = "Feed dress " + n, shirt = "Feed shirt " + n;
		Retailer shop = new Retailer("Category feed shop");
		shop.item(dress);
		// The shirt overrides the default dress category and size, and the test expects it to stay
		// under Men while the default dress drops out.
		shop.item(shirt, "categoryId", "211", "sizesAndQuantities", "302;1;");
		follower(shop);
		SelectForYouItemSelectedActivity screen = Harness.open(SelectForYouItemSelectedActivity.class);
		ListView items = (ListView) screen.findViewById(R.id.llItemList);
		// Waiting for the dress first proves the feed has loaded; otherwise the later check that
		// it is gone could pass on a list that is still empty.
		Harness.waitFor(() -> DiscoverItemsTest.shows(items, dress));

		screen.findViewById(R.id.txtCategory).performClick();
		DiscoverItemsTest.pick(screen, "Men");
		Harness.waitFor(() -> !DiscoverItemsTest.shows(items, dress));
		assertTrue(DiscoverItemsTest.shows(items, shirt));
	}

	@Test
	public void theHeartLikesAFeedItem() {
		String title = "Feed heart " + System.nanoTime();
		Retailer shop = new Retailer("Heart feed shop");
		int itemId = shop.item(title);
		String[] me = follower(shop);
		SelectForYouItemSelectedActivity screen = Harness.open(SelectForYouItemSelectedActivity.class);
		ListView items = (ListView) screen.findViewById(R.id.llItemList);

		// Taps the heart on the row with this title, then confirms through the backend that this
		// shopper now likes this item id.
		DiscoverItemsTest.field(items, title, R.id.imgLike, R.id.imgLike1).performClick();
		Harness.waitFor(() -> DiscoverItemsTest.likes(me, itemId));
	}

	@Test
	public void anEmptyFeedShowsTheHelpPictures() {
		// A fresh shopper who follows nothing, so the feed has nothing to list.
		DiscoverItemsTest.session(RuntimeEnvironment.getApplication(), "empty");
		SelectForYouItemSelectedActivity screen = Harness.open(SelectForYouItemSelectedActivity.class);

		View help = screen.findViewById(R.id.rlGraphics);
		// The help pictures appear only after the empty reply has arrived, so the test waits for
		// them.
		Harness.waitFor(() -> help.getVisibility() == View.VISIBLE);
		assertNotNull(((ImageView) screen.findViewById(R.id.imgTop)).getDrawable());
		assertFalse(screen.findViewById(R.id.llItemList).getVisibility() == View.VISIBLE);
	}

	/**
	 * Reads userFollowsPlace from the first row of placeDetails, queried as this user. A missing
	 * flag gives false, but a missing result array would throw a NullPointerException at
	 * optJSONObject.
	 */
	private static boolean follows(String[] user, Retailer shop) {
		return Harness.call("placeDetails", "placeId", String.valueOf(shop.placeId), "userId", user[0], "userToken", user[1])
				.optJSONArray("result").optJSONObject(0).optBoolean("userFollowsPlace");
	}
}
