package com.melvozo.singleselector;

import android.view.View;

import com.melvozo.singleselector.adapter.TimelineAdapter;

final class ImageProductionActivity$3
	implements TimelineAdapter.SelectionListener {
	final ImageProductionActivity activity;
	
	ImageProductionActivity$3(ImageProductionActivity owner) {
		activity = owner;
	}
	
	@Override
	public final void onSelectionCountChanged(int count)
	{
		// A positive count shows the action views and bottom bar and hides the hint panel; zero or
		// less only resets the text, leaving those views as they were.
		if (count > 0)
		{
			activity.actionViewOne.setVisibility(View.VISIBLE);
			activity.actionViewTwo.setVisibility(View.VISIBLE);
			activity.actionViewThree.setVisibility(View.VISIBLE);
			activity.selectedCountView.setText(count + " " + activity.getResources().getString(R.string.image_selected));
			activity.bottomBar.setVisibility(View.VISIBLE);
			activity.hintPanel.setVisibility(View.GONE);
		}
		else
		{
			activity.selectedCountView.setText("0 " + activity.getResources().getString(R.string.image_selected));
		}
	}
}
