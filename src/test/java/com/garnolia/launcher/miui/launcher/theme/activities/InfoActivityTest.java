/*
 * Tests the buttons of InfoActivity by finding the touchable Button whose text equals a string
 * resource, clicking it and checking the intent it started. Rating opens a market link, or the web
 * page when unresolvable intents fail and only a browser answers the web link. Share and contact
 * are wrapped in choosers. The social button opens its web page until that app's package is
 * installed. Each legal button passes an index to BrowserActivity, which is then built from that
 * intent to check its title and the asset page it loaded.
 */
package com.garnolia.launcher.miui.launcher.theme.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.garnolia.launcher.miui.launcher.theme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

	private static final String MARKET = "market://details?id=com.garnolia.launcher.miui.launcher.theme";

	/**
	 * Buttons are matched by exact visible text, and the first match in touchables order is
	 * clicked. With no match, the AssertionError carries the text that was sought.
	 * getNextStartedActivity removes the intent it returns, so each click reads only its own
	 * intent.
	 */
	private Intent click(InfoActivity info, int label) {
		String text = info.getString(label);
		for (View v : info.getWindow().getDecorView().getTouchables()) {
			if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
				v.performClick();
				return shadowOf(info).getNextStartedActivity();
			}
		}
		throw new AssertionError(text);
	}

	@Test
	public void rateFallsBackToTheWebPageWithoutAMarketApp() {
		InfoActivity info = Robolectric.setupActivity(InfoActivity.class);
		// With checkActivities on, starting an intent that no activity resolves throws, so the
		// market intent cannot start here.
		shadowOf(info.getApplication()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(
				"https://play.google.com/store/apps/details?id=" + info.getPackageName()));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.example.browser";
		browser.activityInfo.name = "com.example.browser.Main";
		// The browser is registered only for the web link, so that is the one intent left that can
		// start.
		shadowOf(info.getPackageManager()).addResolveInfoForIntent(web, browser);
		assertEquals(web.getDataString(), click(info, R.string.about_rate).getDataString());
	}

	@Test
	public void buttonsOpenMarketShareFacebookAndMail() {
		InfoActivity info = Robolectric.setupActivity(InfoActivity.class);
		assertEquals(MARKET, click(info, R.string.about_rate).getDataString());
		assertEquals(MARKET, click(info, R.string.about_feedback).getDataString());

		Intent share = click(info, R.string.about_share);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The chooser carries the real intent in EXTRA_INTENT.
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=" + info.getPackageName()));

		Intent mail = click(info, R.string.about_contact);
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		Intent sendTo = mail.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:", sendTo.getDataString());
		assertEquals("support@launcher-dev.example", sendTo.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		Intent browser = click(info, R.string.about_facebook);
		assertEquals(info.getString(R.string.facebook_page_url), browser.getDataString());
		// Once a package by that name is installed, the same button starts an intent aimed at that
		// package with an app-scheme link instead of the web page.
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		shadowOf(info.getPackageManager()).installPackage(facebook);
		Intent app = click(info, R.string.about_facebook);
		assertEquals("com.facebook.katana", app.getPackage());
		assertTrue(app.getDataString().startsWith("fb://"));
	}

	@Test
	public void legalButtonsOpenTheirPageWithItsTitle() throws Exception {
		InfoActivity info = Robolectric.setupActivity(InfoActivity.class);
		// Each row pairs a button's label with the index it must send as EXTRA_LINK; pages holds
		// the asset file for the same index.
		int[][] cases = {
				{ R.string.ab_btn_privacy_policy, 0 },
				{ R.string.ab_btn_terms_of_sevices, 1 },
				{ R.string.ab_btn_licence, 2 } };
		String[] pages = { "plusone_privacy_policy.html", "plusone_tos.html", "liecense.htm" };
		for (int i = 0; i < cases.length; i++) {
			Intent intent = click(info, cases[i][0]);
			assertEquals(cases[i][1], intent.getIntExtra(BrowserActivity.EXTRA_LINK, -1));
			BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
			assertEquals(info.getString(cases[i][0]), page.getActionBar().getTitle());
			WebView web = (WebView) page.findViewById(R.id.webview);
			assertEquals("file:///android_asset/" + pages[i], shadowOf(web).getLastLoadedUrl());
			// Opening and closing the asset proves the file exists, because the WebView shadow
			// only records the URL it was given.
			page.getAssets().open(pages[i]).close();
		}
	}
}
