/*
 * AsyncTask searchers build result lists off the main thread and hand them over in onPostExecute.
 * Each reads the AppProvider that SearchDataUtils holds when the searcher is constructed, and gets
 * an empty list if none is loaded yet. onPostExecute shows either the history grid or the search
 * list and fills the adapter. It then tells the QueryInterface the result count and whether this
 * was a search, and signals that the task is done.
 */
package com.garnolia.launcher.miui.launcher.theme.fastsearch.provider;

import android.content.ComponentName;
import android.os.AsyncTask;
import android.view.View;

import com.garnolia.launcher.miui.launcher.theme.LauncherActivity;
import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.fastsearch.HistoryResultAdapter;
import com.garnolia.launcher.miui.launcher.theme.fastsearch.SearchResultAdapter;
import com.garnolia.launcher.miui.launcher.theme.fastsearch.utils.SearchDataUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Background searches over the loaded apps; the results go to an adapter and show in its list.
 */
public class Searchers {

	public static abstract class BaseSearcher extends AsyncTask<Void, Void, ArrayList<Results.Result>> {

		protected final QueryInterface mQueryInterface;
		private final SearchResultAdapter mAdapter;
		private final boolean mIsSearch;
		protected final AppProvider mApps;

		BaseSearcher(QueryInterface queryInterface, SearchResultAdapter adapter, boolean isSearch) {
			mQueryInterface = queryInterface;
			mAdapter = adapter;
			mIsSearch = isSearch;
			// Captured at construction, so a load that finishes later isn't seen by this searcher;
			// null yields no results.
			mApps = SearchDataUtils.get(queryInterface.getLauncher()).getAppProvider();
		}

		public void execute() {
			// Calling execute() with no arguments picks this overload over AsyncTask's varargs
			// execute. The thread pool lets the search run beside other tasks instead of queueing
			// on the serial default executor.
			executeOnExecutor(THREAD_POOL_EXECUTOR);
		}

		@Override
		protected void onPostExecute(ArrayList<Results.Result> results) {
			LauncherActivity launcher = mQueryInterface.getLauncher();
			// Exactly one list is visible: history_search_list for history runs, android.R.id.list
			// for queries.
			launcher.findViewById(R.id.history_search_list).setVisibility(mIsSearch ? View.GONE : View.VISIBLE);
			launcher.findViewById(android.R.id.list).setVisibility(mIsSearch ? View.VISIBLE : View.GONE);
			mAdapter.setResults(results);
			mQueryInterface.itemSizeChanged(results.size());
			mQueryInterface.updateHistory(mIsSearch);
			// resetTask comes last, after the adapter and history have been updated.
			mQueryInterface.resetTask();
		}
	}

	/** The recent apps that are still there. */
	public static class HistorySearcher extends BaseSearcher {

		private final List<ComponentName> mRecent;

		public HistorySearcher(QueryInterface queryInterface, HistoryResultAdapter adapter) {
			super(queryInterface, adapter, false);
			// The history is read on the constructing thread, not in doInBackground.
			mRecent = Results.getRecent(queryInterface.getLauncher());
		}

		@Override
		protected ArrayList<Results.Result> doInBackground(Void... params) {
			ArrayList<Results.Result> results = new ArrayList<Results.Result>();
			for (ComponentName component : mRecent) {
				// Recent apps missing from the provider, because they were uninstalled or hidden,
				// are dropped; the rest keep history order, newest first.
				Results.Result app = mApps == null ? null : mApps.find(component);
				if (app != null) {
					results.add(app);
				}
			}
			return results;
		}
	}

	/** The apps whose label holds the query, ignoring case. */
	public static class QuerySearcher extends BaseSearcher {

		private final String mQuery;

		public QuerySearcher(QueryInterface queryInterface, SearchResultAdapter adapter, String query) {
			super(queryInterface, adapter, true);
			// Example: "  Cam " becomes "cam", which matches "Camera" and "Webcam". An all-space
			// query becomes empty, and every label contains "", so every app is returned.
			mQuery = query.trim().toLowerCase(Locale.getDefault());
		}

		@Override
		protected ArrayList<Results.Result> doInBackground(Void... params) {
			ArrayList<Results.Result> results = new ArrayList<Results.Result>();
			if (mApps != null) {
				for (Results.Result app : mApps.getApps()) {
					if (app.getLabel().toLowerCase(Locale.getDefault()).contains(mQuery)) {
						results.add(app);
					}
				}
			}
			return results;
		}
	}
}
