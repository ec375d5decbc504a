/*
 * Runs the advanced item and place searches against data each test makes itself: two retailers
 * from other devices, whose places and items all start with a fresh word, so rows from other tests
 * cannot match. Each search runs on the form reached from a discover screen, with the category and
 * area chosen through their pickers. The form's answer is then handed to the screen that opened
 * it. The same answer is also fed to a second screen that offers the search, to check that it
 * lists the found rows too. The call helper puts the retailer's userId/userToken pair in front of
 * the fields and fails on a reply without a result.
 */
package com.zalriza.mossapp.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.timbago.timbago.R;
import com.zalriza.mossapp.Harness;
import com.zalriza.mossapp.ui.DiscoverItemActivity;
import com.zalriza.mossapp.ui.DiscoverPlaceViewActivity;
import com.zalriza.mossapp.ui.SavedbyYouItemFavouritActivity;
import com.zalriza.mossapp.ui.SearchItemActivity;
import com.zalriza.mossapp.ui.SearchPlaceActivity;
import com.zalriza.mossapp.ui.SearchSelectCategoryActivity;
import com.zalriza.mossapp.ui.SelectAreaActivity;
import com.zalriza.mossapp.ui.SelectForYouItemSelectedActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** C3 and C5: the advanced item and place search forms with their category and area pickers, from each screen that offers them. */
@RunWith(RobolectricTestRunner.class)
public class SearchFormsTest {

	@Test
	public void itemFormReturnsTheFoundItemsToTheFeed() {
		// A new word for each test keeps its search apart from every other test's data.
		String word = word();
		shops(word);
		DiscoverItemActivity feed = Harness.open(DiscoverItemActivity.class);
		ListView list = feed.findViewById(R.id.listItem);
		Harness.waitFor(() -> list.getAdapter() != null);
		feed.findViewById(R.id.txtFindSpecificationItem).performClick();
		SearchItemActivity form = Harness.follow(feed, SearchItemActivity.class);

		((EditText) form.findViewById(R.id.edtSearchText)).setText(word);
		// a second pick replaces the first
		pickCategory(form, "Men");
		pickCategory(form, "Women");
		pickArea(form, "Copenhagen");
		// Only the later category shows on the form.
		assertTrue(Harness.texts(form).contains("Women\n"));
		form.findViewById(R.id.btnSearch).performClick();
		Harness.waitFor(form::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

		// The feed gets the form's answer as the host would hand it over.
		shadowOf(feed).receiveResult(form.getIntent(), Activity.RESULT_OK, shadowOf(form).getResultIntent());
		assertEquals(1, list.getAdapter().getCount());
		// the boutique's dress and gown; not its shirt (Men), nor the Aarhus shop's dress
		String row = Harness.texts(list.getAdapter().getView(0, null, list));
		// The dress shows at 300 kr, while 200 kr, the Aarhus dress's price, must not appear.
		assertTrue(row, row.contains(word + " gown") && row.contains("300 kr\n" + word + " dress") && !row.contains("200 kr"));

		// the same search from my feed shows the found items there
		SelectForYouItemSelectedActivity mine = Harness.open(SelectForYouItemSelectedActivity.class);
		// The same answer is handed to my feed, without filling the form in again.
		searchFrom(mine, R.id.txtFindSpecificationItem, form);
		ListView feedList = mine.findViewById(R.id.llItemList);
		assertTrue(Harness.texts(feedList.getAdapter().getView(0, null, feedList)).contains(word + " gown"));
	}

	@Test
	public void placeFormReturnsTheFoundPlacesToTheList() {
		String word = word();
		shops(word);
		DiscoverPlaceViewActivity places = Harness.open(DiscoverPlaceViewActivity.class);
		ListView list = places.findViewById(R.id.discoverPlaceList);
		Harness.waitFor(() -> list.getAdapter() != null);
		places.findViewById(R.id.txtFindSpecificationPlace).performClick();
		SearchPlaceActivity form = Harness.follow(places, SearchPlaceActivity.class);

		((EditText) form.findViewById(R.id.edtSearchString)).setText(word);
		pickCategory(form, "Women");
		pickArea(form, "Central Jutland");
		form.findViewById(R.id.btnSearch).performClick();
		Harness.waitFor(form::isFinishing);

		shadowOf(places).receiveResult(form.getIntent(), Activity.RESULT_OK, shadowOf(form).getResultIntent());
		// Of the two shops, only the Aarhus one is found for Central Jutland, giving one row.
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(Harness.texts(list.getAdapter().getView(0, null, list)).contains(word + " Aarhus"));

		// the same search from the favourites' places tab shows the found place there
		SavedbyYouItemFavouritActivity favourites = Harness.open(SavedbyYouItemFavouritActivity.class);
		// The places tab is chosen first, because its search row is the one tapped.
		favourites.findViewById(R.id.btnPlaces).performClick();
		searchFrom(favourites, R.id.txtFindSpecificationPlace, form);
		ListView favouritePlaces = favourites.findViewById(R.id.llPlacesList);
		assertTrue(Harness.texts(favouritePlaces.getAdapter().getView(0, null, favouritePlaces)).contains(word + " Aarhus"));
	}

	@Test
	public void aSearchThatFindsNothingKeepsTheFormOpen() {
		SearchItemActivity form = Harness.open(SearchItemActivity.class);
		((EditText) form.findViewById(R.id.edtSearchText)).setText("nothing " + word());
		form.findViewById(R.id.btnSearch).performClick();
		// Waits for the form's latest dialog to close, which is when the search has come back.
		Harness.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		Harness.settle();
		// With nothing found, the form stays open.
		assertFalse(form.isFinishing());
	}

	/** Taps the screen's search row and hands it what the form answered, as the host would. */
	private static void searchFrom(Activity screen, int row, Activity form) {
		// Lets the screen finish loading before its search row is tapped.
		Harness.settle();
		screen.findViewById(row).performClick();
		// The form does not run again; the intent this screen just started gets the answer
		// recorded from the earlier form.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, shadowOf(form).getResultIntent());
	}

	/** Taps the form's category row and the named category in the picker, and hands back its result. */
	private static void pickCategory(Activity form, String name) {
		form.findViewById(R.id.SearchCat).performClick();
		SearchSelectCategoryActivity picker = Harness.follow(form, SearchSelectCategoryActivity.class);
		tap(picker, name);
		// The picker's own result is passed to the form, which then shows the name.
		shadowOf(form).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(name, ((TextView) form.findViewById(R.id.txtCatName)).getText().toString());
	}

	private static void pickArea(Activity form, String name) {
		form.findViewById(R.id.llareaBy).performClick();
		SelectAreaActivity picker = Harness.follow(form, SelectAreaActivity.class);
		tap(picker, name);
		shadowOf(form).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(name, ((TextView) form.findViewById(R.id.txtAreaByName)).getText().toString());
	}

	/** Taps the picker row showing this name, once the list has loaded; the picker then closes. */
	private static void tap(Activity picker, String name) {
		ViewGroup list = picker.findViewById(R.id.catList);
		Harness.waitFor(() -> list.getChildCount() > 0);
		for (int i = 0; i < list.getChildCount(); i++)
			if (Harness.texts(list.getChildAt(i)).equals(name + "\n"))
				list.getChildAt(i).findViewById(R.id.CatTab).performClick();
		// The tap must finish the picker.
		assertTrue(picker.isFinishing());
	}

	static String word() {
		// A fixed prefix followed by nanoTime in base 36 gives a word unlikely to occur in other
		// data.
		return "Zq" + Long.toString(System.nanoTime(), 36);
	}

	/**
	 * Two retailers (other devices) whose place names and item titles start with the word: a
	 * boutique in Copenhagen with a dress, a shirt and a gown at 9,000,000, and a shop in Aarhus
	 * with a dress. Returns the boutique's place id.
	 */
	static int shops(String word) {
		// The suffixes a and b keep the two sign-ups apart.
		String[] a = retailer(word + "a"), b = retailer(word + "b");
		// Each place gets its own zip and city, which the area search selects by.
		int boutique = call(a, "createPlace", "name", word + " Boutique", "primaryCategoryId", "11", "zip", "2100", "city", "Copenhagen")
				.optInt("placeId");
		call(b, "createPlace", "name", word + " Aarhus", "primaryCategoryId", "12", "zip", "8000", "city", "Aarhus");
		call(a, "createItem", "title", word + " dress", "categoryId", "111", "regularPrice", "300", "sizesAndQuantities", "103;2;");
		call(a, "createItem", "title", word + " shirt", "categoryId", "211", "regularPrice", "150", "sizesAndQuantities", "302;1;");
		call(a, "createItem", "title", word + " gown", "categoryId", "111", "regularPrice", "9000000", "sizesAndQuantities", "103;1;");
		call(b, "createItem", "title", word + " dress", "categoryId", "111", "regularPrice", "200", "sizesAndQuantities", "102;1;");
		return boutique;
	}

	private static String[] retailer(String name) {
		// Signs up through the backend only, so the device's own session is left untouched.
		JSONObject s = Harness.call("signUpEmail", "email", name + "@shop.example", "password", "x", "language", "en_US")
				.optJSONArray("result").optJSONObject(0);
		// optInt reads the id as a number before it is turned into text.
		return new String[] { "userId", String.valueOf(s.optInt("userId")), "userToken", s.optString("userToken") };
	}

	private static JSONObject call(String[] auth, String f, String... fields) {
		// copyOf pads the auth pairs with nulls, which arraycopy then fills with the fields.
		String[] all = java.util.Arrays.copyOf(auth, auth.length + fields.length);
		System.arraycopy(fields, 0, all, auth.length, fields.length);
		JSONObject reply = Harness.call(f, all);
		// The name of the failing call and its reply form the failure message.
		if (reply.optJSONArray("result") == null)
			throw new AssertionError(f + ": " + reply);
		return reply.optJSONArray("result").optJSONObject(0);
	}
}
