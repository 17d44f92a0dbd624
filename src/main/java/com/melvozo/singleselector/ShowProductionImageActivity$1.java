package com.melvozo.singleselector;

import com.common.base.AppInfo;
import com.common.base.util.AppUtils;

import java.util.ArrayList;

/**
 * Background task that rebuilds the shared installed-app list and sets the activity's per-app
 * flags. The flags are only ever set to true here and never reset.
 */
final class ShowProductionImageActivity$1 implements Runnable {
    final ShowProductionImageActivity activity;

    ShowProductionImageActivity$1(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ShowProductionImageActivity activity = this.activity;
        // The old list is emptied before being replaced, so anything still holding it sees it
        // cleared.
        if (AppUtils.installedApps != null && AppUtils.installedApps.size() > 0) {
            AppUtils.installedApps.clear();
        }
        if ((AppUtils.installedApps = AppUtils.getInstalledApps(activity.getApplicationContext())).size() > 0) {
            for (AppInfo info : (ArrayList<AppInfo>) AppUtils.installedApps) {
                // This is a substring match, so any package name that contains the id also counts.
                if (info.packageName.contains("com.facebook.katana")) {
                    activity.facebookInstalled = true;
                }
                if (info.packageName.contains("com.instagram.android")) {
                    activity.instagramInstalled = true;
                }
                if (info.packageName.contains("com.twitter.android")) {
                    activity.twitterInstalled = true;
                }
                if (info.packageName.contains("com.whatsapp")) {
                    activity.whatsappInstalled = true;
                }
                if (info.packageName.contains("com.linkedin.android")) {
                    activity.linkedinInstalled = true;
                }
            }
        }
    }
}
