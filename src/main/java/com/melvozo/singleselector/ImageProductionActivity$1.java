package com.melvozo.singleselector;

import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.melvozo.singleselector.data.GalleryStore;
import com.melvozo.singleselector.entry.Folder;

/**
 * Page listener: page 0 runs the deferred folder load and stores the title, other pages hide the
 * scroll hint.
 */
final class ImageProductionActivity$1
	implements ViewPager.OnPageChangeListener {
	final ImageProductionActivity activity;
	
	ImageProductionActivity$1(ImageProductionActivity owner) {
		activity = owner;
	}
	
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
	
	@Override
	public final void onPageSelected(int position)
	{
		if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("new_user_statistics", true)) {
			ImageProductionActivity statsActivity = activity;
		}
		Object value;
		if (position == 0) {
			// Runs once per request: the back button sets pendingFolderLoad, and it is cleared
			// here after loading.
			if ((activity.pendingFolderLoad) && (activity.folders != null) && (activity.folders.size() > 0))
			{
				if (activity.thumbBar != null) {
					activity.thumbBar.setAlpha(0.0F);
				}
				ImageProductionActivity.access$4400(activity, (Folder)activity.folders.get(1));
				activity.pendingFolderLoad = false;
			}
			if (activity.titleView != null)
			{
				value = activity.titleView.getText().toString();
				// An empty title leaves the previously stored GalleryStore.name unchanged.
				if (!TextUtils.isEmpty((CharSequence)value)) {
					GalleryStore.name = ((String)value);
				}
			}
		}
		else
		{
			if (activity.scrollHint != null) {
				activity.scrollHint.setVisibility(View.GONE);
			}
			// new Handler() binds to the calling thread's looper, here the UI thread, so the
			// fade-in runs there.
			value = new Handler();
			// Fade the hint back in shortly after leaving the first page
			((Handler)value).postDelayed(new ImageProductionActivity$1$1(this), 150L);
		}
	}
	
	@Override
	public final void onPageScrollStateChanged(int state)
	{
		// State 0 is SCROLL_STATE_IDLE: once the pager settles in preview mode, swiping is locked
		// again.
		if ((state == 0) && (activity.isPreviewMode)) {
			activity.viewPager.setIsCanScroll(false);
		}
	}
}
