package com.garnolia.launcher.miui.launcher.theme.fastsearch.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The list of search results; KeyboardScrollHider watches its scrolling.
 */
public class BlockableListView extends RecyclerView {

	public BlockableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
