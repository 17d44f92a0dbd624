package com.device.state.battery;

import android.content.Context;
import android.os.BatteryManager;

public class BatteryCapacityProvider {

	/**
	 * Full capacity in mAh, from the charge counter (µAh) and the percent left; 0 when the battery
	 * service reports no percent.
	 */
	public static double getCapacity(Context context) {
		BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
		int chargeCounter = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
		int percent = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
		if (percent <= 0) {
			return 0;
		}
		return chargeCounter / 1000.0 * 100 / percent;
	}
}
