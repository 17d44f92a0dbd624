/*
 * Builds a sorted list of search results from every activity matching MAIN/LAUNCHER, skipping
 * packages in SearchPref's hidden set. SearchDataUtils runs load in the background and keeps the
 * provider. Searchers then read getApps or look up one app with find. The list is returned by
 * reference, so every caller sees the same instance.
 */
package com.garnolia.launcher.miui.launcher.theme.fastsearch.provider;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.garnolia.launcher.miui.launcher.theme.pref.SearchPref;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * The launchable apps, by label, less those hidden in settings.
 */
public class AppProvider {

	private final Context mContext;
	/**
	 * load appends here without clearing, and SearchDataUtils creates a fresh provider for each
	 * load.
	 */
	private final ArrayList<Results.Result> mApps = new ArrayList<Results.Result>();
	private boolean mLoaded;

	public AppProvider(Context context) {
		mContext = context;
	}

	/** Reads the apps; runs off the main thread. */
	public AppProvider load() {
		PackageManager pm = mContext.getPackageManager();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Set<String> hidden = SearchPref.get(mContext).getHiddenApps();
		for (ResolveInfo info : pm.queryIntentActivities(main, 0)) {
			ComponentName component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
			// Hiding is per package: one hidden name drops all launcher activities of that
			// package.
			if (hidden.contains(component.getPackageName())) {
				continue;
			}
			mApps.add(new Results.Result(String.valueOf(info.loadLabel(pm)), component));
		}
		// The Collator orders labels by the default locale's rules rather than by raw char codes.
		final Collator collator = Collator.getInstance();
		Collections.sort(mApps, new Comparator<Results.Result>() {
			public int compare(Results.Result a, Results.Result b) {
				return collator.compare(a.getLabel(), b.getLabel());
			}
		});
		// Set last, so isLoaded turns true only once the list is filled and sorted.
		mLoaded = true;
		return this;
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	public List<Results.Result> getApps() {
		return mApps;
	}

	/**
	 * Linear scan by component equality; it returns null for an app that is hidden, uninstalled or
	 * not yet loaded.
	 */
	public Results.Result find(ComponentName component) {
		for (Results.Result app : mApps) {
			if (app.getComponent().equals(component)) {
				return app;
			}
		}
		return null;
	}
}
