package com.melvozo.singleselector;

import android.support.v7.widget.GridLayoutManager;

final class ImageProductionActivity$17
	extends GridLayoutManager.SpanSizeLookup {
	final ImageProductionActivity activity;
	
	ImageProductionActivity$17(ImageProductionActivity owner) {
		super();
		activity = owner;
	}
	
	@Override
	public final int getSpanSize(int position)
	{
		// Items of view type 0 take four spans, all others one.
		if (activity.adapter.getItemViewType(position) == 0) {
			return 4;
		}
		return 1;
	}
}
