/*
 * Reads the sticky battery broadcast and turns its status and plug extras into two flags.
 */
package com.power.battery.status;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Charge state from the sticky ACTION_BATTERY_CHANGED broadcast.
 */
public class BatteryInfo {

	private static Intent getBatteryIntent(Context context) {
		// A null receiver registers nothing; the call just returns the sticky intent, or null if
		// none exists.
		return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	/** Charging or full. */
	public static boolean isChargingState(Context context) {
		Intent intent = getBatteryIntent(context);
		// No intent or no extra falls to BATTERY_STATUS_UNKNOWN, which counts as not charging.
		int status = intent == null ? BatteryManager.BATTERY_STATUS_UNKNOWN
				: intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
		return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
	}

	/** Plugged into AC, USB or a wireless charger. */
	public static boolean isPowerConnected(Context context) {
		Intent intent = getBatteryIntent(context);
		return intent != null && intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
	}
}
