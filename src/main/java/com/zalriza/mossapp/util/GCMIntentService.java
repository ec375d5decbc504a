/*
 * Handles incoming push intents on a background thread and turns them into one status-bar
 * notification. onHandleIntent sorts each intent by message type. For ordinary messages it parses
 * the subtitle extra as JSON and passes its m field to sendNotification. sendNotification parses
 * that text as JSON again for screen, item_id, message and tickerText, stores the item id under
 * the preference key ITEM_ID and picks the activity to open. At the end, the intent is handed back
 * to GcmBroadcastReceiver so the wake lock is released.
 */
package com.zalriza.mossapp.util;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.zalriza.mossapp.GcmBroadcastReceiver;
import com.zalriza.mossapp.ui.DiscoverItemActivity;
import com.zalriza.mossapp.ui.ItemDetailActivity;
import com.zalriza.mossapp.ui.NewsDetailActivity;
import com.zalriza.mossapp.ui.PlaceItemDetailActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.timbago.timbago.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends IntentService {

	/**
	 * Every post uses this same id, so a new notification replaces the one already shown instead
	 * of stacking.
	 */
	public static final int NOTIFICATION_ID = 1;
	NotificationCompat.Builder builder;
	private NotificationManager mNotificationManager;

	public GCMIntentService() {
		super("GCMIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		// An intent with no extras skips every branch and goes straight to releasing the wake
		// lock.
		if (!extras.isEmpty()) {
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				sendNotification("Send error: " + extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				sendNotification("Deleted messages on server: "
						+ extras.toString());
				// If it's a regular GCM message, do some work.
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				if (extras != null) {
					try {
						if (extras.containsKey("subtitle")) {
							// The subtitle is JSON whose m field holds a second JSON document as a
							// string, so the payload is parsed twice: here and again in
							// sendNotification.
							JSONObject objSubtitle = new JSONObject(extras.getString("subtitle"));
							if (objSubtitle.get("m") != null) {
								sendNotification(objSubtitle.get("m")
										.toString());
							}
						}
					} catch (JSONException e) {
						// A malformed subtitle is only printed: no notification is posted, and
						// control still reaches the wake-lock release.
						e.printStackTrace();
					}
				}

			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);

	}

	// Put the message into a notification and post it.
	private void sendNotification(String msg) {
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// This default opens DiscoverItemActivity and is kept when screen is none of item, place
		// or news.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, DiscoverItemActivity.class), 0);
		try {
			// If any of screen, item_id, message or tickerText is missing, getString throws
			// JSONException, so nothing is posted unless all four are present.
			JSONObject data = new JSONObject(msg);

			if (data != null) {

				String itemScreen = data.getString("screen");
				String itemID = data.getString("item_id");
				String message = data.getString("message");
				String tickerText = data.getString("tickerText");
				// Written before the screen check, so the id is stored even for an unknown screen;
				// the launched intents carry no extras, so in this code the id goes only to this
				// preference.
				Pref.setValue(this, "ITEM_ID", itemID);
				if (itemScreen.equalsIgnoreCase("item")) {
					// Every PendingIntent here uses request code 0 and flags 0, so the system may
					// return an existing PendingIntent for the same activity rather than a new
					// one.
					contentIntent = PendingIntent.getActivity(this, 0,
							new Intent(this, ItemDetailActivity.class), 0);
				}else if (itemScreen.equalsIgnoreCase("place")) {
					contentIntent = PendingIntent.getActivity(this, 0,
							new Intent(this, PlaceItemDetailActivity.class), 0);
				}else if (itemScreen.equalsIgnoreCase("news")) {
					contentIntent = PendingIntent.getActivity(this, 0,
							new Intent(this, NewsDetailActivity.class), 0);
				}
				

				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
						.setSmallIcon(R.drawable.timbago_icon)
						.setContentTitle("SHOPAPP")
						.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
						.setContentText(message);

				// Replaces the collapsed text with tickerText, while the expanded big-text style
				// still shows message.
				mBuilder.setContentText(tickerText);
				mBuilder.setContentIntent(contentIntent);
				mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
