/*
 * Shows one HTML page bundled in the app's assets inside a WebView. The page is chosen by the
 * integer "link" extra, and the action bar title is set to match it; the home button acts as back.
 */
package com.garnolia.launcher.miui.launcher.theme.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garnolia.launcher.miui.launcher.theme.R;

public class BrowserActivity extends Activity {

	public static final String EXTRA_LINK = "link";

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		if (savedInstanceState == null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		// A missing extra defaults to 0. The value 0 picks the privacy policy page and 2 the
		// licence page; any other value picks the terms page (InfoActivity sends 1), so link 5
		// also loads the terms.
		int link = getIntent().getIntExtra(EXTRA_LINK, 0);
		WebView web = (WebView) findViewById(R.id.webview);
		// Setting a plain WebViewClient keeps link clicks inside this WebView instead of handing
		// them to another app.
		web.setWebChromeClient(new WebChromeClient());
		web.setWebViewClient(new WebViewClient());
		String page = link == 0 ? "plusone_privacy_policy.html" : link == 2 ? "liecense.htm" : "plusone_tos.html";
		int titleID = link == 0 ? R.string.ab_btn_privacy_policy : link == 2 ? R.string.ab_btn_licence : R.string.ab_btn_terms_of_sevices;
		getActionBar().setTitle(titleID);
		web.loadUrl("file:///android_asset/" + page);
	}

}
