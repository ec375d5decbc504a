/*
 * Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services, which no
 * package registry reachable here serves): the result codes that GooglePlayServicesUtil's
 * stand-in returns and the code compares against.
 */
package com.google.android.gms.common;

/**
 * Holds only two result codes and cannot be built, unlike the library class, which has instances.
 */
public class ConnectionResult {

	/** Google Play services is there and up to date. */
	public static final int SUCCESS = 0;

	/** Google Play services is missing on this device. */
	public static final int SERVICE_MISSING = 1;

	private ConnectionResult() {
	}
}
