/*
 * A HelveticaTextView whose height is always 0.9 times its measured width, whatever height the
 * parent offers.
 */
package com.garnolia.launcher.miui.launcher.theme.views;

import android.content.Context;
import android.util.AttributeSet;

public class SettingSquareView extends HelveticaTextView {
	public SettingSquareView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public SettingSquareView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SettingSquareView(Context context) {
		super(context);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The int cast truncates, so a width of 101 gives a height of 90 (from 90.9).
		setMeasuredDimension(getMeasuredWidth(),
				(int) (0.9F * getMeasuredWidth()));
	}
}
