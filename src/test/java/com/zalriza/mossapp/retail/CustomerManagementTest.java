/*
 * Drives the retailer's customer-management screens under Robolectric against the harness backend,
 * and checks each tap's effect through backend replies rather than only through the views. Private
 * step methods build the state first with `call`: shop signs up a retailer with a place and two
 * items, customer signs up a shopper, and reserve or paidOrder have that shopper reserve or buy.
 * The tests then open screens, tap buttons and answer dialogs with press. They read reservation
 * status, order status and stock back with status, detailsOf and stock. The string arrays hold
 * credentials as alternating keys and values, so they can be spread into the first four arguments
 * of every call.
 */
package com.zalriza.mossapp.retail;

import static com.zalriza.mossapp.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.timbago.timbago.R;
import com.zalriza.mossapp.ui.*;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Retailer jobs E17 and E18: handle the customers' reservations and orders, from the retailer menu. */
@RunWith(RobolectricTestRunner.class)
public class CustomerManagementTest {

	@Test
	public void confirmAReservationAndHandItOver() {
		String[] shop = shop("e17");
		String[] ida = customer("Ida Kunde");
		// The reservation takes one unit of size id 101, the first entry of the dress's sizes;
		// stock(shop, "XS") later shows that unit leaving the five.
		String reservation = reserve(ida, shop[5], "101", "1");
		CustomerManagementReservationAndOrderActivity lists = customerManagement();
		ListView rows = (ListView) lists.findViewById(R.id.llReservationList);
		// The list loads asynchronously, so the adapter stays null until the backend reply has
		// been bound.
		waitFor(() -> rows.getAdapter() != null);
		String row = texts(rows.getAdapter().getView(0, null, rows));
		// The row shows the customer's name, the item count and the status on separate lines; its
		// end is a countdown, so only the fixed suffix is compared.
		assertTrue(row, row.startsWith("Ida Kunde\n1 items\nNew\n"));
		assertTrue(row, row.endsWith(" min left)\n"));

		CustomerManagementReservationDetailActivity detail = reservationDetail(lists, rows);
		String shown = texts(detail);
		for (String s : new String[] { "Ida Kunde", ida[5], ida[4], "Linen dress", "99.50 kr", "Quantity: 1", "Size: XS" })
			assertTrue(s + " in " + shown, shown.contains(s));
		// Confirm asks first, and only the positive answer reaches the backend; the screen then
		// finishes with RESULT_OK so the list knows to reload.
		detail.findViewById(R.id.btnConfirm).performClick();
		assertEquals(detail.getString(R.string.ConfirmreservationMessage), dialogMessage());
		press(DialogInterface.BUTTON_POSITIVE);
		waitFor(detail::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// Status 1 is what the backend reports after a confirm; this class sees 0 for an untouched
		// reservation, 2 after handover and -2 after cancel.
		assertEquals(1, status(shop, reservation));

		// the list reloads, and the confirmed reservation is handed over (archived) without asking
		shadowOf(lists).receiveResult(detail.getIntent(), Activity.RESULT_OK, null);
		waitFor(() -> texts(rows.getAdapter().getView(0, null, rows)).contains("Confirmed"));
		CustomerManagementReservationDetailActivity again = reservationDetail(lists, rows);
		// Once the reservation is confirmed, the same btnConfirm button carries the picked-up text
		// and acts without a dialog, unlike the first tap.
		assertEquals(again.getString(R.string.Pickedup), ((TextView) again.findViewById(R.id.btnConfirm)).getText().toString());
		again.findViewById(R.id.btnConfirm).performClick();
		waitFor(again::isFinishing);
		// Handover moves the status to 2, and the reserved unit stays out of stock, so XS goes
		// from 5 to 4 and not back.
		assertEquals(2, status(shop, reservation));
		assertEquals(4, stock(shop, "XS"));
	}

	@Test
	public void aReservationWhoseItemIsGoneLeavesTheList() {
		String[] shop = shop("e17d");
		reserve(customer("Al Kunde"), shop[5], "101", "1");
		CustomerManagementReservationAndOrderActivity lists = customerManagement();
		ListView rows = (ListView) lists.findViewById(R.id.llReservationList);
		waitFor(() -> rows.getChildCount() == 1);
		// The reserved item is deleted through the backend with the retailer's credentials, so the
		// next reload must drop the reservation.
		call("deleteItem", shop[0], shop[1], shop[2], shop[3], "itemId", shop[5]);
		// the screen goes to the background and comes back, reloading its list
		Instrumentation host = new Instrumentation();
		host.callActivityOnPause(lists);
		host.callActivityOnResume(lists);
		// The adapter count turns 0 once the reply is bound; settle then lets the ListView lay out
		// again before its child count is read.
		waitFor(() -> rows.getAdapter().getCount() == 0); // the reply has landed
		settle();
		assertEquals("rows shown", 0, rows.getChildCount());
	}

	@Test
	public void confirmingAndCancellingAskFirst() {
		String[] shop = shop("e17b");
		// Two units of size id 102 are reserved, which takes the S stock from 3 to 1; the asserts
		// below rely on that.
		String reservation = reserve(customer("Bo Kunde"), shop[5], "102", "2");
		// The detail screen is opened straight from an intent carrying RESERVATION_ID, so no list
		// screen is needed.
		CustomerManagementReservationDetailActivity detail = open(CustomerManagementReservationDetailActivity.class,
				new Intent().putExtra("RESERVATION_ID", reservation));
		waitFor(() -> texts(detail).contains("Linen dress"));
		detail.findViewById(R.id.btnConfirm).performClick();
		// Declining the confirm dialog must change nothing; the status and stock checks after the
		// declined cancel cover both dialogs at once.
		press(DialogInterface.BUTTON_NEGATIVE);
		detail.findViewById(R.id.btnCancel).performClick();
		assertEquals(detail.getString(R.string.CancelreservationMessage), dialogMessage());
		press(DialogInterface.BUTTON_NEGATIVE);
		// settle lets pending work run, so any request the declined dialogs had sent would show in
		// the checks below.
		settle();
		assertEquals(0, status(shop, reservation));
		assertEquals(1, stock(shop, "S"));

		detail.findViewById(R.id.btnCancel).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		waitFor(detail::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// Cancelling sets status -2 and returns both reserved units, so S is back at 3.
		assertEquals(-2, status(shop, reservation));
		assertEquals(3, stock(shop, "S"));
	}

	@Test
	public void approveAnOrderThenConfirmAndArchiveIt() {
		String[] shop = shop("e18");
		String[] ida = customer("Ida Kunde");
		// The paid order holds one dress of size XS and one scarf, both shipped.
		String order = paidOrder(ida, shop);
		CustomerManagementReservationAndOrderActivity lists = customerManagement();
		lists.findViewById(R.id.btnOrder).performClick();
		ListView rows = (ListView) lists.findViewById(R.id.llOrdersList);
		waitFor(() -> rows.getAdapter() != null);
		// The order number is read from the backend, because the row and the detail show it after
		// "#".
		String number = detailsOf(shop, order).optString("orderNumber");
		String row = texts(rows.getAdapter().getView(0, null, rows));
		// 247.50 kr is the dress at 99.50 plus the scarf at 50, plus the place's shipping price of
		// 49 for each of the two lines: 149.50 + 98.00.
		assertTrue(row, row.startsWith("#" + number + "\n247.50 kr\n"));
		assertTrue(row, row.endsWith(" - Ida Kunde\nNew. Paid. \n"));

		CustomerManagementOrderDetailActivity detail = orderDetail(lists, rows, "New. Paid.");
		String shown = texts(detail);
		// 149.50 and 98.00 are the item and shipping subtotals; 29.90 is one fifth of 149.50.
		for (String s : new String[] { "#" + number, "Linen dress", "99.50 kr", "Silk scarf", "50.00 kr", "Ida Kunde", ida[5],
				"247.50 kr", "149.50 kr", "98.00 kr", "29.90 kr", "New. Paid." })
			assertTrue(s + " in " + shown, shown.contains(s));
		detail.findViewById(R.id.btnApprove).performClick();
		assertEquals(detail.getString(R.string.ConfirmOrderMessage), dialogMessage());
		press(DialogInterface.BUTTON_POSITIVE);
		waitFor(detail::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// Approve moves orderStatus to 2; this test then expects 3 after the confirmation mail and
		// 4 after archiving.
		assertEquals(2, detailsOf(shop, order).optInt("orderStatus"));

		// approved: the same button now mails the confirmation (Yes) ...
		shadowOf(lists).receiveResult(detail.getIntent(), Activity.RESULT_OK, null);
		CustomerManagementOrderDetailActivity approved = orderDetail(lists, rows, "Approved. Paid.");
		// For an approved order, btnApprove carries the Archive text, and its dialog now offers to
		// mail the customer.
		assertEquals(approved.getString(R.string.Archive), ((TextView) approved.findViewById(R.id.btnApprove)).getText().toString());
		approved.findViewById(R.id.btnApprove).performClick();
		assertEquals(approved.getString(R.string.OrderConfirmToCustomerMessage), dialogMessage());
		press(DialogInterface.BUTTON_POSITIVE);
		waitFor(approved::isFinishing);
		assertEquals(3, detailsOf(shop, order).optInt("orderStatus"));
		// The harness server records sent mail in outbox as one line naming the address, the kind
		// of mail and the order number.
		assertTrue(server.outbox.contains("mail " + ida[5] + " order-confirmation " + number));

		// ... or archives it (No)
		shadowOf(lists).receiveResult(approved.getIntent(), Activity.RESULT_OK, null);
		CustomerManagementOrderDetailActivity confirmed = orderDetail(lists, rows, "Confirmation sent");
		confirmed.findViewById(R.id.btnApprove).performClick();
		// The negative answer on the same dialog archives the order instead of mailing, which
		// moves it to status 4.
		press(DialogInterface.BUTTON_NEGATIVE);
		waitFor(confirmed::isFinishing);
		assertEquals(4, detailsOf(shop, order).optInt("orderStatus"));
	}

	@Test
	public void cancelAnOrderAsSoldOut() {
		String[] shop = shop("e18b");
		String order = paidOrder(customer("Bo Kunde"), shop);
		// Buying took one XS of the five.
		assertEquals(4, stock(shop, "XS"));
		CustomerManagementOrderDetailActivity detail = open(CustomerManagementOrderDetailActivity.class, orderBean(order));
		waitFor(() -> texts(detail).contains("Linen dress"));
		assertFalse(texts(detail).contains("Sold out"));
		// The sold-out choice appears only after btnCancel is tapped, so its absence is checked
		// first.
		detail.findViewById(R.id.btnCancel).performClick();
		assertTrue(texts(detail).contains("Sold out"));
		detail.findViewById(R.id.btnsoldout).performClick();
		waitFor(detail::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// Cancelling as sold out sets status -2 and still returns the XS unit, so the count goes
		// back to 5.
		assertEquals(-2, detailsOf(shop, order).optInt("orderStatus"));
		assertEquals(5, stock(shop, "XS"));
	}

	@Test
	public void removeAnOrderLineAfterAsking() {
		String[] shop = shop("e18c");
		String order = paidOrder(customer("Bo Kunde"), shop);
		CustomerManagementOrderDetailActivity detail = open(CustomerManagementOrderDetailActivity.class, orderBean(order));
		LinearLayout lines = (LinearLayout) detail.findViewById(R.id.itemList);
		// Two child rows, one per order line, show that the lines have been bound; the scarf is
		// the second.
		waitFor(() -> lines.getChildCount() == 2);
		// confirming the order asks first
		detail.findViewById(R.id.btnApprove).performClick();
		// Declining leaves the order at status 1, which the check after the declined removal
		// confirms.
		press(DialogInterface.BUTTON_NEGATIVE);
		View scarf = lines.getChildAt(1);
		assertTrue(texts(scarf).startsWith("Silk scarf\n"));
		scarf.findViewById(R.id.btnRemove).performClick();
		assertEquals(detail.getString(R.string.RemoveOrderMessage), dialogMessage());
		press(DialogInterface.BUTTON_NEGATIVE);
		settle();
		// With the removal declined, the backend still holds both lines.
		assertEquals(2, detailsOf(shop, order).optJSONArray("lines").length());
		assertEquals(1, detailsOf(shop, order).optInt("orderStatus"));

		scarf.findViewById(R.id.btnRemove).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		// Removing a line reloads the order, so the test waits until one row is left.
		waitFor(() -> lines.getChildCount() == 1);
		String shown = texts(detail);
		assertFalse(shown, shown.contains("Silk scarf"));
		// Without the scarf, the totals are 99.50 for items, one shipping fee of 49.00 and 148.50
		// in all; 19.90 is one fifth of 99.50.
		for (String total : new String[] { "148.50 kr", "99.50 kr", "49.00 kr", "19.90 kr" })
			assertTrue(total + " in " + shown, shown.contains(total));
		assertEquals(1, detailsOf(shop, order).optJSONArray("lines").length());
		// The removed scarf goes back to stock, from 9 to 10.
		assertEquals(10, stock(shop, "One size"));
	}

	@Test
	public void customerManagementWithoutAPlaceLeadsToCreatingOne() {
		// A fresh address signs in a retailer that has no place, so the menu leads to the no-place
		// screen and from there to creating a place.
		signedIn(RuntimeEnvironment.getApplication(), "e17c" + System.nanoTime() + "@shop.dk");
		NewsItemNoPlaceCreatedActivity menuScreen = open(NewsItemNoPlaceCreatedActivity.class);
		menuScreen.findViewById(R.id.txtCustomerManagement).performClick();
		CustomerManagmentNoPlaceCreatedActivity none = next(menuScreen, CustomerManagmentNoPlaceCreatedActivity.class);
		none.findViewById(R.id.btnCreateretailplace).performClick();
		follow(none, RetailPlaceNewPlaceActivity.class);
	}

	// ---- steps

	/**
	 * A retailer signed in on this device, with a place that sells and ships through the app (49 a
	 * line) a dress at 99.50 (XS 5, S 3) and a scarf at 50 (one size, 10);
	 * {"userId", id, "userToken", token, placeId, dressId, scarfId}.
	 */
	private static String[] shop(String name) {
		// The email carries System.nanoTime, so every run and every test signs up a new retailer
		// on the shared backend.
		JSONObject s = signedIn(RuntimeEnvironment.getApplication(), name + System.nanoTime() + "@shop.dk");
		// Indices 0 to 3 hold key, value, key, value for the credentials; indices 4 to 6 are
		// filled below with the place, dress and scarf ids.
		String[] me = { "userId", s.optString("userId"), "userToken", s.optString("userToken"), null, null, null };
		// Shipping through the app with a default price of 49 is what adds 49 per line to the
		// order totals.
		me[4] = result(call("createPlace", me[0], me[1], me[2], me[3], "name", "Moss " + name, "primaryCategoryId", "11",
				"sellThroughApp", "true", "enableShipping", "true", "defaultShippingPrice", "49")).optString("placeId");
		// Sizes are written as id;quantity; pairs, so "101;5;102;3;" stocks five of size id 101
		// and three of size id 102.
		me[5] = item(me, "Linen dress", "111", "99.50", "101;5;102;3;");
		me[6] = item(me, "Silk scarf", "13", "50", "999;10;");
		return me;
	}

	private static String item(String[] me, String title, String categoryId, String price, String sizes) {
		return result(call("createItem", me[0], me[1], me[2], me[3], "title", title, "categoryId", categoryId, "regularPrice",
				price, "availableForPurchase", "true", "availableForShipping", "true", "sizesAndQuantities", sizes))
						.optString("itemId");
	}

	/** Another device's shopper with a name, phone and address; {"userId", id, "userToken", token, phone, email}. */
	private static String[] customer(String name) {
		// The phone is the clock modulo 70000000 plus 20000000, so for a non-negative reading it
		// is an eight-digit number from 20000000 to 89999999.
		String email = "c" + System.nanoTime() + "@mail.dk", phone = String.valueOf(20000000 + System.nanoTime() % 70000000);
		JSONObject s = result(call("signUpEmail", "email", email, "password", "secret", "language", "en_US"));
		// Same layout as shop's first four entries, followed by the phone at 4 and the email at 5;
		// the detail checks look for both.
		String[] c = { "userId", s.optString("userId"), "userToken", s.optString("userToken"), phone, email };
		call("updateProfile", c[0], c[1], c[2], c[3], "name", name, "phoneNumber", phone, "invoiceAddress", "Nørregade 2",
				"invoiceZip", "1165", "invoiceCity", "Copenhagen");
		return c;
	}

	/** The customer reserves the item in the shop (D1); the reservation id. */
	private static String reserve(String[] c, String itemId, String sizeId, String quantity) {
		// A reservation takes two calls: the soft reservation's id is what hardReserve needs,
		// together with the size and the quantity.
		String soft = result(call("softReserve", c[0], c[1], c[2], c[3], "itemId", itemId)).optString("softReservationId");
		return result(call("hardReserve", c[0], c[1], c[2], c[3], "softReservationId", soft, "sizeId", sizeId, "quantity", quantity))
				.optString("reservationId");
	}

	/** The customer buys one dress (XS) and one scarf, both shipped, and pays by card (D2, D7 to D9); the order id. */
	private static String paidOrder(String[] c, String[] shop) {
		// Each pair is an item id and a size id; 999 is the scarf's only size, as created in shop.
		for (String[] line : new String[][] { { shop[5], "101" }, { shop[6], "999" } }) {
			String soft = result(call("softReserve", c[0], c[1], c[2], c[3], "itemId", line[0])).optString("softReservationId");
			result(call("addToBasket", c[0], c[1], c[2], c[3], "softReservationId", soft, "sizeId", line[1], "quantity", "1",
					"shipToCustomer", "true"));
		}
		String order = result(call("setDataForOrder", c[0], c[1], c[2], c[3], "placeId", shop[4], "name", "Ida Kunde", "email", c[5],
				"invoiceAddress", "Nørregade 2", "invoiceZip", "1165", "invoiceCity", "Copenhagen", "shippingSameAsInvoice", "true"))
						.optString("orderId");
		String card = result(call("addCreditCard", c[0], c[1], c[2], c[3], "number", "4111111111111111", "nonce", "test-nonce"))
				.optString("creditCardToken");
		// The harness server approves payments only while approvePayments is set; the finally
		// block clears it even if the assert fails, so no later call finds it still on.
		server.approvePayments = true;
		try {
			assertTrue(result(call("approvePayment", c[0], c[1], c[2], c[3], "orderId", order, "creditCardToken", card))
					.optBoolean("paymentApproved"));
		} finally {
			server.approvePayments = false;
		}
		return order;
	}

	/** The retailer menu's "Customer management", from the place screen. */
	private static CustomerManagementReservationAndOrderActivity customerManagement() {
		RetailPlaceActivity home = open(RetailPlaceActivity.class);
		home.findViewById(R.id.txtCustomerManagement).performClick();
		CustomerManagementReservationAndOrderActivity lists = next(home, CustomerManagementReservationAndOrderActivity.class);
		// Opened from the place screen, the list screen gets MODE "0".
		assertEquals("0", lists.getIntent().getStringExtra("MODE"));
		return lists;
	}

	private static CustomerManagementReservationDetailActivity reservationDetail(Activity lists, ListView rows) {
		// Taps row 0 with a freshly made row view at position 0 and id 0, then follows the started
		// detail screen and waits for its item title.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		CustomerManagementReservationDetailActivity detail = follow(lists, CustomerManagementReservationDetailActivity.class);
		waitFor(() -> texts(detail).contains("Linen dress"));
		return detail;
	}

	/** Taps the first order row once the reloaded list shows the text, and waits for the order's lines. */
	private static CustomerManagementOrderDetailActivity orderDetail(Activity lists, ListView rows, String rowText) {
		// The row text is awaited because the list reloads asynchronously after receiveResult and
		// may still show the old state.
		waitFor(() -> rows.getAdapter() != null && texts(rows.getAdapter().getView(0, null, rows)).contains(rowText));
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		CustomerManagementOrderDetailActivity detail = follow(lists, CustomerManagementOrderDetailActivity.class);
		// The order lines fill in only after their own backend reply.
		waitFor(() -> ((LinearLayout) detail.findViewById(R.id.itemList)).getChildCount() > 0);
		return detail;
	}

	/** What the list hands the order screen: the order's row. */
	private static Intent orderBean(String orderId) {
		com.zalriza.mossapp.bean.RetailOrdersBean bean = new com.zalriza.mossapp.bean.RetailOrdersBean();
		// Integer.parseInt throws if the order id is not numeric.
		bean.orderId = Integer.parseInt(orderId);
		bean.orderNumber = "";
		return new Intent().putExtra("ORDER_BEAN", bean);
	}

	private static int status(String[] shop, String reservationId) {
		return result(call("retailReservationDetails", shop[0], shop[1], shop[2], shop[3], "reservationId", reservationId))
				.optInt("reservationStatus");
	}

	/** The order as the backend holds it: its head, with its lines under "lines". */
	private static JSONObject detailsOf(String[] shop, String orderId) {
		// The reply's result array holds the order head at index 0 and the array of lines at index
		// 1.
		JSONArray r = call("retailOrderDetails", shop[0], shop[1], shop[2], shop[3], "orderId", orderId).optJSONArray("result");
		try {
			// put returns the same head object, which now carries the lines under "lines"; a
			// JSONException becomes an AssertionError, so callers need no throws clause.
			return r.optJSONObject(0).put("lines", r.optJSONArray(1));
		} catch (org.json.JSONException e) {
			throw new AssertionError(e);
		}
	}

	/** The shop's stock of a size, as its own item form tells it. */
	private static int stock(String[] shop, String sizeLabel) {
		// "One size" is used only for the scarf; every other label is looked up on the dress.
		String dressOrScarf = sizeLabel.equals("One size") ? shop[6] : shop[5];
		String[] parts = result(call("editItem", shop[0], shop[1], shop[2], shop[3], "itemId", dressOrScarf))
				.optString("sizesAndQuantities").split(";");
		// Labels sit at even indices with their quantity right after, so "XS;4;S;3;" splits into
		// [XS, 4, S, 3] and XS gives 4; the i + 1 bound skips a trailing label that has no
		// quantity.
		for (int i = 0; i + 1 < parts.length; i += 2)
			if (parts[i].equals(sizeLabel))
				return Integer.parseInt(parts[i + 1]);
		// -1 for a missing label makes a stock assert fail with a number that no real stock has.
		return -1;
	}

	private static JSONObject result(JSONObject reply) {
		JSONArray r = reply.optJSONArray("result");
		// A reply without a result array fails the test, with the whole reply in the message.
		if (r == null)
			throw new AssertionError("backend: " + reply);
		return r.optJSONObject(0);
	}

	/** Waits until the screen has started another one, then opens it as the host would. */
	private static <T extends Activity> T next(Activity from, Class<T> expected) {
		// follow is called only once the screen has actually started another one, because the
		// start may wait on a backend reply.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return follow(from, expected);
	}

}
