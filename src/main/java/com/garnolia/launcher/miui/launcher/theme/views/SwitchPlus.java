/*
 * A Switch that tints its thumb and track to match the checked state each time setChecked runs.
 * When on, both parts are green; when off, the thumb is light grey over a black track.
 */
package com.garnolia.launcher.miui.launcher.theme.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchPlus extends Switch {

	public SwitchPlus(Context context) {
		super(context);
	}

	public SwitchPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwitchPlus(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// CompoundButton.toggle calls setChecked, so user taps also pass through here and update
		// the tint.
		changeColor(checked);
	}

	private void changeColor(boolean checked) {
		// getThumbDrawable and getTrackDrawable need API 16, so older releases keep the default
		// colours.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			int thumbColor;
			int trackColor;
			if (checked) {
				thumbColor = trackColor = 0xff4caf50;
			} else {
				thumbColor = Color.argb(255, 236, 236, 236);
				trackColor = Color.argb(255, 0, 0, 0);
			}
				try {
					// MULTIPLY scales each colour channel of the drawable by the tint, so white
					// areas take the tint exactly.
					getThumbDrawable().setColorFilter(thumbColor,
							PorterDuff.Mode.MULTIPLY);
					getTrackDrawable().setColorFilter(trackColor,
							PorterDuff.Mode.MULTIPLY);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
		}
	}
}
