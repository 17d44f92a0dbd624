package com.melvozo.singleselector;

import android.view.View;

/**
 * Hides the scroll hint again 3.5 s after an idle scroll showed it.
 */
final class ImageProductionActivity$12$1
	implements Runnable {
	final ImageProductionActivity$12 parent;
	
	ImageProductionActivity$12$1(ImageProductionActivity$12 scrollListener) {
		parent = scrollListener;
	}
	
	@Override
	public final void run()
	{
		parent.activity.scrollHint.setVisibility(View.GONE);
	}
}
