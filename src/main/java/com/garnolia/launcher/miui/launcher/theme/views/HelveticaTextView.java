/*
 * A TextView that applies a bundled Helvetica font in every constructor, so views inflated from
 * XML and views made in code get the same face. init keeps the default typeface when the helper
 * returns null.
 */
package com.garnolia.launcher.miui.launcher.theme.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.garnolia.launcher.miui.launcher.theme.utils.TypefaceHelper;

public class HelveticaTextView extends TextView {

	public HelveticaTextView(Context context) {
		super(context);
		init();
	}

	public HelveticaTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HelveticaTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * The four-argument TextView constructor exists only from API 21, hence the lint suppression.
	 */
	@SuppressLint("NewApi")
	public HelveticaTextView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void init() {
		Typeface tf = TypefaceHelper.get(getContext(), "font/helveticanue.ttf");
		if (tf != null) {
			setTypeface(tf);
		}
	}

}
