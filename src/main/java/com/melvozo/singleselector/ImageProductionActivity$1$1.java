package com.melvozo.singleselector;

/**
 * Posted 150 ms after leaving page 0; restores the hint to fully opaque.
 */
final class ImageProductionActivity$1$1
	implements Runnable {
	final ImageProductionActivity$1 parent;
	
	ImageProductionActivity$1$1(ImageProductionActivity$1 pageListener) {
		parent = pageListener;
	}
	
	@Override
	public final void run()
	{
		parent.activity.hintView.setAlpha(1.0F);
	}
}
