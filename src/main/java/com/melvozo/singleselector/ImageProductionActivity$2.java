package com.melvozo.singleselector;

import com.melvozo.singleselector.adapter.TimelineAdapter;

final class ImageProductionActivity$2
	implements TimelineAdapter.ItemClickListener {
	final ImageProductionActivity activity;
	
	ImageProductionActivity$2(ImageProductionActivity owner) {
		activity = owner;
	}
	
	@Override
	public final void onItemClick(int position)
	{
		// Hands each clicked timeline position unchanged to access$4300 on the owning activity.
		ImageProductionActivity.access$4300(activity, position);
	}
}
