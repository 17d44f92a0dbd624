package com.garnolia.launcher.miui.launcher.theme.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The runtime permission that lets search read the contacts.
 */
public class PermissionLayout {

	public static final int REQUEST_SEARCH = 11;

	public static boolean hasSearchPermission(Context context) {
		return context.checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
	}

	public static void requestSearchPermission(Activity activity) {
		activity.requestPermissions(new String[] {Manifest.permission.READ_CONTACTS}, REQUEST_SEARCH);
	}
}
