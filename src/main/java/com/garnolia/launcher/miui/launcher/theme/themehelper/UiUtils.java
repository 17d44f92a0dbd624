/*
 * Reports whether the PackageManager knows a package; only NameNotFoundException is turned into
 * false.
 */
package com.garnolia.launcher.miui.launcher.theme.themehelper;

import android.content.pm.PackageManager;

public class UiUtils {

    public static boolean isPackageInstalled(String packageName, PackageManager pm) {
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
