/*
 * The static listener doubles as the registered flag: init returns at once while it is set, and it
 * is cleared again when registration throws, so a later init can retry.
 */
package com.melvedex.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Keeps the device's last GPS fix. init may be called any number of times; the listener is
 * registered once, and only when the location permission is granted.
 */
public class LocationUpdate {

	private static LocationListener listener;
	private static Location lastLocation;

	public static void init(Activity activity) {
		if (listener != null)
			return;
		// Without the fine-location grant nothing is registered and listener stays null, so the
		// next call checks again.
		if (activity.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			System.out.println("LocationUpdate: no location permission");
			return;
		}
		LocationManager manager = (LocationManager) activity.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
		listener = new LocationListener() {
			public void onLocationChanged(Location location) {
				lastLocation = location;
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onProviderDisabled(String provider) {
			}
		};
		try {
			// Seeds the fix with the last known GPS location, which can be null, before any update
			// arrives.
			lastLocation = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			// Asks for a minimum time of 60000 ms and a minimum distance of 100 m between updates.
			manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 100, listener);
		} catch (SecurityException e) {
			listener = null;
			System.out.println("LocationUpdate: " + e);
		}
	}
}
