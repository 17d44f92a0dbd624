/*
 * Checks the static openers of BrowserActivity from a plain host activity. News goes to a Custom
 * Tabs browser when one is registered, a trending keyword with an empty URL starts nothing, and
 * otherwise the in-app browser starts. That browser titles its action bar with the keyword, loads
 * the URL in its WebView and mirrors load progress in a progress bar. Back steps through WebView
 * history before it finishes the activity.
 */
package com.garnolia.launcher.miui.launcher.theme.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.feed.model.Document;
import com.garnolia.launcher.miui.launcher.theme.feed.model.Trending;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

	/**
	 * Only compared with what the intents and the WebView record.
	 */
	private static final String URL = "http://127.0.0.1:8091/news";

	private final Activity mActivity = Robolectric.setupActivity(Activity.class);

	@Test
	public void newsOpensInACustomTabOfABrowserThatOffersIt() {
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "org.example.browser";
		// Registers the package as a handler of http views and as host of a service with the
		// Custom Tabs action; the second test, with neither, gets the in-app browser instead.
		shadowOf(mActivity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), browser);
		ComponentName service = new ComponentName("org.example.browser", "org.example.browser.Tabs");
		shadowOf(mActivity.getPackageManager()).addServiceIfNotPresent(service);
		shadowOf(mActivity.getPackageManager()).addIntentFilterForService(service,
				new IntentFilter("android.support.customtabs.action.CustomTabsService"));

		BrowserActivity.openNews(mActivity, new Document("Markets", URL));

		Intent started = shadowOf(mActivity).getNextStartedActivity();
		assertEquals("org.example.browser", started.getPackage());
		assertEquals(Uri.parse(URL), started.getData());
		// The session extra marks the intent as a Custom Tabs launch rather than a plain view.
		assertTrue(started.hasExtra(CustomTabsIntent.EXTRA_SESSION));
	}

	@Test
	public void withoutCustomTabsTheNewsBrowserShowsThePage() {
		BrowserActivity.openKeyword(mActivity, new Trending("Cup final", ""));
		// An empty keyword URL starts no activity at all.
		assertNull(shadowOf(mActivity).getNextStartedActivity());
		BrowserActivity.openTaboola(mActivity, URL);
		// openTaboola passes an empty title extra; its intent is consumed here, so the next one
		// read is the keyword's.
		assertEquals("", shadowOf(mActivity).getNextStartedActivity().getStringExtra(BrowserActivity.EXTRA_TITLE));
		BrowserActivity.openKeyword(mActivity, new Trending("Cup final", URL));
		Intent started = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());

		// Builds the browser from the recorded intent, as it would be started.
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, started).setup().get();
		assertEquals("Cup final", browser.getActionBar().getTitle());
		WebView web = (WebView) browser.findViewById(R.id.newswebview);
		ShadowWebView page = shadowOf(web);
		assertEquals(URL, page.getLastLoadedUrl());
		// Feeds 60 percent straight to the chrome client; the progress bar must show the same
		// value.
		page.getWebChromeClient().onProgressChanged(web, 60);
		assertEquals(60, ((ProgressBar) browser.findViewById(R.id.progress_news)).getProgress());

		// Back goes back in the WebView's history while it can and finishes the activity only when
		// it cannot.
		page.setCanGoBack(true);
		browser.onBackPressed();
		assertEquals(1, page.getGoBackInvocations());
		assertFalse(browser.isFinishing());
		page.setCanGoBack(false);
		browser.onBackPressed();
		assertTrue(browser.isFinishing());
	}
}
