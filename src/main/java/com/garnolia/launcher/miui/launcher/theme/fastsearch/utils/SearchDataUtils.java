package com.garnolia.launcher.miui.launcher.theme.fastsearch.utils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.garnolia.launcher.miui.launcher.theme.fastsearch.FastSearchLayout;
import com.garnolia.launcher.miui.launcher.theme.fastsearch.provider.AppProvider;

/**
 * Holds the search data (the apps) and loads it in the background, sending START_LOAD before and
 * LOAD_OVER, then FULL_LOAD_OVER after.
 */
public class SearchDataUtils {

	private static SearchDataUtils sInstance;

	private final Context mContext;
	private AppProvider mAppProvider;
	private AsyncTask<Void, Void, AppProvider> mLoader;

	private SearchDataUtils(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized void initInstance(Context context) {
		get(context).reInitIfNot(context);
	}

	public static synchronized SearchDataUtils get(Context context) {
		if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
			sInstance = new SearchDataUtils(context);
		}
		return sInstance;
	}

	/** Loads the apps unless they are loaded or loading. */
	public void reInitIfNot(Context context) {
		if (mLoader != null || mAppProvider != null) {
			return;
		}
		send(FastSearchLayout.START_LOAD);
		mLoader = new AsyncTask<Void, Void, AppProvider>() {
			@Override
			protected AppProvider doInBackground(Void... params) {
				return new AppProvider(mContext).load();
			}

			@Override
			protected void onPostExecute(AppProvider provider) {
				mLoader = null;
				mAppProvider = provider;
				send(FastSearchLayout.LOAD_OVER);
				send(FastSearchLayout.FULL_LOAD_OVER);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public AppProvider getAppProvider() {
		return mAppProvider;
	}

	/** Drops the loaded apps (and a running load), so the next reInitIfNot loads them afresh. */
	public void disconnectAll() {
		if (mLoader != null) {
			mLoader.cancel(true);
			mLoader = null;
		}
		mAppProvider = null;
	}

	private void send(String action) {
		mContext.sendBroadcast(new Intent(action).setPackage(mContext.getPackageName()));
	}
}
