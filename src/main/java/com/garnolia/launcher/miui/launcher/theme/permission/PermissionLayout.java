/*
 * Checks and requests READ_CONTACTS for search; the request carries REQUEST_SEARCH so the
 * activity's permission result callback can tell its answer apart.
 */
package com.garnolia.launcher.miui.launcher.theme.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * The runtime permission that lets search read the contacts.
 */
public class PermissionLayout {

	public static final int REQUEST_SEARCH = 11;

	public static boolean hasSearchPermission(Context context) {
		return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
	}

	public static void requestSearchPermission(Activity activity) {
		// Returns at once; the user's answer arrives later in the activity's callback.
		ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.READ_CONTACTS}, REQUEST_SEARCH);
	}
}
