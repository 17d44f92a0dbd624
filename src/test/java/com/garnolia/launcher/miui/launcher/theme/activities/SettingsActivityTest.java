/*
 * Tests SettingsActivity: entries that open sections inside fragment_content or start other
 * screens, the top-left, top-mid and top-right buttons, the security modes and hidden apps, and
 * the desktop weather switch. click idles the main looper after clicking so fragment transactions
 * and posted work finish. section reads the title of the topmost child of fragment_content. unlock
 * hands the lock request that settings started for a result to a real PasscodeLockActivity,
 * presses keys there and feeds the result back. AppPref and LockPref carry state between the
 * settings and the lock screen.
 */
package com.garnolia.launcher.miui.launcher.theme.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.fastsearch.provider.AppProvider;
import com.garnolia.launcher.miui.launcher.theme.fastsearch.provider.Results;
import com.garnolia.launcher.miui.launcher.theme.fastsearch.utils.SearchDataUtils;
import com.garnolia.launcher.miui.launcher.theme.pref.AppPref;
import com.garnolia.launcher.miui.launcher.theme.pref.LockPref;
import com.garnolia.launcher.miui.launcher.theme.weather.WeatherActivity;
import com.garnolia.launcher.miui.launcher.theme.widget.WeatherLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	private static SettingsActivity start(Intent intent) {
		return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
	}

	/**
	 * Idling after the click lets committed fragment transactions and posted callbacks run before
	 * the caller reads the screen.
	 */
	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The section on top of the list: its title, or null when the list shows. */
	private static String section(Activity activity) {
		ViewGroup content = activity.findViewById(R.id.fragment_content);
		// The last child is the one on top; when it holds no section_title view, as with the plain
		// list, null is returned. An empty fragment_content makes getChildAt(-1) return null, and
		// the next call throws.
		TextView title = content.getChildAt(content.getChildCount() - 1).findViewById(R.id.section_title);
		return title == null ? null : title.getText().toString();
	}

	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Feeds the lock screen's intent to the real lock activity, types the code, returns its result. */
	private static void unlock(Activity settings, String... keys) {
		// getNextStartedActivityForResult removes the request, so each unlock consumes one; with
		// none pending it returns null and this throws.
		Intent lock = shadowOf(settings).getNextStartedActivityForResult().intent;
		Activity screen = Robolectric.buildActivity(PasscodeLockActivity.class, lock).setup().get();
		for (String key : keys) {
			ArrayList<View> found = new ArrayList<>();
			screen.findViewById(R.id.passlock_layout).findViewsWithText(found, key, View.FIND_VIEWS_WITH_TEXT);
			found.get(0).performClick();
		}
		// receiveResult delivers the lock screen's result code and data to the settings screen
		// under the request that intent was sent with.
		shadowOf(settings).receiveResult(lock, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void eachEntryOpensItsSectionOrScreenAndBackReturns() {
		SettingsActivity activity = start(new Intent());
		// These seven entries open sections in place. Each is checked by its title and then closed
		// with back, which must return to the list.
		int[] ids = {R.id.tv_setting_display, R.id.tv_setting_desktop, R.id.tv_setting_appdrawer, R.id.tv_setting_iconsize,
				R.id.tv_setting_search, R.id.tv_setting_gesture, R.id.tv_setting_security};
		for (int id : ids) {
			click(activity, id);
			assertEquals(((TextView) activity.findViewById(id)).getText(), section(activity));
			activity.onBackPressed();
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(section(activity));
		}
		// The remaining entries start other activities instead of opening sections.
		click(activity, R.id.tv_setting_about);
		assertEquals(InfoActivity.class.getName(), next(activity).getComponent().getClassName());
		click(activity, R.id.tv_setting_theme);
		assertEquals("com.garnolia.launcher.miui.launcher.theme.themeui.BaseThemeActivity",
				next(activity).getComponent().getClassName());
		click(activity, R.id.tv_setting_weather);
		assertEquals(WeatherActivity.class.getName(), next(activity).getComponent().getClassName());
		click(activity, R.id.tv_setting_share);
		assertEquals(Intent.ACTION_CHOOSER, next(activity).getAction());
		click(activity, R.id.tv_setting_fb);
		assertEquals(activity.getString(R.string.facebook_page_url), next(activity).getDataString());
	}

	@Test
	public void extraIdOpensTheSectionAndUpReturns() {
		SettingsActivity activity = start(new Intent().putExtra(SettingsActivity.EXTRA_ID, R.id.tv_setting_search));
		assertEquals(activity.getString(R.string.pref_setting_title_search), section(activity));
		// The up button pops the section but leaves the activity open, even though it was opened
		// straight into that section.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(section(activity));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void topLeftRatesWhenDefaultHomeAndOpensTheChooserOtherwise() {
		SettingsActivity activity = start(new Intent());
		TextView left = activity.findViewById(R.id.top_left);
		// With no other home app registered, the button shows the rate label and opens the market
		// page.
		assertEquals(activity.getString(R.string.pref_setting_title_rate1), left.getText());
		click(activity, R.id.top_left);
		assertEquals("market://details?id=" + activity.getPackageName(), next(activity).getDataString());

		ResolveInfo other = new ResolveInfo();
		other.activityInfo = new ActivityInfo();
		other.activityInfo.packageName = "com.example.home";
		other.activityInfo.name = "com.example.home.Home";
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		// After another app is registered for the home intent, a newly started settings screen
		// shows the home label and opens the chooser.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(home, other);
		activity = start(new Intent());
		left = activity.findViewById(R.id.top_left);
		assertEquals(activity.getString(R.string.pref_setting_title_home), left.getText());
		click(activity, R.id.top_left);
		Intent chooser = next(activity);
		assertEquals(Intent.ACTION_MAIN, chooser.getAction());
		assertTrue(chooser.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void aChosenPasscodeGuardsHiddenAppsAndHidingLeavesAnAppOutOfSearch() {
		SettingsActivity activity = start(new Intent());
		click(activity, R.id.tv_setting_security);
		// The mode radio group is the second child of the section's page; child 0 maps to lock
		// mode 0 and child 1 to mode 1.
		RadioGroup modes = (RadioGroup) ((ViewGroup) activity.findViewById(R.id.section_title).getParent()).getChildAt(1);
		// Cancelling the new code keeps no lock.
		modes.getChildAt(1).performClick();
		// Choosing the passcode mode asks for a new code with verify_n_create set.
		Intent create = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertTrue(create.getBooleanExtra("verify_n_create", false));
		// A cancelled result leaves mode 0 and checks the first button again.
		shadowOf(activity).receiveResult(create, Activity.RESULT_CANCELED, null);
		assertEquals(0, LockPref.get().getLockMode());
		assertTrue(((CompoundButton) modes.getChildAt(0)).isChecked());
		modes.getChildAt(1).performClick();
		// Typing 1234 twice creates the code and turns mode 1 on.
		unlock(activity, "12341234".split(""));
		assertEquals(1, LockPref.get().getLockMode());
		assertEquals("1234", AppPref.get().getRecoveryPasscode());
		activity.onBackPressed();

		// While a code is stored, top-right is guarded: 9999 then Cancel leaves the list showing,
		// and the right code opens hidden apps.
		click(activity, R.id.top_right);
		unlock(activity, "9", "9", "9", "9", "Cancel");
		assertNull(section(activity));
		click(activity, R.id.top_right);
		unlock(activity, "1234".split(""));
		assertEquals(activity.getString(R.string.pref_setting_title_hidden_apps), section(activity));

		ListView apps = (ListView) ((ViewGroup) activity.findViewById(R.id.section_title).getParent()).getChildAt(1);
		// The app list holds at least one entry before anything is hidden.
		assertFalse(new AppProvider(activity).load().getApps().isEmpty());
		// After row 0 is clicked, a fresh AppProvider load must hold no entry from this app's
		// package.
		apps.performItemClick(null, 0, 0);
		for (Results.Result app : new AppProvider(activity).load().getApps()) {
			assertFalse(app.getComponent().getPackageName().equals(activity.getPackageName()));
		}

		// Leaving the passcode asks for it first: a cancel keeps the lock, the right code turns it off.
		activity.onBackPressed();
		// Going back from passcode to no lock asks for the code first: Cancel keeps mode 1 with
		// the second button checked, and 1234 sets mode 0.
		click(activity, R.id.tv_setting_security);
		modes = (RadioGroup) ((ViewGroup) activity.findViewById(R.id.section_title).getParent()).getChildAt(1);
		modes.getChildAt(0).performClick();
		unlock(activity, "Cancel");
		assertEquals(1, LockPref.get().getLockMode());
		assertTrue(((CompoundButton) modes.getChildAt(1)).isChecked());
		modes.getChildAt(0).performClick();
		unlock(activity, "1234".split(""));
		assertEquals(0, LockPref.get().getLockMode());
	}

	@Test
	public void topRightOpensHiddenAppsAtOnceWhileNoCodeIsStored() {
		// With mode 1 set but no stored code, top-right skips the lock screen.
		LockPref.get().setLockMode(1);
		SettingsActivity activity = start(new Intent());
		click(activity, R.id.top_right);
		assertEquals(activity.getString(R.string.pref_setting_title_hidden_apps), section(activity));
	}

	@Test
	public void restartReleasesSearchDataResetsTheThemeAndBringsHomeBack() throws Exception {
		SettingsActivity activity = start(new Intent());
		SearchDataUtils search = SearchDataUtils.get(activity);
		// reInitIfNot loads in the background; the loop idles the main looper every 20 ms, up to
		// 200 times (about 4 seconds), until the provider appears.
		search.reInitIfNot(activity);
		for (int i = 0; i < 200 && search.getAppProvider() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(search.getAppProvider().isLoaded());
		// Top-mid restarts: the provider is released, the theme-change broadcast is sent, this
		// app's home is started, the activity finishes and the process kill is recorded by the
		// shadow.
		click(activity, R.id.top_mid);
		assertNull(search.getAppProvider());
		boolean reset = false;
		// Every broadcast sent from the application is searched for the theme-change action.
		for (Intent sent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
			reset |= "com.garnolia.launcher.miui.launcher.theme.intent.action.THEME_PACKAGE_CHANGED".equals(sent.getAction());
		}
		assertTrue(reset);
		Intent home = next(activity);
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertEquals(activity.getPackageName(), home.getPackage());
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void turningDesktopWeatherOffHidesTheWidget() {
		SettingsActivity activity = start(new Intent());
		click(activity, R.id.tv_setting_desktop);
		// The switch is the second child of the desktop section page.
		ViewGroup page = (ViewGroup) activity.findViewById(R.id.section_title).getParent();
		((CompoundButton) page.getChildAt(1)).performClick();
		// A new WeatherLayout picks up the setting when load runs and hides itself.
		WeatherLayout weather = new WeatherLayout(activity);
		weather.load();
		assertEquals(View.INVISIBLE, weather.getVisibility());
	}
}
