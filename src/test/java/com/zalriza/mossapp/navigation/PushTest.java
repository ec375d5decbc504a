/*
 * Checks that a push message reaches the app and posts a notification, and that tapping the
 * notification would open the screen the message names. The push helper builds a GCM broadcast
 * with a nested JSON payload and sends it. It then takes the service start that the broadcast
 * queued and runs GCMIntentService by hand. Finally it returns the one notification the service
 * posted. The tests read each notification's content intent to learn the target screen. For an
 * item push, they also start that screen and wait for the item's title.
 */
package com.zalriza.mossapp.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zalriza.mossapp.Harness;
import com.zalriza.mossapp.ui.DiscoverItemActivity;
import com.zalriza.mossapp.ui.ItemDetailActivity;
import com.zalriza.mossapp.ui.NewsDetailActivity;
import com.zalriza.mossapp.ui.PlaceItemDetailActivity;
import com.zalriza.mossapp.util.GCMIntentService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A4: a push message posts a notification that opens the screen it names. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shared by the helper and the tests. The helper counts what is posted through it, and the
	 * tests read the posted notification from it.
	 */
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/** Delivers a GCM message with this payload as the device does, and returns the notification it posted. */
	private Notification push(String screen, String id, String message) throws Exception {
		// The same text goes into both message and tickerText, so the content text asserted later
		// can come from either field.
		JSONObject m = new JSONObject().put("screen", screen).put("item_id", id).put("message", message).put("tickerText", message);
		// The payload is nested twice: the subtitle extra is a JSON string whose "m" field is
		// itself the message JSON serialized to a string. setPackage keeps the broadcast within
		// this app's receivers.
		Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.putExtra("subtitle", new JSONObject().put("m", m.toString()).toString());
		// Clears earlier notifications so that the size check below refers only to this push.
		// Without this, the second and third pushes in one test would never see a count of exactly
		// one.
		notifications.cancelAll();
		app.sendBroadcast(gcm);
		Harness.settle();
		// Robolectric records started services without running them. The test therefore takes the
		// queued intent, asserts that it targets GCMIntentService, and then creates and starts
		// that service itself with start id 1.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(GCMIntentService.class, service).create().startCommand(0, 1);
		Harness.waitFor(() -> shadowOf(notifications).size() == 1);
		return shadowOf(notifications).getAllNotifications().get(0);
	}

	/** Opens the notification's screen as the host does when the user taps it. */
	private Intent tap(Notification n) {
		// Reads the intent saved inside the PendingIntent without launching anything, so each test
		// can inspect or build the target activity itself.
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	@Test
	public void anItemPushOpensTheItem() throws Exception {
		// Creates a retailer through Menus and then an item through the server; the returned
		// itemId becomes the push's item_id.
		String[] shop = Menus.retailer("push-item@example.com", "Push Shop");
		String itemId = Menus.id(Harness.call("createItem", Menus.with(shop, "title", "Pushed boots", "categoryId", "12",
				"regularPrice", "500", "sizesAndQuantities", "203;2;")), "itemId");

		Notification n = push("item", itemId, "Pushed boots are on sale");
		assertEquals("Pushed boots are on sale", shadowOf(n).getContentText());
		Intent open = tap(n);
		assertEquals(ItemDetailActivity.class.getName(), open.getComponent().getClassName());
		// Starting the detail screen from the tapped intent proves that the intent carries enough
		// data to load the item and show its title.
		ItemDetailActivity item = Robolectric.buildActivity(ItemDetailActivity.class, open).setup().get();
		Harness.waitFor(() -> Harness.texts(item).contains("Pushed boots"));
	}

	@Test
	public void placeNewsAndOtherPushesOpenTheirScreens() throws Exception {
		assertEquals(PlaceItemDetailActivity.class.getName(), tap(push("place", "7", "New place")).getComponent().getClassName());
		assertEquals(NewsDetailActivity.class.getName(), tap(push("news", "8", "News")).getComponent().getClassName());
		assertEquals(DiscoverItemActivity.class.getName(), tap(push("sale", "9", "Sale")).getComponent().getClassName());
		// Only the third push, with screen "sale", is checked here: its id "9" ends up in the
		// ITEM_ID preference, and its tap opens the discover feed.
		assertTrue(com.zalriza.mossapp.util.Pref.getValue(app, "ITEM_ID", "").equals("9"));
	}
}
