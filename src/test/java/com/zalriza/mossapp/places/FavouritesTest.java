/*
 * Tests the favourites screens: items the user liked and places the user follows. Each test
 * creates its own shop and items through PlacesTest and signs in a fresh user. It then records
 * likes and follows directly on the server through as(). Afterwards it opens either the Favorites
 * tab screen or the older FavouritPlacesSelectedActivity and checks the lists against the server.
 * The tests cover row taps and the extras they pass, unfollowing, refresh after the last unlike,
 * and the category filter built from liked items.
 */
package com.zalriza.mossapp.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.timbago.timbago.R;
import com.zalriza.mossapp.Harness;
import com.zalriza.mossapp.ui.FavouritPlacesSelectedActivity;
import com.zalriza.mossapp.ui.ItemDetailActivity;
import com.zalriza.mossapp.ui.PlaceItemDetailActivity;
import com.zalriza.mossapp.ui.SavedbyYouItemFavouritActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** C16: favourites (liked items, followed places), in the Favorites tab and its legacy twin. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	/** What another device of the signed-in user does: like an item, follow a place. */
	static void as(JSONObject me, String f, String key, int id) {
		// Calls server function f with key set to the id and with the user's credentials. optInt
		// and optString give 0 and an empty string if the sign-in reply lacks a field.
		Harness.call(f, key, String.valueOf(id), "userId", String.valueOf(me.optInt("userId")), "userToken", me.optString("userToken"));
	}

	@Test
	public void favouritesShowLikedItemsAndFollowedPlaces() {
		// A nanoTime suffix keeps the name unique in the shared server store. This way
		// PlacesTest.row cannot match a place created by another test.
		String place = "Favorit " + System.nanoTime();
		String[] shop = PlacesTest.shop(place, 11);
		int liked = PlacesTest.item(shop, "Liked dress", "500", "");
		// An item that is not liked. The count of 1 below shows that the list holds only liked
		// items.
		PlacesTest.item(shop, "Other dress", "500", "");
		JSONObject me = Harness.signedIn(RuntimeEnvironment.getApplication(), "c16-" + System.nanoTime() + "@example.com");
		as(me, "like", "itemId", liked);
		as(me, "follow", "placeId", Integer.parseInt(shop[2]));

		// HIDE_HEADER true, as the tab bar starts this screen.
		SavedbyYouItemFavouritActivity screen = Harness.open(SavedbyYouItemFavouritActivity.class, new Intent().putExtra("HIDE_HEADER", true));
		ListView items = (ListView) screen.findViewById(R.id.llItemList);
		Harness.waitFor(() -> items.getAdapter() != null);
		assertEquals(1, items.getAdapter().getCount());
		View row = PlacesTest.row(items, "Liked dress");
		assertFalse(PlacesTest.textsOf(row).contains("Other dress"));
		row.findViewById(R.id.llPic).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ItemDetailActivity.class.getName(), next.getComponent().getClassName());
		// The item id is passed as a string extra holding the decimal id.
		assertEquals(String.valueOf(liked), next.getStringExtra("ITEM_ID"));

		// The places button switches the screen to its second list, which loads separately.
		screen.findViewById(R.id.btnPlaces).performClick();
		ListView places = (ListView) screen.findViewById(R.id.llPlacesList);
		Harness.waitFor(() -> places.getAdapter() != null);
		assertEquals(View.VISIBLE, places.getVisibility());
		View placeRow = PlacesTest.row(places, place);
		assertEquals(View.VISIBLE, placeRow.findViewById(R.id.btnFollowing).getVisibility());
		placeRow.findViewById(R.id.discoverPlaceTab).performClick();
		next = shadowOf(screen).getNextStartedActivity();
		assertEquals(PlaceItemDetailActivity.class.getName(), next.getComponent().getClassName());
		// The place id is passed as an int extra here; the news screen passes PLACE_ID as a
		// string.
		assertEquals(Integer.parseInt(shop[2]), next.getIntExtra("PLACE_ID", 0));

		placeRow.findViewById(R.id.btnFollowing).performClick();
		// The row flips to the Follow button at once. The server delete is checked afterwards by
		// waiting for the user's follows to become empty.
		assertEquals(View.VISIBLE, placeRow.findViewById(R.id.btnFollow).getVisibility());
		Harness.waitFor(() -> Harness.server.store.where("follows", "userId", me.optInt("userId")).isEmpty());
	}

	@Test
	public void refreshingAfterTheLastUnlikeEmptiesTheList() {
		String[] shop = PlacesTest.shop("Tom favorit " + System.nanoTime(), 11);
		int liked = PlacesTest.item(shop, "Once liked dress", "500", "");
		JSONObject me = Harness.signedIn(RuntimeEnvironment.getApplication(), "c16r-" + System.nanoTime() + "@example.com");
		as(me, "like", "itemId", liked);

		SavedbyYouItemFavouritActivity screen = Harness.open(SavedbyYouItemFavouritActivity.class, new Intent().putExtra("HIDE_HEADER", true));
		ListView items = (ListView) screen.findViewById(R.id.llItemList);
		Harness.waitFor(() -> items.getAdapter() != null);
		assertEquals(1, items.getAdapter().getCount());
		// The unlike happens on the server only, so the list still shows one row until it is
		// refreshed.
		as(me, "unlike", "itemId", liked);
		SwipeRefreshLayout refresh = (SwipeRefreshLayout) screen.findViewById(R.id.swipe_refresh_layout);
		// Calls the refresh listener directly instead of performing a swipe, then waits for the
		// spinner to stop before counting.
		screen.onRefresh();
		Harness.waitFor(() -> !refresh.isRefreshing());
		assertEquals(0, items.getAdapter().getCount());
	}

	@Test
	public void theCategoryMenuHoldsTheLikedItemsCategoriesAndFilters() {
		String[] shop = PlacesTest.shop("Kategori " + System.nanoTime(), 11);
		// The category ids are passed to PlacesTest.item. Only the first two items are liked.
		int dress = PlacesTest.item(shop, "Blue dress", "300", "", "111");
		int jeans = PlacesTest.item(shop, "Black jeans", "300", "", "112");
		PlacesTest.item(shop, "Unliked top", "300", "", "113");
		JSONObject me = Harness.signedIn(RuntimeEnvironment.getApplication(), "c16c-" + System.nanoTime() + "@example.com");
		as(me, "like", "itemId", dress);
		as(me, "like", "itemId", jeans);

		SavedbyYouItemFavouritActivity screen = Harness.open(SavedbyYouItemFavouritActivity.class);
		ListView items = (ListView) screen.findViewById(R.id.llItemList);
		Harness.waitFor(() -> items.getAdapter() != null);
		screen.findViewById(R.id.txtCategory).performClick();
		LinearLayout cats = (LinearLayout) screen.findViewById(R.id.categoryList);
		Harness.waitFor(() -> cats.getChildCount() > 0);
		String menu = PlacesTest.textsOf(cats);
		// The menu lists the everything entry and then one entry per category of a liked item. The
		// unliked item's category does not appear.
		assertEquals(screen.getString(R.string.CategoryEveryThing) + "\nDresses\nTrousers & jeans\n", menu);

		// Child 2 is the third entry, the second category after everything and dresses. Choosing
		// it removes Blue dress and keeps Black jeans.
		cats.getChildAt(2).findViewById(R.id.catRaw).performClick();
		Harness.waitFor(() -> PlacesTest.row(items, "Blue dress") == null);
		assertNotNull(PlacesTest.row(items, "Black jeans"));
	}

	@Test
	public void theLegacyFavouritesScreenShowsTheSame() {
		String place = "Gammel favorit " + System.nanoTime();
		String[] shop = PlacesTest.shop(place, 11);
		int liked = PlacesTest.item(shop, "Old liked dress", "500", "");
		JSONObject me = Harness.signedIn(RuntimeEnvironment.getApplication(), "c16l-" + System.nanoTime() + "@example.com");
		as(me, "like", "itemId", liked);
		as(me, "follow", "placeId", Integer.parseInt(shop[2]));

		// The older favourites screen is opened with no extras and must show the same liked item
		// and followed place.
		FavouritPlacesSelectedActivity screen = Harness.open(FavouritPlacesSelectedActivity.class);
		ListView items = (ListView) screen.findViewById(R.id.llItemList);
		Harness.waitFor(() -> items.getAdapter() != null);
		assertNotNull(PlacesTest.row(items, "Old liked dress"));

		screen.findViewById(R.id.btnPlaces).performClick();
		ListView places = (ListView) screen.findViewById(R.id.llPlacesList);
		Harness.waitFor(() -> places.getAdapter() != null);
		View placeRow = PlacesTest.row(places, place);
		placeRow.findViewById(R.id.discoverPlaceTab).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(PlaceItemDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Integer.parseInt(shop[2]), next.getIntExtra("PLACE_ID", 0));
	}
}
