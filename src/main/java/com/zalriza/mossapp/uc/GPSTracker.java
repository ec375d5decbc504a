/*
 * Takes a single position snapshot in the constructor and exposes it through getters. Nothing
 * listens for later updates, so a fresh position needs a new tracker. The settings dialog reads
 * the two public text fields when it is built, so set them before calling showSettingsAlert.
 */
package com.zalriza.mossapp.uc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.timbago.timbago.R;

/**
 * The device's position, read once when the tracker is made: the newest last-known fix of the
 * GPS and network providers. canGetLocation() tells whether either provider is switched on; if
 * not, showSettingsAlert() offers the location settings, using errorAlertTitle and errorAlertText.
 */
public class GPSTracker {

	public String errorAlertTitle;
	public String errorAlertText;

	private final Context context;
	/**
	 * Becomes true once any provider is enabled, even one with no stored fix, so it can be true
	 * while both coordinates stay 0.0.
	 */
	private boolean canGetLocation = false;
	private double latitude = 0.0;
	private double longitude = 0.0;

	public GPSTracker(Context context) {
		this.context = context;
		getLocation();
	}

	private void getLocation() {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Without a location service the tracker stays unable to locate, at 0.0, 0.0.
		if (locationManager == null)
			return;
		Location best = null;
		// GPS is checked first, but the order decides nothing: the fix with the larger getTime
		// wins. For example, a network fix from one minute ago beats a GPS fix from ten minutes
		// ago.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				if (!locationManager.isProviderEnabled(provider))
					continue;
				canGetLocation = true;
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime()))
					best = location;
			} catch (SecurityException e) {
				// no location permission: this provider gives nothing
			} catch (IllegalArgumentException e) {
				// the device has no such provider
			}
		}
		if (best != null) {
			latitude = best.getLatitude();
			longitude = best.getLongitude();
		}
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	/** Latitude of the last known position, 0.0 when none is known. */
	public double getLatitude() {
		return latitude;
	}

	/** Longitude of the last known position, 0.0 when none is known. */
	public double getLongitude() {
		return longitude;
	}

	/** Asks the user to switch location on; Settings opens the system location settings. */
	public void showSettingsAlert() {
		new AlertDialog.Builder(context)
				.setTitle(errorAlertTitle)
				.setMessage(errorAlertText)
				.setPositiveButton(R.string.location_settings, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton(R.string.Cancel, null)
				.show();
	}
}
