package com.melvozo.singleselector;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvozo.singleselector.entry.Image;

import java.util.ArrayList;

/**
 * Shows or hides the scroll hint; when scrolling stops, recomputes the adapter's selected
 * positions.
 */
final class ImageProductionActivity$12
	extends RecyclerView.OnScrollListener {
	final ImageProductionActivity activity;
	
	ImageProductionActivity$12(ImageProductionActivity owner) {
		super();
		activity = owner;
	}
	
	@Override
	public final void onScrollStateChanged(RecyclerView recyclerView, int newState)
	{
		int firstPosition = activity.layoutManager.findFirstVisibleItemPosition();
		int lastPosition = activity.layoutManager.findLastVisibleItemPosition();
		switch (newState)
		{
			// 0 is SCROLL_STATE_IDLE, 1 dragging, 2 settling.
			case 0:
			{
				if (firstPosition == 0) {
					activity.scrollHint.setVisibility(View.GONE);
				} else if (lastPosition > 10) {
					activity.scrollHint.setVisibility(View.VISIBLE);
					// Cancelled by nothing, so a later scroll may show the hint only for it to
					// vanish early.
					activity.scrollHint.postDelayed(new ImageProductionActivity$12$1(this), 3500L);
				}
				ArrayList<Integer> positions = new ArrayList<>();
				ArrayList<String> paths = new ArrayList<>();
				ArrayList<Image> items = activity.adapter.items;
				if ((items != null) && (items.size() > 0))
				{
					for (Image image : items) {
						paths.add(image.path);
					}
					int pathCount = paths.size();
					// Map the selected images to their positions in the current list
					ArrayList<Image> selectedImages = activity.adapter.selectedImages;
					if ((selectedImages != null) && (selectedImages.size() > 0))
					{
						int selectedCount = selectedImages.size();
						int i = 0;
						// Positions follow selectedImages order, and a path listed twice adds
						// every matching index: selected [b] in [a, b, b] gives [1, 2].
						while (i < selectedCount)
						{
							String path = selectedImages.get(i).path;
							for (int k = 0; k < pathCount; k++) {
								if (paths.get(k).equals(path)) {
									positions.add(Integer.valueOf(k));
								}
							}
							i++;
						}
					}
					// Replaced only when items is non-empty; no selection yields an empty list.
					activity.adapter.selectedPositions = positions;
				}
				break;
			}
			case 1:
				if (firstPosition == 0) {
					activity.scrollHint.setVisibility(View.GONE);
				} else {
					activity.scrollHint.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				if (firstPosition == 0) {
					activity.scrollHint.setVisibility(View.GONE);
				} else {
					activity.scrollHint.setVisibility(View.VISIBLE);
				}
		}
	}
	
	@Override
	public final void onScrolled(RecyclerView recyclerView, int dx, int dy)
	{
		// Any vertical movement shows the hint; horizontal-only scrolls do not.
		if (Math.abs(dy) > 0) {
			activity.scrollHint.setVisibility(View.VISIBLE);
		}
	}
}
