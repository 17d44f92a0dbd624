/*
 * Each getter fetches the sticky battery broadcast anew by registering a null receiver, which
 * returns the last broadcast without keeping a registration, and reads one extra from it, so no
 * value is cached between calls.
 */
package com.device.state.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Reads the sticky ACTION_BATTERY_CHANGED broadcast. Without one, level and temperature are 0
 * and nothing counts as charging.
 */
public class BatteryInfo {

	private static Intent getBatteryIntent(Context context) {
		return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	/** 0..100 */
	public static int getBatteryLevel(Context context) {
		Intent intent = getBatteryIntent(context);
		if (intent == null) {
			return 0;
		}
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// Scales the raw level to percent, e.g. level 45 of scale 50 gives 90; integer division
		// rounds down.
		return level * 100 / scale;
	}

	/** In tenths of a degree Celsius, e.g. 315 is 31.5 °C. */
	public static int getTemperature(Context context) {
		Intent intent = getBatteryIntent(context);
		return intent == null ? 0 : intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
	}

	public static boolean isUsbCharging(Context context) {
		// The plugged extra is compared for equality, so wireless charging or a missing broadcast
		// counts as neither USB nor AC.
		return getPlugged(context) == BatteryManager.BATTERY_PLUGGED_USB;
	}

	public static boolean isAcCharging(Context context) {
		return getPlugged(context) == BatteryManager.BATTERY_PLUGGED_AC;
	}

	private static int getPlugged(Context context) {
		Intent intent = getBatteryIntent(context);
		return intent == null ? 0 : intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
	}
}
