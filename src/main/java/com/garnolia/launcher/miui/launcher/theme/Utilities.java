package com.garnolia.launcher.miui.launcher.theme;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.garnolia.launcher.miui.launcher.theme.themehelper.UiUtils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Small helpers shared by the launcher's screens.
 */
public final class Utilities {

	public static boolean isPackageInstalled(Context context, String packageName) {
		return UiUtils.isPackageInstalled(packageName, context.getPackageManager());
	}

	/** The launcher's page in the installed Facebook app. */
	public static void openFacebookApp(Context context) {
		// The page URL is appended after href= without encoding. setPackage pins the intent to the
		// Facebook app, so startActivity throws ActivityNotFoundException when that app is absent
		// instead of resolving elsewhere.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href="
				+ context.getString(R.string.facebook_page_url))).setPackage("com.facebook.katana");
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			openFbInBrowser(context);
		}
	}

	public static void openFbInBrowser(Context context) {
		startActivitySafely(context, new Intent(Intent.ACTION_VIEW,
				Uri.parse(context.getString(R.string.facebook_page_url))));
	}

	/** Starts the intent; a missing target gives a toast instead of a crash. */
	public static boolean startActivitySafely(Context context, Intent intent) {
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			// Returning false lets callers such as Results.Result.launch skip their follow-up
			// work.
			Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/**
	 * True on API 21 and above.
	 */
	public static boolean isLlpOrAbove() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	/**
	 * Null is ignored and a failing close is swallowed, so this can sit in a finally block.
	 */
	public static void closeSilently(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
