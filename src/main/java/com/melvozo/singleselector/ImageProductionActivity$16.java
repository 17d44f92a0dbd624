package com.melvozo.singleselector;

import android.view.View;

import com.melvozo.singleselector.entry.Image;

import java.util.ArrayList;

final class ImageProductionActivity$16
	implements View.OnClickListener {
	final ImageProductionActivity activity;
	
	ImageProductionActivity$16(ImageProductionActivity owner) {
		activity = owner;
	}
	
	@Override
	public final void onClick(View view)
	{
		if (activity.adapter != null)
		{
			ArrayList<Image> items = activity.adapter.items;
			// A null item list does nothing.
			if (items == null) {
				return;
			}
			// Above 10 items scrollToPosition(10) comes before smoothScrollToPosition(0); a null thumbBar skips both.
			if (items.size() > 10)
			{
				if (activity.thumbBar != null)
				{
					activity.thumbBar.scrollToPosition(10);
					activity.thumbBar.smoothScrollToPosition(0);
				}
			}
			else if (activity.thumbBar != null) {
				activity.thumbBar.smoothScrollToPosition(0);
			}
		}
	}
}
