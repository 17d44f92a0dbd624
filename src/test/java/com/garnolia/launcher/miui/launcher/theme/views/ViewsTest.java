/*
 * Checks small custom views, built directly or found inside a real activity: the typefaces the
 * text views apply, the pressed alpha of the image view, the heights three views derive when
 * measured, and the switch's tints per checked state. Each test sets up its own activity, and the
 * private helpers only read state from the views.
 */
package com.garnolia.launcher.miui.launcher.theme.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnolia.launcher.miui.launcher.theme.activities.InfoActivity;
import com.garnolia.launcher.miui.launcher.theme.utils.TypefaceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	/**
	 * Depth-first, pre-order search that returns the first view that is an instance of the type,
	 * the root included, or null when nothing in the tree matches.
	 */
	private static View findInstance(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findInstance(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void textViewsTakeTheirFonts() {
		Activity info = Robolectric.setupActivity(InfoActivity.class);
		TextView title = (TextView) findInstance(info.getWindow().getDecorView(), HelveticaTextView.class);
		assertNotNull(TypefaceHelper.get(info, "font/helveticanue.ttf"));
		assertEquals(TypefaceHelper.get(info, "font/helveticanue.ttf"), title.getTypeface());

		WeatherTextView weather = new WeatherTextView(info);
		assertNotNull(weather.getTypeface());
		assertEquals(TypefaceHelper.get(info, "font/weathericons-regular-webfont.ttf"), weather.getTypeface());
	}

	@Test
	public void passImageViewDimsWhilePressedAndEnabled() {
		// The alpha drops to PRESS_ALPHA only while the view is both pressed and enabled.
		// Disabling it while it is still pressed restores full alpha, and so does releasing it
		// once it is enabled again.
		PassImageView image = new PassImageView(Robolectric.setupActivity(Activity.class));
		image.setPressed(true);
		assertEquals(PassImageView.PRESS_ALPHA, image.getAlpha(), 0f);
		image.setEnabled(false);
		assertEquals(1f, image.getAlpha(), 0f);
		image.setEnabled(true);
		image.setPressed(false);
		assertEquals(1f, image.getAlpha(), 0f);
	}

	@Test
	public void measuredViewsKeepTheirRatios() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		LinearLayout column = new LinearLayout(activity);
		column.setOrientation(LinearLayout.VERTICAL);
		// Each view asks for a height of 50 in its layout params. Yet for the exact width of 1000
		// the expected heights are 900, 1300 and 263, so each view must compute its height from
		// its measured width and override the requested size.
		View[] views = { new SettingSquareView(activity), new SettingTopView(activity), new WidgetImageView(activity) };
		for (View v : views) {
			column.addView(v, new LinearLayout.LayoutParams(1000, 50));
		}
		// The unspecified height spec lets the column take whatever total its children report, so
		// their heights are not clipped.
		column.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		assertEquals(900, views[0].getMeasuredHeight());
		assertEquals(1300, views[1].getMeasuredHeight());
		assertEquals(263, views[2].getMeasuredHeight());
	}

	/** The tint as the drawn part holds it: the thumb's nine-patch, the track's first layer. */
	private static ColorFilter tint(Drawable d) {
		// Unwraps container drawables down to the one currently drawn, so the tint read belongs to
		// the current checked state.
		while (d.getCurrent() != d) {
			d = d.getCurrent();
		}
		if (d instanceof LayerDrawable) {
			return tint(((LayerDrawable) d).getDrawable(0));
		}
		return d instanceof NinePatchDrawable ? ((NinePatchDrawable) d).getPaint().getColorFilter() : d.getColorFilter();
	}

	@Test
	public void switchPlusTintsByState() {
		SwitchPlus sw = new SwitchPlus(Robolectric.setupActivity(Activity.class));
		sw.setChecked(true);
		// PorterDuffColorFilter compares by colour and mode, so a fresh filter equals the one the
		// switch applied.
		PorterDuffColorFilter green = new PorterDuffColorFilter(0xff4caf50, PorterDuff.Mode.MULTIPLY);
		assertEquals(green, tint(sw.getThumbDrawable()));
		assertEquals(green, tint(sw.getTrackDrawable()));
		// After the toggle the switch is unchecked, and the thumb and the track are expected to
		// carry different tints.
		sw.toggle();
		assertEquals(new PorterDuffColorFilter(Color.rgb(236, 236, 236), PorterDuff.Mode.MULTIPLY), tint(sw.getThumbDrawable()));
		assertEquals(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY), tint(sw.getTrackDrawable()));
	}
}
