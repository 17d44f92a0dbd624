/*
 * A TextView whose height is always 1.3 times its measured width, whatever height the parent
 * offers.
 */
package com.garnolia.launcher.miui.launcher.theme.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SettingTopView extends TextView {

	public SettingTopView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public SettingTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SettingTopView(Context context) {
		super(context);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The int cast truncates, so a width of 101 gives a height of 131 (from 131.3).
		setMeasuredDimension(getMeasuredWidth(),
				(int) (1.3F * getMeasuredWidth()));
	}

}
