package com.garnolia.launcher.miui.launcher.theme.activities;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.MenuItem;

import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.fragmentui.SettingFragment;

/**
 * Hosts the settings list in fragment_content; each section opens on top of it. EXTRA_ID (an int)
 * names the entry of the list to open at once.
 */
public class SettingsActivity extends Activity implements FragmentManager.OnBackStackChangedListener {

	public static final String EXTRA_ID = "extra_id";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		getFragmentManager().addOnBackStackChangedListener(this);
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(R.id.fragment_content, new SettingFragment(),
					SettingFragment.TAG_SETTINGS).commit();
		}
	}

	@Override
	public void onBackStackChanged() {
		getActionBar().setDisplayHomeAsUpEnabled(getFragmentManager().getBackStackEntryCount() > 0);
	}

	/** Back closes the section on top; on the list it leaves settings. */
	@Override
	public void onBackPressed() {
		if (!getFragmentManager().popBackStackImmediate()) {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
