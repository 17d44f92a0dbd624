package com.garnolia.launcher.miui.launcher.theme.fastsearch.provider;

import com.garnolia.launcher.miui.launcher.theme.LauncherActivity;

/**
 * What the searchers and result adapters report to the search overlay.
 */
public interface QueryInterface {

	void launchOccurred(int index, Results.Result result);

	void itemSizeChanged(int size);

	void resetTask();

	LauncherActivity getLauncher();

	void updateHistory(boolean isSearch);
}
