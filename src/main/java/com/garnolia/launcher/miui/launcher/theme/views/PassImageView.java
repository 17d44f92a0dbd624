/*
 * An ImageView that gives press feedback by lowering its whole alpha instead of swapping
 * drawables.
 */
package com.garnolia.launcher.miui.launcher.theme.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PassImageView extends ImageView {

	/**
	 * Alpha used while the view is pressed, which is 40% opacity.
	 */
	public static final float PRESS_ALPHA = 0.4f;

	public PassImageView(Context context) {
		super(context);
	}

	public PassImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PassImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	// Dim the image while it is pressed
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// This runs on every drawable state change, so alpha goes back to 1 when the press ends; a
		// disabled view never dims.
		if ((isPressed()) && (isEnabled()))
			setAlpha(PRESS_ALPHA);
		else
			setAlpha(1.0F);
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		if (!isInEditMode()) {
		}
	}
}
