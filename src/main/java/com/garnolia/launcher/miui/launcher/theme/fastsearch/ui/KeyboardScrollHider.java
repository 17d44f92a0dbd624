package com.garnolia.launcher.miui.launcher.theme.fastsearch.ui;

import android.support.v7.widget.RecyclerView;

/**
 * Hides the keyboard as soon as the user drags the result list.
 */
public class KeyboardScrollHider extends RecyclerView.OnScrollListener {

	public interface KeyboardHandler {
		void hideKeyboard();
	}

	private final KeyboardHandler mHandler;
	private final BlockableListView mList;

	/** pullEffect, the edge below the list, needs nothing from here. */
	public KeyboardScrollHider(KeyboardHandler handler, BlockableListView list, BottomPullEffectView pullEffect) {
		mHandler = handler;
		mList = list;
	}

	public void start() {
		mList.addOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
			mHandler.hideKeyboard();
		}
	}
}
