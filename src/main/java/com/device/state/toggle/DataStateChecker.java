package com.device.state.toggle;

import android.content.Context;
import android.provider.Settings;

public class DataStateChecker {

	/** The mobile data switch ("mobile_data" in the global settings). */
	public static boolean isEnabled(Context context) {
		return Settings.Global.getInt(context.getContentResolver(), "mobile_data", 0) == 1;
	}
}
