/*
 * A row of trending keywords under the search field. create must run first to bind the launcher
 * and the keyword container. bind then hides the layout if trends are off in NewsDbHelper, or
 * fetches the keywords from FeedService on a pool thread and rebuilds the row. The layout shows
 * only when at least one keyword arrives; a failed fetch returns FeedService's empty list and so
 * hides it.
 */
package com.garnolia.launcher.miui.launcher.theme.feed;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnolia.launcher.miui.launcher.theme.LauncherActivity;
import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.feed.model.Trending;
import com.garnolia.launcher.miui.launcher.theme.feed.request.FeedService;
import com.garnolia.launcher.miui.launcher.theme.feed.request.NewsDbHelper;

import java.util.List;

/**
 * The feed server's trending keywords under the search field, shown while the trends card is on.
 * A tap opens the keyword.
 */
public class HotSearchLayout extends LinearLayout {

	private LauncherActivity mLauncher;
	private LinearLayout mKeywords;

	public HotSearchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void create(LauncherActivity launcher) {
		mLauncher = launcher;
		// The container is looked up among this layout's children, so create must follow
		// inflation; bind before create would pass a null launcher to NewsDbHelper.
		mKeywords = (LinearLayout) findViewById(R.id.hot_search_keywords);
	}

	/** Fetches the keywords off the main thread and shows them. */
	public void bind() {
		if (!NewsDbHelper.showTrends(mLauncher)) {
			setVisibility(GONE);
			return;
		}
		new AsyncTask<Void, Void, List<Trending>>() {
			@Override
			protected List<Trending> doInBackground(Void... params) {
				return FeedService.getInstance().getTrendings(mLauncher);
			}

			@Override
			protected void onPostExecute(List<Trending> trendings) {
				// Clearing first makes a repeated bind replace the keywords instead of appending
				// to them.
				mKeywords.removeAllViews();
				for (final Trending trending : trendings) {
					// Inflated against the container without attaching, so item_hot_search's
					// layout params apply; its root must be a TextView.
					TextView keyword = (TextView) LayoutInflater.from(getContext())
							.inflate(R.layout.item_hot_search, mKeywords, false);
					keyword.setText(trending.getKeyword());
					keyword.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							BrowserActivity.openKeyword(mLauncher, trending);
						}
					});
					mKeywords.addView(keyword);
				}
				setVisibility(trendings.isEmpty() ? GONE : VISIBLE);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
