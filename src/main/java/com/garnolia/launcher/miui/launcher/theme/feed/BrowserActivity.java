/*
 * Opens a feed link either through CustomTabsHelper or, only when openCustomTab returns false, in
 * this activity, which receives the title and URL as intent extras. onCreate reads those extras,
 * titles the action bar, sets up the WebView through initView and then loads the URL. The
 * lifecycle callbacks pass pause, resume and destroy on to the WebView, and Back walks the
 * WebView's history before leaving the activity.
 */
package com.garnolia.launcher.miui.launcher.theme.feed;

import com.garnolia.launcher.miui.launcher.theme.R;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.garnolia.launcher.miui.launcher.theme.feed.model.Document;
import com.garnolia.launcher.miui.launcher.theme.feed.model.Trending;

public class BrowserActivity extends Activity {

	/**
	 * Extra keys shared by the static openers, which write them, and onCreate, which reads them
	 * back; both sides must use the same keys.
	 */
	public static String EXTRA_TITLE = "news_title";
	public static String EXTRA_URL = "news_url";

	private ProgressBar mProgress;
	private WebView mView;

	public static void openNews(Activity activity, Document document) {
		String url = document.getClickUrl();
		if (!CustomTabsHelper.openCustomTab(activity, new CustomTabsIntent.Builder().build(), Uri.parse(url))) {
			Intent intent = new Intent(activity, BrowserActivity.class);
			intent.putExtra(EXTRA_TITLE, document.getTitle());
			intent.putExtra(EXTRA_URL, document.getClickUrl());
			activity.startActivity(intent);
		}
	}

	/**
	 * Does nothing for a null item or a null or empty URL; otherwise it follows the same flow as
	 * openNews, with the keyword as the action bar title.
	 */
	public static void openKeyword(Activity activity, Trending document) {
		if (document == null) {
			return;
		}
		String url = document.getClickUrl();
		if (url == null || url.isEmpty()) {
			return;
		}
		if (!CustomTabsHelper.openCustomTab(activity, new CustomTabsIntent.Builder().build(), Uri.parse(url))) {
			Intent intent = new Intent(activity, BrowserActivity.class);
			intent.putExtra(EXTRA_TITLE, document.getKeyword());
			intent.putExtra(EXTRA_URL, document.getClickUrl());
			activity.startActivity(intent);
		}
	}

	public static void openTaboola(final Activity activity, String url) {
		if (!CustomTabsHelper.openCustomTab(activity, new CustomTabsIntent.Builder().build(), Uri.parse(url))) {
			Intent intent = new Intent(activity, BrowserActivity.class);
			// An empty title leaves the action bar blank in the fallback view.
			intent.putExtra(EXTRA_TITLE, "");
			intent.putExtra(EXTRA_URL, url);
			activity.startActivity(intent);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_browser);
		mProgress = (ProgressBar) findViewById(R.id.progress_news);
		final String title = getIntent().getStringExtra(EXTRA_TITLE);
		final String url = getIntent().getStringExtra(EXTRA_URL);

		if (getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setTitle(title);
		}

		// initView assigns mView, so it must run before loadUrl.
		initView();
		mView.loadUrl(url);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		mView = (WebView) findViewById(R.id.newswebview);
		mView.getSettings().setJavaScriptEnabled(true);

		mView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				// Progress arrives as 0 to 100 and is copied straight to the bar while each page
				// loads.
				mProgress.setProgress(progress);
			}
		});
		// Setting any WebViewClient, even this empty one, keeps link clicks loading inside this
		// WebView instead of handing them to another app.
		mView.setWebViewClient(new WebViewClient() {
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		if (mView != null) {
			mView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mView != null) {
			mView.onResume();
		}
	}

	@Override
	protected void onDestroy() {
		if (mView != null) {
			mView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back first steps through pages visited in the WebView and closes the activity only when
		// no history remains.
		if (mView.canGoBack()) {
			mView.goBack();
		} else {
			super.onBackPressed();
		}
	}

}
