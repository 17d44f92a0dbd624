/*
 * Wraps each package the package manager reports in an AppInfo, one per package, in the manager's
 * order.
 */
package com.common.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.common.base.AppInfo;

import java.util.ArrayList;

public class AppUtils {
    public static ArrayList<AppInfo> installedApps;

    /**
     * The packages installed on the device, read from the package manager.
     */
    public static ArrayList<AppInfo> getInstalledApps(Context context) {
        ArrayList<AppInfo> apps = new ArrayList<>();
        // Flags 0 asks for no extra package details, since only the package name is kept.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            apps.add(new AppInfo(info.packageName));
        }
        return apps;
    }
}
