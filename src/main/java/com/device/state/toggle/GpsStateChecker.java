/*
 * Reports whether the user has the GPS location provider turned on, not whether a fix is
 * available.
 */
package com.device.state.toggle;

import android.content.Context;
import android.location.LocationManager;

public class GpsStateChecker {

	public static boolean isGpsEnabled(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
}
