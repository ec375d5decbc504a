/*
 * Drives the notifications screen against the test backend. Each test sets up a shop and a
 * customer with backend calls, then triggers an event as the shop: news from a followed place, a
 * price drop on a liked item, a confirmed reservation or a cancelled order. It then opens
 * NotificationsActivity and checks the rows' texts and where a tap leads. Shops, items and news
 * come from PlacesTest's helpers. The customer's calls go through call, which appends the
 * customer's credentials. Names and emails carry System.nanoTime() so records left by other tests
 * don't match.
 */
package com.zalriza.mossapp.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.timbago.timbago.R;
import com.zalriza.mossapp.Harness;
import com.zalriza.mossapp.ui.ItemDetailActivity;
import com.zalriza.mossapp.ui.NewsDetailActivity;
import com.zalriza.mossapp.ui.NotificationsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** C17: the notifications list, filled by what happens in the backend. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

	/**
	 * Accepts any array whose first two entries are a user id and token, so a shop array from
	 * PlacesTest.shop also works because its place id is ignored. The result is the first row of
	 * the reply's result array. A reply with no result array ends in a NullPointerException.
	 */
	static JSONObject call(String f, String[] as, String... fields) {
		// Four extra slots hold two keys and two values. For example, fields {"placeId","7"}
		// become {"placeId","7","userId",as[0],"userToken",as[1]}.
		String[] all = new String[fields.length + 4];
		System.arraycopy(fields, 0, all, 0, fields.length);
		all[fields.length] = "userId";
		all[fields.length + 1] = as[0];
		all[fields.length + 2] = "userToken";
		all[fields.length + 3] = as[1];
		return Harness.call(f, all).optJSONArray("result").optJSONObject(0);
	}

	static String[] me(String prefix) {
		// Each call signs in a new account, and the user signed in last is the one the screens act
		// for, which anotherUsersNotificationsAreNotShown relies on.
		JSONObject me = Harness.signedIn(RuntimeEnvironment.getApplication(), prefix + System.nanoTime() + "@example.com");
		// Returns {userId, userToken}, the order call reads.
		return new String[] { String.valueOf(me.optInt("userId")), me.optString("userToken") };
	}

	static NotificationsActivity openList(int rows) {
		NotificationsActivity screen = Harness.open(NotificationsActivity.class, new Intent().putExtra("HIDE_HEADER", true));
		ListView list = (ListView) screen.findViewById(R.id.notificationListView);
		// Waits for the exact count, not just for any rows, so extra or missing notifications keep
		// this from returning.
		Harness.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return screen;
	}

	static View row(NotificationsActivity screen, int i) {
		ListView list = (ListView) screen.findViewById(R.id.notificationListView);
		// Builds a fresh row from the adapter with no convertView, so the row does not depend on
		// the list having laid out its children.
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void newsOfAFollowedPlaceAndALikedItemOnSaleAreNotifiedAndOpen() {
		String place = "Nyheder " + System.nanoTime();
		String[] shop = PlacesTest.shop(place, 11);
		int itemId = PlacesTest.item(shop, "Green coat", "800", "");
		String[] me = me("c17-");
		// Follow and like come before the events, so those events produce notifications for this
		// user.
		call("follow", me, "placeId", shop[2]);
		call("like", me, "itemId", String.valueOf(itemId));
		int newsId = PlacesTest.news(shop, "Autumn collection");
		// The update resends the item's fields with a specialPrice of 600 below the regularPrice
		// of 800, which is what the sale row then shows.
		call("updateItem", shop, "itemId", String.valueOf(itemId), "title", "Green coat", "categoryId", "111", "regularPrice", "800",
				"specialPrice", "600", "language", "en_US");

		// The sale was made after the news but is row 0, so the list is newest first.
		NotificationsActivity screen = openList(2);
		View sale = row(screen, 0), news = row(screen, 1);
		assertTrue(PlacesTest.textsOf(sale).startsWith("Green coat is now on sale\n800 kr\n600 kr\n"));
		assertTrue(PlacesTest.textsOf(news).startsWith(place + " has news: Autumn collection\n"));

		news.findViewById(R.id.tabNotification).performClick();
		// Robolectric hands out each started intent once, so every click is followed by exactly
		// one read.
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(newsId, next.getIntExtra("NEWS_ID", 0));
		sale.findViewById(R.id.tabNotification).performClick();
		next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ItemDetailActivity.class.getName(), next.getComponent().getClassName());
		// The item id travels as a String extra, while the news id above is an int.
		assertEquals(String.valueOf(itemId), next.getStringExtra("ITEM_ID"));

		// pull to refresh shows what happened meanwhile
		PlacesTest.news(shop, "Winter collection");
		// onRefresh is the pull-to-refresh handler, called directly. The adapter already exists,
		// so only the count is waited on, and the newest news must land at row 0.
		screen.onRefresh();
		ListView list = (ListView) screen.findViewById(R.id.notificationListView);
		Harness.waitFor(() -> list.getAdapter().getCount() == 3);
		assertTrue(PlacesTest.textsOf(row(screen, 0)).startsWith(place + " has news: Winter collection\n"));
	}

	@Test
	public void aConfirmedReservationIsNotifiedButOpensNothing() {
		String[] shop = PlacesTest.shop("Reservation " + System.nanoTime(), 11);
		int itemId = PlacesTest.item(shop, "Red scarf", "200", "");
		String[] me = me("c17r-");
		// The soft reservation id feeds hardReserve, whose reservationId the shop then confirms.
		int soft = call("softReserve", me, "itemId", String.valueOf(itemId)).optInt("softReservationId");
		int res = call("hardReserve", me, "softReservationId", String.valueOf(soft), "sizeId", "102", "quantity", "2")
				.optInt("reservationId");
		call("confirmReservation", shop, "reservationId", String.valueOf(res));

		NotificationsActivity screen = openList(1);
		View row = row(screen, 0);
		// Quantity 2 and the item's size show in the text as "2 x" and the size label.
		assertTrue(PlacesTest.textsOf(row).startsWith("Your reservation of 2 x Red scarf (" + screen.getString(R.string.SizeLabel)
				+ " S) is confirmed\n"));
		row.findViewById(R.id.tabNotification).performClick();
		// A null next activity shows that the tap started nothing.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void anOrderCancelledByTheShopIsNotified() {
		String place = "Annulleret " + System.nanoTime();
		String[] shop = PlacesTest.shop(place, 11);
		int itemId = PlacesTest.item(shop, "Wool socks", "100", "");
		String[] me = me("c17o-");
		int soft = call("softReserve", me, "itemId", String.valueOf(itemId)).optInt("softReservationId");
		// Basket first, then the order for that place, then the shop cancels it. The order id
		// links the last two calls.
		call("addToBasket", me, "softReservationId", String.valueOf(soft), "sizeId", "102", "quantity", "1", "shipToCustomer", "false");
		int order = call("setDataForOrder", me, "placeId", shop[2], "name", "Ann", "email", "ann@example.com", "invoiceAddress", "Vej 1",
				"invoiceZip", "2100", "invoiceCity", "Copenhagen", "shippingAddressSameAsInvoice", "true").optInt("orderId");
		call("cancelRetailOrder", shop, "orderId", String.valueOf(order), "cancelNumber", "-2");

		NotificationsActivity screen = openList(1);
		assertTrue(PlacesTest.textsOf(row(screen, 0)).startsWith(place + " has cancelled your order\n"));
	}

	@Test
	public void anotherUsersNotificationsAreNotShown() {
		String[] shop = PlacesTest.shop("Andres " + System.nanoTime(), 11);
		String[] other = me("c17x-");
		call("follow", other, "placeId", shop[2]);
		PlacesTest.news(shop, "Only for followers");
		me("c17y-");
		// Opened without openList because no row count is expected. A null adapter is also what
		// the screen has before loading ends, so it is settled twice before the check.
		NotificationsActivity screen = Harness.open(NotificationsActivity.class);
		Harness.settle();
		Harness.settle();
		assertNull(((ListView) screen.findViewById(R.id.notificationListView)).getAdapter());
		// Reads the backend store directly, so the empty list cannot be due to the notification
		// never being made.
		assertEquals(1, Harness.server.store.where("notifications", "userId", Integer.parseInt(other[0])).size());
	}
}
