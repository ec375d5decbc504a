/*
 * Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging (Google Cloud Messaging, part of
 * Google Play services, which no package registry reachable here serves). It behaves as a device
 * without Google's push service: register fails with SERVICE_NOT_AVAILABLE, as GCM did there.
 * getMessageType reads a delivered push intent as GCM did, so the app's own receiving side
 * (GcmBroadcastReceiver, util.GCMIntentService) works on any push intent it is given.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public class GoogleCloudMessaging {

	/** A regular message from the server. */
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	/** The server deleted messages pending for this device. */
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";

	/** An upstream message could not be sent. */
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	/** The error register gives when the push service cannot be reached. */
	private static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

	private static GoogleCloudMessaging instance;

	private GoogleCloudMessaging() {
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging();
		}
		return instance;
	}

	/**
	 * Registers this device with the push service for the given senders.
	 * @throws IOException always: this device has no push service
	 */
	public String register(String... senderIds) throws IOException {
		// This throws for any senders and never reaches a server, unlike the library, which
		// registers the device where Google Play services is present.
		throw new IOException(ERROR_SERVICE_NOT_AVAILABLE);
	}

	/**
	 * @param intent the push intent the broadcast receiver got
	 * @return its "message_type" extra, or MESSAGE_TYPE_MESSAGE when it has none
	 */
	public String getMessageType(Intent intent) {
		String messageType = intent.getStringExtra("message_type");
		return messageType != null ? messageType : MESSAGE_TYPE_MESSAGE;
	}
}
