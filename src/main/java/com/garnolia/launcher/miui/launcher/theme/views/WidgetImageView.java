/*
 * An ImageView whose height comes from its measured width at a fixed ratio, whatever height the
 * parent offers.
 */
package com.garnolia.launcher.miui.launcher.theme.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WidgetImageView extends ImageView {

	public WidgetImageView(Context context) {
		super(context);
	}

	public WidgetImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WidgetImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	// Height follows the measured width at a fixed aspect ratio
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measuredWidth = getMeasuredWidth();
		// For example, a width of 720 gives 720 × 0.2639 = 190.008, truncated to 190 pixels.
		setMeasuredDimension(measuredWidth, (int) (measuredWidth * 0.2639F));
	}
}
