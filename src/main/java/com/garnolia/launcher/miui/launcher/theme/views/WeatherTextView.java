/*
 * A TextView that draws its text in a bundled weather-icon font, so the characters it is given
 * pick glyphs from that font.
 */
package com.garnolia.launcher.miui.launcher.theme.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.garnolia.launcher.miui.launcher.theme.utils.TypefaceHelper;

public class WeatherTextView extends TextView {

	public WeatherTextView(Context context) {
		super(context);

		// The icon font is set after super, so it replaces any typeface that the XML attributes
		// applied.
		setTypeface(TypefaceHelper.get(context, "font/weathericons-regular-webfont.ttf"));
	}

	public WeatherTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setTypeface(TypefaceHelper.get(context, "font/weathericons-regular-webfont.ttf"));
	}

	public WeatherTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setTypeface(TypefaceHelper.get(context, "font/weathericons-regular-webfont.ttf"));
	}

}
