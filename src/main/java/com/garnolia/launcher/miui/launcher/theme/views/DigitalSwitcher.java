/*
 * A TextSwitcher that acts as its own view factory and builds each digit TextView with a size,
 * colour, shadow and typeface. Text size and shadow offsets come from XML attributes in the
 * constructor. For widget instances, the text colour, shadow colour and typeface are read from the
 * theme each time makeView runs.
 */
package com.garnolia.launcher.miui.launcher.theme.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.pref.ThemePref;
import com.garnolia.launcher.miui.launcher.theme.themehelper.ThemeManager;
import com.garnolia.launcher.miui.launcher.theme.utils.TypefaceHelper;

public class DigitalSwitcher extends TextSwitcher implements ViewSwitcher.ViewFactory {

	private float mTextSize;
	/**
	 * Defaults to opaque black; a shadow colour of 0 skips the shadow layer in makeView.
	 */
	private int mShadowColor = 0xff000000;

	private int mTextColor = 0xffffffff;

	private float mShadowDx;
	private float mShadowDy;
	private float mShadowRadius;

	public Typeface mTypeface = null;

	private boolean isWidget = false;

	public DigitalSwitcher(Context context) {
		this(context, null);
	}

	public DigitalSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.DigitalSwitcher);
		// Defaults to true, so an instance without the attribute takes its colours and font from
		// the theme.
		isWidget = typedArray.getBoolean(R.styleable.DigitalSwitcher_isWidget, true);

		// getDimensionPixelOffset truncates to whole pixels; the fallback of 57 is already a pixel
		// value.
		mTextSize = typedArray.getDimensionPixelOffset(
				R.styleable.DigitalSwitcher_numberTextSize, 57);
		mShadowDx = typedArray.getDimensionPixelOffset(
				R.styleable.DigitalSwitcher_shadowDx, 0);
		mShadowDy = typedArray.getDimensionPixelOffset(
				R.styleable.DigitalSwitcher_shadowDy, 0);
		mShadowRadius = typedArray.getDimensionPixelOffset(
				R.styleable.DigitalSwitcher_shadowRadius, 0);

		typedArray.recycle();

		// ViewSwitcher.setFactory builds both child views through makeView right away, so the
		// attribute fields above must be read before this call.
		setFactory(this);
	}

	@Override
	public View makeView() {
		TextView tv = new TextView(getContext());
		// In the layout editor the theme lookups are skipped and the view shows a placeholder 0.
		if(!this.isInEditMode()){
			if(isWidget){
				mTextColor = ThemePref.get(getContext()).getClockTimeColor();
		        mShadowColor = ThemePref.get(getContext()).getClockTimeShadowColor();
		        mTypeface = ThemeManager.get().getTheme().getWidgetTypeface();
			}
		}else{
			tv.setText("0");
		}
		// The fallback font stays in mTypeface, so the second child reuses it unless a widget
		// lookup replaces it first.
		if(mTypeface == null){
			mTypeface = TypefaceHelper.get(getContext(), "font/helveticanue.ttf");
		}
		tv.setTypeface(mTypeface);
		// Size is given in raw pixels to match the pixel value read from the attributes.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		tv.setTextColor(mTextColor);
		if(mShadowColor != 0){
			tv.setShadowLayer(mShadowRadius, mShadowDx, mShadowDy, mShadowColor);
		}
		return tv;
	}

}
