/*
 * Queries the system for running processes and services and for activities that answer the home
 * intent, and checks whether a package appears in such a resolved-activity list. Each method
 * catches failures from the system services and returns zero, null or false instead of throwing.
 */
package com.sytadex.go.launcherex.power.estimate;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.List;

public class AppTaskUtils {

	/**
	 * Adds the running app processes to at most 100 running services; if the process query fails
	 * or returns null the result is 0, even when services were found.
	 */
	public static int countRunningTasks(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> apps = null;
		List<ActivityManager.RunningServiceInfo> services = null;
		int count = 0;
		try {
			apps = manager.getRunningAppProcesses();
			services = manager.getRunningServices(100);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
		}
		if (apps == null) {
			count = 0;
		} else {
			// A list of four or fewer processes is replaced by ProcUtil's result; if that is null,
			// only the services are counted.
			if (apps.size() <= 4) {
				apps = ProcUtil.getRunningAppProcessInfos(context);
			}

			if (apps != null)
				count += apps.size();

			if (services != null)
				count += services.size();
		}

		return count;
	}

	/**
	 * Resolves activities for MAIN with both the HOME and DEFAULT categories and flags 0; returns
	 * null when the query throws.
	 */
	public static List<ResolveInfo> queryHomeActivities(Context context) {
		PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		List<ResolveInfo> apps = null;

		try {
			apps = packageManager.queryIntentActivities(intent, 0);
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
		}
		return apps;
	}

	/**
	 * Linear scan that returns true at the first entry whose package name equals packageName
	 * exactly; null entries or fields are skipped, and a null list or empty name gives false.
	 */
	public static boolean containsPackage(List<ResolveInfo> dataSet, String packageName) {
		boolean boo = false;
		if (dataSet == null || TextUtils.isEmpty(packageName))
			return boo;

		for (int i = 0; i < dataSet.size(); i++) {
			ResolveInfo info = dataSet.get(i);
			if (info != null && info.activityInfo != null && info.activityInfo.packageName != null
					&& info.activityInfo.packageName.equals(packageName))
				return true;
		}

		return boo;
	}
}
