package com.garnolia.launcher.miui.launcher.theme.fastsearch.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The edge below the result list, given to KeyboardScrollHider with the list.
 */
public class BottomPullEffectView extends View {

	public BottomPullEffectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
