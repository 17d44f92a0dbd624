/*
 * An abstract frame layout for an overlay: callers use isVisible, show and hide, which forward to
 * the subclass's showLayout and hideLayout and fill the callback slot they don't take with null.
 */
package com.garnolia.launcher.miui.launcher.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A layout shown over the home screen; subclasses animate showLayout and hideLayout.
 */
public abstract class OverlayLayout extends FrameLayout {

	public OverlayLayout(Context context) {
		super(context);
	}

	public OverlayLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OverlayLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only VISIBLE counts, so INVISIBLE and GONE both report false.
	 */
	public boolean isVisible() {
		return getVisibility() == VISIBLE;
	}

	/**
	 * show passes no completion callback, and hide passes no before-callback.
	 */
	public void show(boolean animate) {
		showLayout(animate, null);
	}

	public void hide(Runnable after) {
		hideLayout(null, after);
	}

	protected abstract void showLayout(boolean animate, Runnable after);

	protected abstract void hideLayout(Runnable before, Runnable after);

	protected abstract void onHidden();
}
