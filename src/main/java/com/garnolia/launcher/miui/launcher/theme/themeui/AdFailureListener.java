package com.garnolia.launcher.miui.launcher.theme.themeui;

import android.widget.FrameLayout;

/**
 * Pairs the activity with its banner container so a failed ad load can empty the container.
 */
class AdFailureListener {
    final ThemeProfileActivity activity;
    private final FrameLayout adContainer;

    AdFailureListener(ThemeProfileActivity themeProfileActivity, FrameLayout frameLayout) {
        this.activity = themeProfileActivity;
        this.adContainer = frameLayout;
    }

    static ThemeProfileActivity getActivity(AdFailureListener adFailureListener) {
        return adFailureListener.activity;
    }

    // Clears the banner container on the UI thread when no ad could be loaded.
    public void failedToReceiveAd(int i) {
        this.activity.runOnUiThread(new RemoveAdViewsTask(this, this.adContainer));
    }
}
