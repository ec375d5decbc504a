/*
 * Tests discovering places, narrowing them by place category and area, a place's detail screen,
 * and following it, all against the test backend. Static helpers build the data through backend
 * calls: shop signs up a retailer and creates a place, item and news add to that place, and
 * follows reads the follow state back. Screen checks go through textsOf, which flattens a view
 * tree into its visible texts one per line, and row, which finds a list row by that text.
 * NotificationsTest reuses shop, item, news and textsOf.
 */
package com.zalriza.mossapp.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.timbago.timbago.R;
import com.zalriza.mossapp.Harness;
import com.zalriza.mossapp.ui.DiscoverPlaceCategoryActivity;
import com.zalriza.mossapp.ui.DiscoverPlaceViewActivity;
import com.zalriza.mossapp.ui.ItemDetailActivity;
import com.zalriza.mossapp.ui.NewsDetailActivity;
import com.zalriza.mossapp.ui.PlaceItemDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** C4 discover places, C7 place categories, C11 place details, C12 follow / unfollow. */
@RunWith(RobolectricTestRunner.class)
public class PlacesTest {

	/** A retailer (another device) with a place of that name in that place category; returns {userId, userToken, placeId}. */
	static String[] shop(String name, int categoryId) {
		// The default zip is 2100, which the discover row shows as "Main St 1, 2100 Copenhagen".
		return shop(name, categoryId, "2100");
	}

	static String[] shop(String name, int categoryId, String zip) {
		// Signs up a new retailer account on each call, with an email made unique by nanoTime.
		JSONObject s = Harness.call("signUpEmail", "email", System.nanoTime() + "@shop.example", "password", "x", "language", "en_US")
				.optJSONArray("result").optJSONObject(0);
		String id = String.valueOf(s.optInt("userId")), token = s.optString("userToken");
		// The place fields are fixed, and placeDetailsShowItemsNewsAndInfo asserts them back:
		// description, phone number, address, website and Monday hours.
		JSONObject p = Harness.call("createPlace", "userId", id, "userToken", token, "name", name, "primaryCategoryId",
				String.valueOf(categoryId), "address", "Main St 1", "zip", zip, "city", "Copenhagen", "phoneNumber", "12345678",
				"website", "shop.example", "description", "A small shop", "openMon", "10:00", "closeMon", "18:00", "sellThroughApp",
				"true", "language", "en_US");
		// The order {userId, userToken, placeId} lets NotificationsTest.call use the array as
		// credentials, since it reads only the first two entries.
		return new String[] { id, token, String.valueOf(p.optJSONArray("result").optJSONObject(0).optInt("placeId")) };
	}

	/** An item of the shop (dresses, size S); returns its id. */
	static int item(String[] shop, String title, String regularPrice, String specialPrice) {
		// Delegates with category 111, the category the notification test later resends in
		// updateItem.
		return item(shop, title, regularPrice, specialPrice, "111");
	}

	static int item(String[] shop, String title, String regularPrice, String specialPrice, String categoryId) {
		// Every item gets the same fixed sizesAndQuantities and is available for purchase. The
		// item id is read from the first result row.
		return Harness.call("createItem", "userId", shop[0], "userToken", shop[1], "title", title, "categoryId", categoryId,
				"sizesAndQuantities", "102;3;", "regularPrice", regularPrice, "specialPrice", specialPrice,
				"availableForPurchase", "true", "language", "en_US").optJSONArray("result").optJSONObject(0).optInt("itemId");
	}

	/** A news of the shop, on from today; returns its id. */
	static int news(String[] shop, String headline) {
		return Harness.call("createNews", "userId", shop[0], "userToken", shop[1], "headline", headline, "description",
				"Come by", "language", "en_US").optJSONArray("result").optJSONObject(0).optInt("newsId");
	}

	/** The row of the list that shows this text (as the list would build it), or null. */
	static View row(ListView list, String text) {
		// The null check sits in the loop condition, so a list without an adapter yields null
		// instead of throwing. Matching uses contains, so the first row whose texts include the
		// string is returned, even if it only contains it as part of a longer name.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (textsOf(v).contains(text))
				return v;
		}
		return null;
	}

	/** The visible texts of a view and its children, one per line (as Harness.texts for a screen). */
	static String textsOf(View v) {
		// A hidden view returns nothing for its whole subtree, so a GONE parent hides its
		// children's texts too.
		if (v.getVisibility() != View.VISIBLE)
			return "";
		StringBuilder sb = new StringBuilder();
		// Empty TextViews are skipped so they add no blank lines.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('\n');
		// Walks depth-first in child order, so the text reads in layout order. For example, a row
		// holding a name TextView and an address TextView gives "name\naddress\n".
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			sb.append(textsOf(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	/** Opens a place's details as a list row does and waits for them. */
	static PlaceItemDetailActivity openPlace(int placeId) {
		// PLACE_ID is an int extra, matching the intent the discover row starts in
		// discoverPlacesListsANewPlaceAndOpensIt.
		PlaceItemDetailActivity screen = Harness.open(PlaceItemDetailActivity.class, new Intent().putExtra("PLACE_ID", placeId));
		TextView name = (TextView) screen.findViewById(R.id.txtPlaceName);
		// Waits for both the name and a visible follow button, so the details have arrived before
		// any test taps.
		Harness.waitFor(() -> name.getText().length() > 0 && screen.findViewById(R.id.btnFollow).getVisibility() == View.VISIBLE);
		return screen;
	}

	/** Whether the backend has the user following the place. */
	static boolean follows(String placeId, JSONObject user) {
		// optBoolean gives false when the field is missing, so a reply without userFollowsPlace
		// reads as not following.
		return Harness.call("placeDetails", "placeId", placeId, "userId", String.valueOf(user.optInt("userId")), "userToken",
				user.optString("userToken")).optJSONArray("result").optJSONObject(0).optBoolean("userFollowsPlace");
	}

	@Test
	public void discoverPlacesListsANewPlaceAndOpensIt() {
		String name = "Nordlys " + System.nanoTime();
		String[] shop = shop(name, 11);
		DiscoverPlaceViewActivity screen = Harness.open(DiscoverPlaceViewActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.discoverPlaceList);
		Harness.waitFor(() -> list.getAdapter() != null);
		// Switches the list to the newest places, where the shop just created is expected to
		// appear.
		screen.findViewById(R.id.txtNewestPlace).performClick();
		Harness.waitFor(() -> row(list, name) != null);
		View row = row(list, name);
		assertTrue(textsOf(row).contains("Main St 1, 2100 Copenhagen"));
		// "Women's fashion - 0 items" is the text the test expects for a shop in category 11 that
		// has no items.
		assertTrue(textsOf(row).contains("Women's fashion - 0 items"));

		row.findViewById(R.id.discoverPlaceTab).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(PlaceItemDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Integer.parseInt(shop[2]), next.getIntExtra("PLACE_ID", 0));
	}

	@Test
	public void followingFromTheListWhileSignedOutAsksToSignIn() {
		String name = "Signed out follow " + System.nanoTime();
		shop(name, 11);
		DiscoverPlaceViewActivity screen = Harness.open(DiscoverPlaceViewActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.discoverPlaceList);
		Harness.waitFor(() -> list.getAdapter() != null);
		screen.findViewById(R.id.txtNewestPlace).performClick();
		Harness.waitFor(() -> row(list, name) != null);
		// Taps the follow button inside a row while no one is signed in.
		row(list, name).findViewById(R.id.btnFollow).performClick();
		assertEquals(screen.getString(R.string.followloginMessage), Harness.dialogMessage());
	}

	@Test
	public void theCategoryAndAreaMenusNarrowTheList() {
		// One nanoTime for all three names ties them to the same run.
		long n = System.nanoTime();
		String city = "City cafe " + n, island = "Island cafe " + n, shoes = "Island shoes " + n;
		// The two cafes are expected under "Food & drink" and the shoe shop is not. Only the cafe
		// with zip 3700 is expected under "Bornholm".
		shop(city, 61);
		shop(island, 62, "3700");
		shop(shoes, 14, "3700");
		DiscoverPlaceViewActivity screen = Harness.open(DiscoverPlaceViewActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.discoverPlaceList);
		// The category menu and the area menu fill this same LinearLayout, whichever header was
		// tapped.
		LinearLayout menu = (LinearLayout) screen.findViewById(R.id.categoryList);
		Harness.waitFor(() -> list.getAdapter() != null);
		screen.findViewById(R.id.txtCategory).performClick();
		pick(menu, "Food & drink");
		// Waits for the shoe shop to drop out, which shows the filtered list has arrived, and only
		// then checks that both cafes are still listed.
		Harness.waitFor(() -> row(list, shoes) == null);
		assertTrue(row(list, city) != null && row(list, island) != null);

		screen.findViewById(R.id.txtAreaCity).performClick();
		pick(menu, "Bornholm");
		Harness.waitFor(() -> row(list, city) == null);
		assertTrue(row(list, island) != null);
	}

	/** Taps the row of the category or area menu with this name, once the menu has arrived. */
	static void pick(LinearLayout menu, String name) {
		// Requires an exact match with the newline textsOf adds, so a row whose text only starts
		// with the name does not count.
		Harness.waitFor(() -> {
			for (int i = 0; i < menu.getChildCount(); i++)
				if (textsOf(menu.getChildAt(i)).equals(name + "\n"))
					return true;
			return false;
		});
		// Clicks every row that matches exactly, not only the first.
		for (int i = 0; i < menu.getChildCount(); i++)
			if (textsOf(menu.getChildAt(i)).equals(name + "\n"))
				menu.getChildAt(i).findViewById(R.id.catRaw).performClick();
	}

	@Test
	public void aPlaceCategoryOpensThePlacesOfThatCategory() {
		String cafe = "Kaffebar " + System.nanoTime(), fashion = "Modebutik " + System.nanoTime();
		shop(cafe, 61);
		shop(fashion, 11);
		// A signed-in user is needed here, because signed out a category tap only shows the
		// sign-in prompt (see aPlaceCategoryAsksToSignInWhenSignedOut).
		Harness.signedIn(RuntimeEnvironment.getApplication(), "c7-" + System.nanoTime() + "@example.com");
		DiscoverPlaceCategoryActivity screen = Harness.open(DiscoverPlaceCategoryActivity.class);
		LinearLayout cats = (LinearLayout) screen.findViewById(R.id.discoverCatList);
		Harness.waitFor(() -> cats.getChildCount() > 0);
		View food = null;
		// Keeps the last exact match. If nothing matches, food stays null and the click below
		// throws.
		for (int i = 0; i < cats.getChildCount(); i++)
			if (textsOf(cats.getChildAt(i)).equals("Food & drink\n"))
				food = cats.getChildAt(i);
		food.findViewById(R.id.catPlaceTab).performClick();
		DiscoverPlaceViewActivity places = Harness.follow(screen, DiscoverPlaceViewActivity.class);
		ListView list = (ListView) places.findViewById(R.id.discoverPlaceList);
		Harness.waitFor(() -> list.getAdapter() != null);
		// The cafe's row is expected to show "Café", and the fashion shop must be absent from this
		// category's list.
		assertTrue(textsOf(row(list, cafe)).contains("Café"));
		assertNull(row(list, fashion));
	}

	@Test
	public void aPlaceCategoryAsksToSignInWhenSignedOut() {
		DiscoverPlaceCategoryActivity screen = Harness.open(DiscoverPlaceCategoryActivity.class);
		LinearLayout cats = (LinearLayout) screen.findViewById(R.id.discoverCatList);
		Harness.waitFor(() -> cats.getChildCount() > 0);
		cats.getChildAt(0).findViewById(R.id.catPlaceTab).performClick();
		assertEquals(screen.getString(R.string.followloginMessage), Harness.dialogMessage());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void placeDetailsShowItemsNewsAndInfo() {
		String name = "Detaljen " + System.nanoTime();
		String[] shop = shop(name, 11);
		int itemId = item(shop, "Red dress", "400", "300");
		int newsId = news(shop, "Summer sale starts");
		PlaceItemDetailActivity screen = openPlace(Integer.parseInt(shop[2]));
		String texts = Harness.texts(screen);
		// Right after opening, the header reads the name, the place category and the Follow label,
		// in that order.
		assertTrue(texts.contains(name + "\nWomen's fashion\nFollow\n"));
		LinearLayout items = (LinearLayout) screen.findViewById(R.id.llItemList);
		Harness.waitFor(() -> items.getChildCount() > 0);
		assertTrue(Harness.texts(screen).contains("Red dress"));
		// findViewById on the item container returns the first matching view, so this taps the
		// first item.
		items.findViewById(R.id.llPic).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ItemDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(String.valueOf(itemId), next.getStringExtra("ITEM_ID"));

		screen.findViewById(R.id.btnNews).performClick();
		LinearLayout news = (LinearLayout) screen.findViewById(R.id.llNewsList);
		Harness.waitFor(() -> news.getChildCount() > 0);
		assertTrue(Harness.texts(screen).contains("Summer sale starts"));
		// Switching to news hides the items, so their texts drop out of the screen's visible
		// texts.
		assertFalse(Harness.texts(screen).contains("Red dress"));
		news.findViewById(R.id.newsPlaceSelected).performClick();
		next = shadowOf(screen).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(newsId, next.getIntExtra("NEWS_ID", 0));

		screen.findViewById(R.id.btnInfo).performClick();
		texts = Harness.texts(screen);
		assertTrue(texts.contains("A small shop\n12345678\nMain St 1\n2100 Copenhagen\nshop.example\n"));
		assertTrue(texts.contains("Monday\n10:00-18:00\n"));
		// The info tab in turn hides the news.
		assertFalse(texts.contains("Summer sale starts"));
	}

	@Test
	public void aPlaceWithoutItemsOpensOnItsInfo() {
		String[] shop = shop("Tom butik " + System.nanoTime(), 11);
		PlaceItemDetailActivity screen = openPlace(Integer.parseInt(shop[2]));
		// With no items, the info section is expected to become visible without tapping Info.
		Harness.waitFor(() -> screen.findViewById(R.id.infoList).getVisibility() == View.VISIBLE);
		assertTrue(Harness.texts(screen).contains("A small shop"));
	}

	@Test
	public void followAndUnfollowAPlace() {
		String[] shop = shop("Følg mig " + System.nanoTime(), 11);
		JSONObject me = Harness.signedIn(RuntimeEnvironment.getApplication(), "c12-" + System.nanoTime() + "@example.com");
		PlaceItemDetailActivity screen = openPlace(Integer.parseInt(shop[2]));
		TextView follow = (TextView) screen.findViewById(R.id.btnFollow);
		follow.performClick();
		// The label flips at once, before the backend has the follow, so the backend state is then
		// polled separately.
		assertEquals(screen.getString(R.string.Following), follow.getText().toString());
		Harness.waitFor(() -> follows(shop[2], me));
		Harness.settle();

		follow.performClick();
		assertEquals(screen.getString(R.string.follow), follow.getText().toString());
		Harness.waitFor(() -> !follows(shop[2], me));
	}

	@Test
	public void followingOrLikingWhileSignedOutAsksToSignIn() {
		String[] shop = shop("Ikke logget ind " + System.nanoTime(), 11);
		int itemId = item(shop, "Unliked dress", "100", "");
		PlaceItemDetailActivity screen = openPlace(Integer.parseInt(shop[2]));
		screen.findViewById(R.id.btnFollow).performClick();
		assertEquals(screen.getString(R.string.followloginMessage), Harness.dialogMessage());
		// No follow rows exist for this place in the store, so the tap sent nothing.
		assertEquals(0, Harness.server.store.where("follows", "placeId", Integer.parseInt(shop[2])).size());

		LinearLayout items = (LinearLayout) screen.findViewById(R.id.llItemList);
		Harness.waitFor(() -> items.getChildCount() > 0);
		// Clears the dialog Robolectric recorded from the follow tap, so the message read next
		// must come from the like tap.
		org.robolectric.shadows.ShadowAlertDialog.reset();
		items.findViewById(R.id.imgLike).performClick();
		assertEquals(screen.getString(R.string.followloginMessage), Harness.dialogMessage());
		assertEquals(0, Harness.server.store.where("likes", "itemId", itemId).size());
	}
}
