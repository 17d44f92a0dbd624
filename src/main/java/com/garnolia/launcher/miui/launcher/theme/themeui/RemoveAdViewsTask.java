/*
 * Runnable that empties the given banner container by removing all its child views; the stored
 * listener is kept but never read here.
 */
package com.garnolia.launcher.miui.launcher.theme.themeui;

import android.widget.FrameLayout;

class RemoveAdViewsTask implements Runnable {
    final AdFailureListener listener;
    private final FrameLayout adContainer;

    RemoveAdViewsTask(AdFailureListener adFailureListener, FrameLayout frameLayout) {
        this.listener = adFailureListener;
        this.adContainer = frameLayout;
    }

    public void run() {
        this.adContainer.removeAllViews();
    }
}
