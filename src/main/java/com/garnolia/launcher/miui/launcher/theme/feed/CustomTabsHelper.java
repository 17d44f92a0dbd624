package com.garnolia.launcher.miui.launcher.theme.feed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsIntent;

import java.util.ArrayList;
import java.util.List;

public class CustomTabsHelper {

	/**
	 * Opens the URL in a custom tab of the first browser that offers the custom-tabs service;
	 * false when none does.
	 */
	public static boolean openCustomTab(Activity activity, CustomTabsIntent customTabsIntent, Uri uri) {
		List<String> browsers = new ArrayList<String>();
		for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(
				new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), 0)) {
			browsers.add(info.activityInfo.packageName);
		}
		String packageName = CustomTabsClient.getPackageName(activity, browsers);
		if (packageName == null) {
			return false;
		}
		customTabsIntent.intent.setPackage(packageName);
		customTabsIntent.launchUrl(activity, uri);
		return true;
	}
}
