package com.zalriza.mossapp.shopping;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.timbago.timbago.R;
import com.zalriza.mossapp.Harness;
import com.zalriza.mossapp.ui.ItemDetailActivity;
import com.zalriza.mossapp.ui.ReserveItemActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicInteger;

/** Steps the shopping tests share: a shop with an item for sale, a signed-in shopper, picker taps. */
final class Shop {
	private static final AtomicInteger next = new AtomicInteger();

	final String name, userId, userToken, placeId, itemId;

	/**
	 * A retailer (another device) with a place that sells through the app and ships for 49, holding
	 * one dress (300, on sale for 250) in the given sizes and stock ("101;3;103;2;": XS 3, M 2).
	 */
	Shop(String sizesAndQuantities) {
		int n = next.incrementAndGet();
		name = "Shop " + n + " " + System.nanoTime() % 100000;
		JSONObject u = result(Harness.call("signUpEmail", "email", "retailer" + System.nanoTime() + "@shop.example", "password", "x",
				"language", "en_US"));
		userId = u.optString("userId");
		userToken = u.optString("userToken");
		placeId = result(Harness.call("createPlace", "userId", userId, "userToken", userToken, "name", name, "primaryCategoryId", "11",
				"sellThroughApp", "true", "enableShipping", "true", "defaultShippingPrice", "49", "address", "Main St 1",
				"zip", "2100", "city", "Copenhagen", "language", "en_US")).optString("placeId");
		itemId = result(Harness.call("createItem", "userId", userId, "userToken", userToken, "title", "Dress of " + name,
				"categoryId", "111", "regularPrice", "300", "specialPrice", "250", "availableForPurchase", "true",
				"availableForShipping", "true", "sizesAndQuantities", sizesAndQuantities, "language", "en_US")).optString("itemId");
	}

	/** The stock left of the item's size, as the shop's own item list tells it. */
	int stock(String sizeLabel) {
		JSONObject form = result(Harness.call("editItem", "userId", userId, "userToken", userToken, "itemId", itemId));
		String[] parts = form.optString("sizesAndQuantities").split(";");
		for (int i = 0; i + 1 < parts.length; i += 2)
			if (parts[i].equals(sizeLabel))
				return Integer.parseInt(parts[i + 1]);
		return -1;
	}

	/** Signs a new shopper in on this device; returns {userId, userToken}. */
	static String[] shopper() {
		JSONObject s = Harness.signedIn(RuntimeEnvironment.getApplication(), "shopper" + System.nanoTime() + "@example.com");
		return new String[] { "userId", s.optString("userId"), "userToken", s.optString("userToken") };
	}

	/** Opens the basket (the basket tab of ReserveItemActivity) and waits until its list has landed. */
	static ReserveItemActivity openBasket() {
		ReserveItemActivity basket = Harness.open(ReserveItemActivity.class, new Intent().putExtra("MODE", "1"));
		ListView list = (ListView) basket.findViewById(R.id.listViewShoppingBasketItems);
		Harness.waitFor(() -> list.getAdapter() != null);
		return basket;
	}

	ItemDetailActivity openItem() {
		ItemDetailActivity item = Harness.open(ItemDetailActivity.class, new Intent().putExtra("ITEM_ID", itemId));
		Harness.waitFor(() -> Harness.texts(item).contains("Dress of " + name));
		return item;
	}

	static JSONObject result(JSONObject reply) {
		JSONArray r = reply.optJSONArray("result");
		if (r == null)
			throw new AssertionError("backend: " + reply);
		return r.optJSONObject(0);
	}

	/** Waits until the screen has started another one, then opens it as the host would. */
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		Harness.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return Harness.follow(from, expected);
	}

	/** Taps a view as a user can (it must be enabled), then lets the replies land. */
	static void tap(Activity screen, int id) {
		tap(screen.findViewById(id));
	}

	static void tap(View v) {
		if (!v.isEnabled())
			throw new AssertionError("tapped a disabled view");
		v.performClick();
		Harness.settle();
	}

	/** The shopper's call of a backend function (fields after the shopper's userId and userToken). */
	static JSONObject as(String[] shopper, String f, String... fields) {
		String[] all = new String[shopper.length + fields.length];
		System.arraycopy(shopper, 0, all, 0, shopper.length);
		System.arraycopy(fields, 0, all, shopper.length, fields.length);
		return result(Harness.call(f, all));
	}

	/** The shopper reserves (hard) a quantity of a size of the item through the backend; returns the reservation id. */
	String reserve(String[] shopper, String sizeId, String quantity) {
		String soft = as(shopper, "softReserve", "itemId", itemId).optString("softReservationId");
		return as(shopper, "hardReserve", "softReservationId", soft, "sizeId", sizeId, "quantity", quantity).optString("reservationId");
	}

	/** The shopper puts a quantity of a size of the item in the basket through the backend; returns the basket item id. */
	String addToBasket(String[] shopper, String sizeId, String quantity, boolean ship) {
		String soft = as(shopper, "softReserve", "itemId", itemId).optString("softReservationId");
		return as(shopper, "addToBasket", "softReservationId", soft, "sizeId", sizeId, "quantity", quantity, "shipToCustomer",
				String.valueOf(ship)).optString("basketItemId");
	}

	/** In the picker dialog now showing: taps the row with this label, then the dialog's Save (its negative button). */
	static void pick(String label) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = dialog.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
				shadowOf(dialog).clickOnItem(i);
				Harness.press(AlertDialog.BUTTON_NEGATIVE);
				return;
			}
		throw new AssertionError("no row " + label);
	}

	/** How many rows the picker dialog now showing offers. */
	static int choices() {
		return ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount();
	}

	/** A row of a list (as the adapter draws it). */
	static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

}
