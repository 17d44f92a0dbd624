package com.melvozo.singleselector;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

/**
 * Back action: leaves preview mode if active, otherwise broadcasts and may finish.
 */
final class ImageProductionActivity$10
	implements View.OnClickListener {
	final ImageProductionActivity activity;
	
	ImageProductionActivity$10(ImageProductionActivity owner) {
		activity = owner;
	}
	
	@Override
	public final void onClick(View view)
	{
		if (activity.isPreviewMode)
		{
			activity.hintView.setVisibility(View.VISIBLE);
			// The page change to item 1 posts a runnable that restores full alpha 150 ms later.
			activity.hintView.setAlpha(0.0F);
			activity.viewPager.setCurrentItem(1);
			activity.isPreviewMode = false;
			activity.viewPager.setIsCanScroll(true);
			activity.titleView.setText(activity.getResources().getString(R.string.image));
			// Makes the next selection of page 0 load a folder once.
			activity.pendingFolderLoad = true;
		}
		else if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("notification", false))
		{
			// With notification on, the activity stays open.
			Intent intent = new Intent("start_main_activity");
			activity.sendBroadcast(intent);
		}
		else
		{
			activity.sendBroadcast(new Intent("finish_production_activity"));
			activity.finish();
			// Must follow finish() directly: no enter animation, custom exit.
			activity.overridePendingTransition(0, R.anim.activity_out);
			if (!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("new_user_statistics", true)) {}
		}
	}
}
