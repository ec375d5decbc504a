/*
 * Stand-in for com.google.android.gms.common.GooglePlayServicesUtil (Google Play services, which
 * no package registry reachable here serves). It behaves as a device without Google Play
 * services and with no store to install them from: the service is missing, and the user cannot
 * mend that.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

	private GooglePlayServicesUtil() {
	}

	/** @return SERVICE_MISSING: this device has no Google Play services */
	public static int isGooglePlayServicesAvailable(Context context) {
		// This always gives SERVICE_MISSING, whatever the device, unlike the library, which checks
		// the device.
		return ConnectionResult.SERVICE_MISSING;
	}

	/** @return false: there is no store here to install or update the service from */
	public static boolean isUserRecoverableError(int errorCode) {
		// This is false even for SERVICE_MISSING, which the library counts as recoverable.
		return false;
	}

	/**
	 * @return a dialog that tells the user the error; it offers no fix, as none can be had here
	 */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		String message = errorCode == ConnectionResult.SERVICE_MISSING
				? "Google Play services is missing on this device, so push notifications are not available."
				: "Google Play services is not available (error " + errorCode + ").";
		return new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).create();
	}
}
