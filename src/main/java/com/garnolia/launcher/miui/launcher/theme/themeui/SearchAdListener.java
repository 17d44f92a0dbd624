/*
 * Holds a search activity and an ad container. When failedToReceiveAd is called, it empties the
 * container on the UI thread, whichever thread makes the call.
 */
package com.garnolia.launcher.miui.launcher.theme.themeui;

import android.widget.FrameLayout;

class SearchAdListener {
	final SearchActivity activity;

	private final FrameLayout adParent;

	SearchAdListener(SearchActivity activity, FrameLayout adParent) {
		this.activity = activity;
		this.adParent = adParent;
	}

	public void failedToReceiveAd(int error) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				adParent.removeAllViews();
			}
		});
	}
}
