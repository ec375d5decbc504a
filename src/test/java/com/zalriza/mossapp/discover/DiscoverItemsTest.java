/*
 * Checks the discover feed by creating items on the test server through Retailer and then reading
 * the feed's ListView as a user would. The list shows two items per row. The helpers at the bottom
 * scan each adapter row's first and second cell by title, count a second cell only when its frame
 * is visible, and turn a match into a position or into the matching cell's view. Each test uses
 * Harness.waitFor until server answers reach the list, then taps sorts, menus, the filter tree or
 * a heart and compares positions or drawables. Titles carry System.nanoTime(), so they cannot
 * match items other tests may have added.
 */
package com.zalriza.mossapp.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.timbago.timbago.R;
import com.zalriza.mossapp.Harness;
import com.zalriza.mossapp.bean.ItemBean;
import com.zalriza.mossapp.ui.DiscoverItemActivity;
import com.zalriza.mossapp.ui.ItemDetailActivity;
import com.zalriza.mossapp.ui.SignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** C1 discover items with their sorts, C2 category and area filters, C10 likes from the list. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverItemsTest {

	@Test
	public void discoverListsARetailersItemAndOpensItsDetails() {
		String title = "Red dress " + System.nanoTime();
		// Only the special price is set here, so the 240 kr and 20% below must match what the item
		// stores together with the other fields Retailer gives it.
		int itemId = new Retailer("Dress shop", "zip", "2100").item(title, "specialPrice", "240");
		DiscoverItemActivity screen = Harness.open(DiscoverItemActivity.class);

		View price = field(screen, title, R.id.txtNewPrice, R.id.txtNewPrice1);
		assertEquals("240 kr", ((TextView) price).getText().toString());
		assertEquals("20%", ((TextView) field(screen, title, R.id.txtRebate, R.id.txtRebate1)).getText().toString());
		// Tapping the picture must start the detail screen with the id as a string extra and
		// forSale set to true.
		field(screen, title, R.id.llPic, R.id.llPic1).performClick();
		Intent next = shadowOf(screen).peekNextStartedActivity();
		assertEquals(String.valueOf(itemId), next.getStringExtra("ITEM_ID"));
		assertTrue(next.getBooleanExtra("forSale", false));

		ItemDetailActivity detail = Harness.follow(screen, ItemDetailActivity.class);
		Harness.waitFor(() -> Harness.texts(detail).contains(title));
		detail.onBackPressed();
		// Back on the detail screen sets RESULT_OK with the shown item as an ItemBean, whose
		// itemId must be the one created.
		ItemBean back = (ItemBean) shadowOf(detail).getResultIntent().getSerializableExtra("ItemBean");
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		assertEquals(itemId, back.itemId);
	}

	@Test
	public void eachSortReordersTheList() {
		long n = System.nanoTime();
		String near = "Near bike " + n, far = "Far bike " + n;
		// The near shop lies about 0.01 degrees of latitude and 0.02 of longitude from the device
		// position set below. The far shop lies about 1.66 degrees of latitude north of it, so the
		// near-by sort has a clear order.
		new Retailer("Near shop", "latitude", "55.40", "longitude", "10.40").item(near, "categoryId", "62", "sizesAndQuantities", "999;1;");
		// The far item is created second, so it is the newer one. It is not sold through the app,
		// and its prices of 1000 and 100 give a 90% rebate, so the sorts alternate which item
		// comes first.
		new Retailer("Far shop", "latitude", "57.05", "longitude", "9.92", "sellThroughApp", "false")
				.item(far, "categoryId", "62", "sizesAndQuantities", "999;1;", "regularPrice", "1000", "specialPrice", "100");
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Reading the last known location needs the permission granted and the GPS provider
		// enabled; the position is stamped with the current time.
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(55.39);
		here.setLongitude(10.38);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		DiscoverItemActivity screen = Harness.open(DiscoverItemActivity.class);

		Harness.waitFor(() -> before(screen, far, near)); // newest first
		screen.findViewById(R.id.txtForSale).performClick();
		// before stays false until both items appear, so each wait also covers the reload after a
		// sort is tapped.
		Harness.waitFor(() -> before(screen, near, far));
		screen.findViewById(R.id.txtHighestRebate).performClick();
		Harness.waitFor(() -> before(screen, far, near));
		screen.findViewById(R.id.txtNearBy).performClick();
		Harness.waitFor(() -> before(screen, near, far));
	}

	@Test
	public void categoryAndAreaMenusNarrowTheList() {
		long n = System.nanoTime();
		String toyHere = "Toy Bornholm " + n, toyThere = "Toy Copenhagen " + n, dress = "Dress Bornholm " + n;
		Retailer bornholm = new Retailer("Bornholm toys", "zip", "3700");
		bornholm.item(toyHere, "categoryId", "32", "sizesAndQuantities", "999;1;");
		bornholm.item(dress);
		new Retailer("City toys", "zip", "2100").item(toyThere, "categoryId", "32", "sizesAndQuantities", "999;1;");
		DiscoverItemActivity screen = Harness.open(DiscoverItemActivity.class);
		// Waiting for the dress confirms that the unfiltered feed has loaded before any menu is
		// opened.
		Harness.waitFor(() -> shows(screen, dress));

		screen.findViewById(R.id.txtCategory).performClick();
		pick(screen, "Kids");
		// Picking Kids removes the dress, while the toys from both shops remain.
		Harness.waitFor(() -> !shows(screen, dress));
		assertTrue(shows(screen, toyHere) && shows(screen, toyThere));

		screen.findViewById(R.id.txtAreaCity).performClick();
		pick(screen, "Bornholm");
		// The area choice stacks on the category: the other shop's toy goes, and the dress stays
		// hidden because Kids still applies.
		Harness.waitFor(() -> !shows(screen, toyThere));
		assertTrue(shows(screen, toyHere));
		assertFalse(shows(screen, dress));
	}

	@Test
	public void theFilterTreeNarrowsTheListToALeafCategory() {
		long n = System.nanoTime();
		String dress = "Tree dress " + n, shirt = "Tree shirt " + n;
		Retailer shop = new Retailer("Tree shop");
		shop.item(dress);
		// The shirt gets its own category and sizes so the Dresses leaf leaves it out, while the
		// dress keeps the category Retailer.item gives by default, which the test expects to fall
		// under Dresses.
		shop.item(shirt, "categoryId", "211", "sizesAndQuantities", "302;1;");
		DiscoverItemActivity screen = Harness.open(DiscoverItemActivity.class);
		Harness.waitFor(() -> shows(screen, shirt));

		screen.findViewById(R.id.txtFilter).performClick();
		View filter = screen.findViewById(R.id.FilterView);
		assertEquals(View.VISIBLE, filter.getVisibility());
		// A catPlaceTab row opens a deeper level and a catCell row chooses it; after the choice
		// the filter view hides and the header names the leaf.
		tap(filter, R.id.catPlaceTab, "Women");
		tap(filter, R.id.catPlaceTab, "Clothing");
		tap(filter, R.id.catCell, "Dresses");
		Harness.waitFor(() -> shows(screen, dress));
		assertFalse(shows(screen, shirt));
		assertEquals(View.GONE, filter.getVisibility());
		assertEquals("Viser: Dresses", ((TextView) screen.findViewById(R.id.txtCurrentFilter)).getText().toString());
	}

	@Test
	public void aCategoryWithNoItemsEmptiesTheList() {
		String dress = "Lone dress " + System.nanoTime();
		new Retailer("Lone shop").item(dress);
		DiscoverItemActivity screen = Harness.open(DiscoverItemActivity.class);
		Harness.waitFor(() -> shows(screen, dress));

		screen.findViewById(R.id.txtCategory).performClick();
		pick(screen, "Kids");
		// The latest dialog is taken as the loading indicator; once it closes the reload is done,
		// and the old rows must be gone.
		Dialog loading = ShadowDialog.getLatestDialog();
		Harness.waitFor(() -> !loading.isShowing());
		assertFalse("the old rows still show", shows(screen, dress));
	}

	@Test
	public void theFilterTreeOpensAfterStartingOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// The original network info is kept so that it can be restored after the screen has
		// started without one.
		shadowOf(cm).setActiveNetworkInfo(null);
		DiscoverItemActivity screen = Harness.open(DiscoverItemActivity.class);
		Harness.settle();
		shadowOf(cm).setActiveNetworkInfo(network);

		screen.findViewById(R.id.txtFilter).performClick();
		screen.findViewById(R.id.FilterView).findViewById(R.id.txtChooseCategory).performClick();
		Harness.settle();
		// The only check is that the screen is still open after a category is chosen with the
		// network back.
		assertFalse(screen.isFinishing());
	}

	@Test
	public void theHeartLikesAndUnlikesTheItem() {
		String title = "Liked dress " + System.nanoTime();
		int itemId = new Retailer("Like shop").item(title);
		DiscoverItemActivity screen = Harness.open(DiscoverItemActivity.class);
		// A new signed-in shopper is made for each run, so no earlier like can already be set.
		String[] me = session(screen, "liker");
		Harness.waitFor(() -> shows(screen, title));

		field(screen, title, R.id.imgLike, R.id.imgLike1).performClick();
		// The heart turns filled only after the like is accepted, and the server is then asked
		// directly whether the like is stored.
		Harness.waitFor(() -> heart(field(screen, title, R.id.imgLike, R.id.imgLike1)) == R.drawable.heart_filled);
		assertTrue(likes(me, itemId));
		field(screen, title, R.id.imgLike, R.id.imgLike1).performClick();
		Harness.waitFor(() -> heart(field(screen, title, R.id.imgLike, R.id.imgLike1)) == R.drawable.heart_unfilled);
		assertFalse(likes(me, itemId));
	}

	@Test
	public void likingSignedOutAsksToSignIn() {
		String title = "Unliked dress " + System.nanoTime();
		int itemId = new Retailer("Prompt shop").item(title);
		DiscoverItemActivity screen = Harness.open(DiscoverItemActivity.class);

		field(screen, title, R.id.imgLike, R.id.imgLike1).performClick();
		assertEquals(screen.getString(R.string.followloginMessage), Harness.dialogMessage());
		Harness.press(DialogInterface.BUTTON_POSITIVE);
		assertNotNull(Harness.follow(screen, SignInActivity.class));
		// The item's details, fetched without any user, must not report a like after the prompt.
		assertFalse(Harness.call("itemDetails", "itemId", String.valueOf(itemId)).toString().contains("\"userLikesItem\":true"));
	}

	// ---- reading the list as the user sees it

	/** A signed-in shopper on this device; returns {userId, userToken}. */
	static String[] session(Context context, String name) {
		// nanoTime makes the address unique, so each call signs in a new shopper.
		org.json.JSONObject s = Harness.signedIn(context, name + System.nanoTime() + "@example.com");
		return new String[] { String.valueOf(s.optInt("userId")), s.optString("userToken") };
	}

	/** The drawable resource the heart shows. */
	static int heart(View v) {
		// Robolectric records which resource a drawable was created from, so the background can be
		// compared with R.drawable ids.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	static boolean likes(String[] user, int itemId) {
		// The item details are requested as this user, and userLikesItem is read from the first
		// object of the result array.
		return Harness.call("itemDetails", "itemId", String.valueOf(itemId), "userId", user[0], "userToken", user[1])
				.optJSONArray("result").optJSONObject(0).optBoolean("userLikesItem");
	}

	static View field(Activity screen, String title, int first, int second) {
		// Delegates to the ListView version with the feed's listItem view.
		return field((ListView) screen.findViewById(R.id.listItem), title, first, second);
	}

	/** The view (first or second id) of the list cell that shows the item; fails when no row shows it. */
	static View field(ListView list, String title, int first, int second) {
		// The adapter is set only once data arrives, so the scan waits for it. Rows are built with
		// a null convertView, so no recycled view can carry another item's text.
		Harness.waitFor(() -> list.getAdapter() != null);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (title.equals(text(row, R.id.txtLabel)))
				return row.findViewById(first);
			// A second cell whose frame is hidden is skipped, because its label may still hold
			// text the user cannot see.
			if (title.equals(text(row, R.id.txtLabel1)) && row.findViewById(R.id.seconFrame).getVisibility() == View.VISIBLE)
				return row.findViewById(second);
		}
		// An exception is thrown instead of returning null, so a missing row fails at once with
		// the title named.
		throw new AssertionError("no row shows " + title);
	}

	static boolean shows(Activity screen, String title) {
		return shows((ListView) screen.findViewById(R.id.listItem), title);
	}

	static boolean shows(ListView list, String title) {
		// A missing adapter counts as not shown, so waitFor can poll before the first load.
		return list.getAdapter() != null && index(list, title) >= 0;
	}

	private static boolean before(Activity screen, String a, String b) {
		return before((ListView) screen.findViewById(R.id.listItem), a, b);
	}

	/** True when both items show and the first one comes before the second. */
	static boolean before(ListView list, String a, String b) {
		// Either index is -1 when the adapter is missing or the title is absent, which makes the
		// result false and lets callers keep polling.
		int i = list.getAdapter() == null ? -1 : index(list, a), j = list.getAdapter() == null ? -1 : index(list, b);
		return i >= 0 && j >= 0 && i < j;
	}

	/** The item's place in the list (two per row), or -1. */
	private static int index(ListView list, String title) {
		// Positions follow reading order. For example, a title in the second cell of row 3 gives
		// 2*3+1 = 7, and one in the first cell of row 4 gives 8.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (title.equals(text(row, R.id.txtLabel)))
				return 2 * i;
			if (title.equals(text(row, R.id.txtLabel1)) && row.findViewById(R.id.seconFrame).getVisibility() == View.VISIBLE)
				return 2 * i + 1;
		}
		return -1;
	}

	private static String text(View parent, int id) {
		// The id must name a TextView inside the given view, or the cast fails.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Taps the row of the side menu (category or area) with this name, once its rows have arrived. */
	static void pick(Activity screen, String name) {
		ViewGroup rows = (ViewGroup) screen.findViewById(R.id.categoryList);
		// Menu rows arrive asynchronously, so the tap waits until a row with this name exists.
		Harness.waitFor(() -> find(rows, R.id.catRaw, name) != null);
		find(rows, R.id.catRaw, name).performClick();
	}

	/** Taps the filter tree's row (catPlaceTab opens a level, catCell picks) with this name. */
	private static void tap(View filter, int rowId, String name) {
		ViewGroup rows = (ViewGroup) filter.findViewById(R.id.itemCatList);
		// Each level's rows load after the previous tap, so there is a wait before every click.
		Harness.waitFor(() -> find(rows, rowId, name) != null);
		find(rows, rowId, name).performClick();
	}

	private static View find(ViewGroup rows, int rowId, String name) {
		for (int i = 0; i < rows.getChildCount(); i++) {
			// The row id is searched for inside each direct child, so wrappers around rows are
			// allowed and children without it are skipped.
			View row = rows.getChildAt(i).findViewById(rowId);
			if (row != null && name.equals(text(row, R.id.txtCatName)))
				return row;
		}
		// null tells the waiting callers that the row has not arrived yet.
		return null;
	}
}
