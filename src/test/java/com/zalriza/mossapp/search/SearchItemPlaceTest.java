/*
 * Robolectric tests that drive the item and place search screen through its widgets, checking what
 * it shows and what it saves. Each test types into the header's search bar, then uses
 * Harness.waitFor to wait for the next state of the one lvSearchHistory list. That list holds
 * keyword suggestions, history or results, and the adapter class it holds tells which. Rows are
 * then clicked, and the test checks started intents, the saved history in Pref and the login
 * dialog. The helpers rows and row read adapter rows as text, tap and menu click attached child
 * views by their first line, and drag sends a finger's touch events to the price RangeSeekBar.
 */
package com.zalriza.mossapp.search;

import static com.zalriza.mossapp.search.SearchFormsTest.shops;
import static com.zalriza.mossapp.search.SearchFormsTest.word;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.timbago.timbago.R;
import com.zalriza.mossapp.Harness;
import com.zalriza.mossapp.adapter.DiscoverItemAdapter;
import com.zalriza.mossapp.adapter.SelectedPlaceAdapter;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.ui.DiscoverItemActivity;
import com.zalriza.mossapp.ui.ItemCategoryExpandActivity;
import com.zalriza.mossapp.ui.ItemDetailActivity;
import com.zalriza.mossapp.ui.PlaceItemDetailActivity;
import com.zalriza.mossapp.ui.SearchItemPlaceActivity;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.widget.RangeSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** C6: free-text search with keyword suggestions, advanced filters, price range and history. */
@RunWith(RobolectricTestRunner.class)
public class SearchItemPlaceTest {

	@Test
	public void aSuggestedKeywordFindsItemsThatOpenTheirDetails() {
		// Every name asserted below begins with this word, and shops(word) seeds the items and
		// places that carry it. That is why the suggestion and result lists can be compared
		// exactly.
		String word = word();
		shops(word);
		DiscoverItemActivity feed = Harness.open(DiscoverItemActivity.class);
		((CustHeader) feed.findViewById(R.id.header)).imgRight.performClick();
		SearchItemPlaceActivity search = Harness.follow(feed, SearchItemPlaceActivity.class);
		CustHeader header = search.findViewById(R.id.header);
		// Following the feed header's right icon lands on the search screen with its search field
		// shown.
		assertEquals(View.VISIBLE, header.headerSearch.getVisibility());

		header.edtSearchbar.setText(word.toLowerCase());
		ListView list = search.findViewById(R.id.lvSearchHistory);
		// Suggestions arrive asynchronously, so the test polls until the rows read exactly these
		// three, sorted. The input was lowercased, so the match does not depend on case.
		Harness.waitFor(() -> rows(list).equals(word + " dress\n" + word + " gown\n" + word + " shirt\n"));
		// Tapping a suggestion runs the search. The list then switches to a DiscoverItemAdapter,
		// which is the signal that results have replaced suggestions.
		row(list, word + " shirt").findViewById(R.id.txtSearchItem).performClick();
		Harness.waitFor(() -> list.getAdapter() instanceof DiscoverItemAdapter);
		// The tapped keyword is stored at index 0 of the "HistoryForItemSearch" array.
		assertEquals(word + " shirt", Pref.loadArray("HistoryForItemSearch", search)[0]);
		// getView with a null convertView builds a fresh row, so its buttons can be clicked
		// without the list laying it out.
		View shirt = list.getAdapter().getView(0, null, list);
		assertTrue(Harness.texts(shirt).contains("150 kr\n" + word + " shirt"));

		// liking needs a signed-in user
		shirt.findViewById(R.id.imgLike).performClick();
		// With no signed-in user, liking only shows the login prompt. The test presses the
		// negative button and carries on with the same row.
		assertEquals(search.getString(R.string.followloginMessage), Harness.dialogMessage());
		Harness.press(DialogInterface.BUTTON_NEGATIVE);

		shirt.findViewById(R.id.llPic).performClick();
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(ItemDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The expected ITEM_ID comes from the backend's own searchItems reply: the first item of
		// the first result for the same text. It is turned into a String because the extra is read
		// as one.
		assertEquals(String.valueOf(Harness.call("searchItems", "searchString", word + " shirt").optJSONArray("result")
				.optJSONObject(0).optJSONArray("items").optJSONObject(0).optInt("itemId")), detail.getStringExtra("ITEM_ID"));
	}

	@Test
	public void advancedSearchFiltersByCategoryAreaAndPriceRange() {
		String word = word();
		shops(word);
		// Mode 0 opens the screen for item search. Mode 1, used in the place test, searches
		// places.
		SearchItemPlaceActivity search = Harness.open(SearchItemPlaceActivity.class, new Intent().putExtra("mode", 0));
		CustHeader header = search.findViewById(R.id.header);
		TextView max = search.findViewById(R.id.txtMaxPrice);
		// The max price label ends in " kr" once the price bounds have loaded, so the drag below
		// moves a range that already has its limits.
		Harness.waitFor(() -> max.getText().toString().endsWith(" kr"));
		header.btnAdvanceSearch.performClick();
		// The header's advanced button shows the filter panel.
		assertEquals(View.VISIBLE, search.findViewById(R.id.layout_advance_search).getVisibility());

		// Clicking the category value opens the side menu, and menu picks its row by name. The
		// area value works the same way.
		search.findViewById(R.id.txtSearchInCategoryValue).performClick();
		menu(search, "Women");
		assertEquals("Women", ((TextView) search.findViewById(R.id.txtSearchInCategoryValue)).getText().toString());
		search.findViewById(R.id.txtSearchInAreaValue).performClick();
		menu(search, "Copenhagen");
		// the upper price thumb dragged to the middle of the range
		String all = max.getText().toString();
		// Fractions count along the track: 1f is the right end, where the upper thumb rests, and
		// 0.5f is the middle.
		drag((RangeSeekBar<?>) ((ViewGroup) search.findViewById(R.id.llPriceSeekbar)).getChildAt(0), 1f, 0.5f);
		assertTrue(!max.getText().toString().equals(all));

		header.edtSearchbar.setText(word);
		// Sends the keyboard's search action, which starts the filtered search.
		header.edtSearchbar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView list = search.findViewById(R.id.lvSearchHistory);
		Harness.waitFor(() -> list.getAdapter() instanceof DiscoverItemAdapter);
		// Running the search hides the advanced panel again.
		assertEquals(View.GONE, search.findViewById(R.id.layout_advance_search).getVisibility());
		// the boutique's dress, not its gown (price), its shirt (Men) or the Aarhus dress (area)
		assertEquals(1, list.getAdapter().getCount());
		String row = Harness.texts(list.getAdapter().getView(0, null, list));
		assertTrue(row, row.contains("300 kr\n" + word + " dress") && !row.contains("gown"));
	}

	@Test
	public void placeSearchListsPlacesThatOpenTheirPage() {
		String word = word();
		int boutique = shops(word);
		// The price seekbar is hidden when searching places.
		SearchItemPlaceActivity search = Harness.open(SearchItemPlaceActivity.class, new Intent().putExtra("mode", 1));
		assertEquals(View.GONE, search.findViewById(R.id.cellPriceSeekbar).getVisibility());
		CustHeader header = search.findViewById(R.id.header);
		ListView list = search.findViewById(R.id.lvSearchHistory);
		header.edtSearchbar.setText(word);
		// Place suggestions also come sorted, so Aarhus comes before Boutique.
		Harness.waitFor(() -> rows(list).equals(word + " Aarhus\n" + word + " Boutique\n"));
		header.edtSearchbar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Place results use a SelectedPlaceAdapter.
		Harness.waitFor(() -> list.getAdapter() instanceof SelectedPlaceAdapter);
		assertTrue(rows(list).startsWith(word + " Aarhus\n"));
		// Index 1 is the Boutique row, because Aarhus sorts first.
		View row = list.getAdapter().getView(1, null, list);
		assertTrue(Harness.texts(row).contains(word + " Boutique"));

		row.findViewById(R.id.btnFollow).performClick();
		assertEquals(search.getString(R.string.followloginMessage), Harness.dialogMessage());
		Harness.press(DialogInterface.BUTTON_NEGATIVE);

		row.findViewById(R.id.discoverPlaceTab).performClick();
		Intent page = shadowOf(search).getNextStartedActivity();
		assertEquals(PlaceItemDetailActivity.class.getName(), page.getComponent().getClassName());
		// shops returned the boutique's id, and the place page must be opened with that PLACE_ID.
		assertEquals(boutique, page.getIntExtra("PLACE_ID", 0));
	}

	@Test
	public void noResultsShowsThePanelAndTheHistoryRepeatsOrClears() {
		// The prefix keeps this text from matching any seeded item, so the search yields nothing.
		String nothing = "nothing " + word();
		SearchItemPlaceActivity search = Harness.open(SearchItemPlaceActivity.class, new Intent().putExtra("mode", 0));
		Harness.waitFor(() -> ((TextView) search.findViewById(R.id.txtMaxPrice)).getText().toString().endsWith(" kr"));
		CustHeader header = search.findViewById(R.id.header);
		header.edtSearchbar.setText(nothing);
		header.edtSearchbar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Harness.waitFor(() -> search.findViewById(R.id.llNoResults).getVisibility() == View.VISIBLE);

		// A second screen loads the saved history when it opens. The history shows as a "your
		// history" heading row, the term, then a Clear row.
		SearchItemPlaceActivity again = Harness.open(SearchItemPlaceActivity.class, new Intent().putExtra("mode", 0));
		ListView list = again.findViewById(R.id.lvSearchHistory);
		String clear = again.getString(R.string.ClearHistory);
		assertEquals(again.getString(R.string.YourHistory) + "\n" + nothing + "\n" + clear + "\n", rows(list));
		// As before, the test waits for the price bounds before searching.
		Harness.waitFor(() -> ((TextView) again.findViewById(R.id.txtMaxPrice)).getText().toString().endsWith(" kr"));
		// Tapping a history row runs that search again.
		row(list, nothing).findViewById(R.id.txtSearchItem).performClick();
		Harness.waitFor(() -> again.findViewById(R.id.llNoResults).getVisibility() == View.VISIBLE);

		((CustHeader) again.findViewById(R.id.header)).btnClearSearchbar.performClick();
		// With the search bar emptied, the list shows the history again, and its Clear row wipes
		// both Pref and the list.
		row(list, clear).findViewById(R.id.txtSearchItem).performClick();
		assertEquals(0, Pref.loadArray("HistoryForItemSearch", again).length);
		assertEquals("", rows(list));
	}

	@Test
	public void categoryFilterScreenReturnsTheChosenAreaAndCategory() {
		// opened as its callers did, with the current choice: none yet
		ItemCategoryExpandActivity filter = Harness.open(ItemCategoryExpandActivity.class,
				new Intent().putExtra("PLACE_CAT", true).putExtra("CAT_ID", "").putExtra("AREA_NAME", ""));
		TextView current = filter.findViewById(R.id.txtCurrentFilter);
		// With nothing chosen, the label pairs the area heading with the all-categories text,
		// spaced around the colon. After a pick, the label at 166 has no spaces.
		assertEquals(filter.getString(R.string.AreaCity) + " : " + filter.getString(R.string.AllCategoriesArea), current.getText().toString());
		// txtFilter switches the list to areas.
		filter.findViewById(R.id.txtFilter).performClick();
		tap(filter.findViewById(R.id.itemCatList), "Copenhagen", R.id.catCell);
		assertEquals(filter.getString(R.string.AreaCity) + ":Copenhagen", current.getText().toString());
		// catPlaceTab on Fashion opens its subcategories rather than choosing it, and the
		// level-one label shows the parent.
		tap(filter.findViewById(R.id.itemCatList), "Fashion", R.id.catPlaceTab);
		assertEquals("Fashion", ((TextView) filter.findViewById(R.id.txtLevel1Category)).getText().toString());
		tap(filter.findViewById(R.id.itemCatList), "Women's fashion", R.id.catCell);
		// Picking the subcategory sets the screen's result. Both ids come back as Strings, and
		// LEVEL comes back as an int.
		Intent chosen = shadowOf(filter).getResultIntent();
		assertEquals("11", chosen.getStringExtra("CatId"));
		assertEquals("1", chosen.getStringExtra("AreaID"));
		assertEquals(1, chosen.getIntExtra("LEVEL", 0));

		// for items, the header's search button asks the caller to open the search
		ItemCategoryExpandActivity items = Harness.open(ItemCategoryExpandActivity.class, new Intent().putExtra("CAT_ID", ""));
		((CustHeader) items.findViewById(R.id.header)).imgRight.performClick();
		// Opened without PLACE_CAT, the header's right icon only sets a result with SEARCH true.
		assertTrue(shadowOf(items).getResultIntent().getBooleanExtra("SEARCH", false));
	}

	/** Taps a row of the category or area side menu. */
	private static void menu(SearchItemPlaceActivity search, String name) {
		// The side menu's rows click through their catRaw view.
		tap(search.findViewById(R.id.categoryList), name, R.id.catRaw);
	}

	/**
	 * Clicks the view with the given id inside the first attached child whose text starts with the
	 * given text and a newline. Matching the whole first line keeps "Women" from matching "Women's
	 * fashion". Only children already laid out are searched. If none matches, it returns without
	 * clicking anything.
	 */
	private static void tap(ViewGroup list, String text, int view) {
		// Waits until the text has been laid out somewhere in the group.
		Harness.waitFor(() -> Harness.texts(list).contains(text + "\n"));
		for (int i = 0; i < list.getChildCount(); i++)
			if (Harness.texts(list.getChildAt(i)).startsWith(text + "\n")) {
				list.getChildAt(i).findViewById(view).performClick();
				return;
			}
	}

	/** The texts of the list's rows (suggestions, history or results). */
	private static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		// The adapter is checked on every pass, so a list without one yields "". Each row's text
		// ends in "\n", as the expected strings show.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			sb.append(Harness.texts(list.getAdapter().getView(i, null, list)));
		return sb.toString();
	}

	/**
	 * Unlike tap, this builds every adapter row, so rows outside the view still count.
	 */
	private static View row(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (Harness.texts(v).startsWith(text + "\n"))
				return v;
		}
		// Failing here prints all rows, which shows what the list held instead.
		throw new AssertionError("no row " + text + " in " + rows(list));
	}

	/** Drags a thumb of the price range from one part of its width to another, as a finger does. */
	private static void drag(RangeSeekBar<?> bar, float from, float to) {
		// Runs the main looper 100 ms forward so pending layout is done before the bar's width and
		// height are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// the thumbs run between 16dp from either end
		float pad = 16 * bar.getResources().getDisplayMetrics().density, y = bar.getHeight() / 2f;
		// x = pad + fraction × (width − 2·pad). For example, at density 1 and width 332 the track
		// is 300 px, so from 1f gives x0 = 316 and to 0.5f gives x1 = 166.
		float x0 = pad + from * (bar.getWidth() - 2 * pad), x1 = pad + to * (bar.getWidth() - 2 * pad);
		long t = SystemClock.uptimeMillis();
		// DOWN at the start, MOVE 50 ms later and UP 100 ms later, all sharing downTime t so the
		// bar reads them as one gesture. All stay at half the bar's height.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y, 0));
	}
}
