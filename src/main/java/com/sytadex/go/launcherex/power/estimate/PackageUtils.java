/*
 * Reports whether the package manager knows a package name, giving false when the lookup throws
 * NameNotFoundException or any other exception.
 */
package com.sytadex.go.launcherex.power.estimate;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {

	/**
	 * 检测包是否已经安装
	 * 
	 * @param context
	 * @param packageName
	 * @return 是否已经安装
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		boolean booInstalled = false;
		
		try {
			PackageManager pm = context.getPackageManager();
			// Flags 0 asks only for basic package info; a null context throws inside the try and
			// ends as false.
			PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
			if (packageInfo != null) {
				booInstalled = true;
			} else {
				booInstalled = false;
			}
		} catch (PackageManager.NameNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
		return booInstalled;
	}
}
