/*
 * Info screen whose button handlers take a View parameter, so the layout can call them by name.
 * They open the store listing, sharing, a social page, a contact email, or BrowserActivity with
 * link 0, 1 or 2 for privacy, terms and licence.
 */
package com.garnolia.launcher.miui.launcher.theme.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.Utilities;
import com.garnolia.launcher.miui.launcher.theme.thstore.ThemeUtilities;

public class InfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
	}

	/**
	 * Feedback and rating both open this app's own store listing.
	 */
	public void onFeedback(View v) {

		ThemeUtilities.openMarketPackage(this, "com.garnolia.launcher.miui.launcher.theme");
	}

	public void onRateApp(View v) {

		ThemeUtilities.openMarketPackage(this, "com.garnolia.launcher.miui.launcher.theme");
	}

	public void onShareApp(View v) {

		ThemeUtilities.shareLauncher(this);
	}

	public void onFbLike(View v) {

		// Opens the native app when package com.facebook.katana is installed, and the browser page
		// otherwise.
		if (Utilities.isPackageInstalled(this, "com.facebook.katana")) {
			Utilities.openFacebookApp(this);
		} else {
			Utilities.openFbInBrowser(this);
		}
	}

	public void onLicence(View v) {

		startActivity(new Intent(InfoActivity.this, BrowserActivity.class)
				.putExtra(BrowserActivity.EXTRA_LINK, 2));
	}

	private void sendEmail(String subject) {
		try {
			// ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps. The address
			// and subject travel as extras.
			final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
			emailIntent.setData(Uri.parse("mailto:"));
			emailIntent.putExtra(Intent.EXTRA_EMAIL,
					new String[] { "support@launcher-dev.example" });
			// Concatenating with "" turns a null subject into the text "null" instead of passing
			// null.
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "" + subject);
			// Any exception from building or starting the intent is swallowed, so the tap then has
			// no visible effect.
			startActivity(Intent.createChooser(emailIntent, getString(R.string.po_email_via)));
		} catch (Exception ignored) { }
	}

	public void onContactus(View v) {

		sendEmail(getString(R.string.po_subject_contact));
	}

	public void onPrivacy(View v) {

		startActivity(new Intent(InfoActivity.this, BrowserActivity.class)
				.putExtra(BrowserActivity.EXTRA_LINK, 0));
	}

	public void onTerms(View v) {

		startActivity(new Intent(InfoActivity.this, BrowserActivity.class)
				.putExtra(BrowserActivity.EXTRA_LINK, 1));
	}

}
