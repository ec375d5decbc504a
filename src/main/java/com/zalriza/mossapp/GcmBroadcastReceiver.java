/*
 * Redirects each push broadcast to GCMIntentService through the support library's wakeful start,
 * so all the work happens in the service and none of it in the receiver.
 */
package com.zalriza.mossapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.zalriza.mossapp.util.GCMIntentService;

/**
 * Receives a push message and hands it, with its extras, to GCMIntentService while holding a
 * wake lock, so the device stays awake until the service has posted the notification. The service
 * releases the lock with completeWakefulIntent.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// setComponent rewrites the received intent itself and returns it, so the service gets the
		// original action and extras.
		ComponentName service = new ComponentName(context, GCMIntentService.class);
		startWakefulService(context, intent.setComponent(service));
	}
}
