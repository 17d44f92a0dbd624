package com.garnolia.launcher.miui.launcher.theme.thstore;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.Utilities;

/**
 * Market pages, sharing the launcher and the installed state of theme packages.
 */
public class ThemeUtilities {

	private static final ThemeUtilities sInstance = new ThemeUtilities();

	public static ThemeUtilities get() {
		return sInstance;
	}

	/** The package's page in the market app, or on the market's web site when no market app is there. */
	public static void openMarketPackage(Context context, String packageName) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException e) {
			Utilities.startActivitySafely(context, new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
		}
	}

	public static void shareLauncher(Context context) {
		Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
				.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text,
						"https://play.google.com/store/apps/details?id=" + context.getPackageName()));
		Utilities.startActivitySafely(context,
				Intent.createChooser(share, context.getString(R.string.share_via)));
	}

	public boolean isInstalled(Context context, String packageName) {
		return Utilities.isPackageInstalled(context, packageName);
	}

	/** 0 when the package is not installed. */
	public int getVersionCode(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
