/*
 * Reports the global automatic sync switch that applies to all accounts.
 */
package com.device.state.sync;

import android.content.ContentResolver;
import android.content.Context;

public class AutoSyncChecker {

	public static boolean isAutoSyncEnabled(Context context) {
		return ContentResolver.getMasterSyncAutomatically();
	}
}
