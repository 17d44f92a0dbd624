/*
 * Reads the global airplane mode setting; missing counts as off, any nonzero value as on.
 */
package com.device.state.toggle;

import android.content.Context;
import android.provider.Settings;

public class AirplaneModeChecker {

	public static boolean isAirplaneModeOn(Context context) {
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}
}
