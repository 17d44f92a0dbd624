/*
 * Robolectric tests that drive LauncherActivity as the device's home and launcher screen. startAs
 * first proves that the package manager sends a MAIN intent of the given category to
 * LauncherActivity, then builds the activity and runs it through start-up. The tests click the
 * home screen's settings and theme buttons and read which activity was started next. They also
 * check the home chooser flow in HomeUtils and the weather text shown without location permission,
 * and they read the clock digits in 24- and 12-hour form after setting the preference through
 * AppPref.
 */
package com.garnolia.launcher.miui.launcher.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnolia.launcher.miui.launcher.theme.pref.AppPref;

import com.garnolia.launcher.miui.launcher.theme.activities.FakeHome;
import com.garnolia.launcher.miui.launcher.theme.utils.HomeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

	/**
	 * Resolving through a plain probe activity's package manager, limited to this package and to
	 * default matches, checks the manifest filter before anything is built. setup() then runs
	 * create, start and resume, so work done on resume, such as loading the weather and the clock,
	 * has run before the caller looks.
	 */
	private Activity startAs(String category) {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(category);
		Activity probe = Robolectric.setupActivity(Activity.class);
		ResolveInfo info = probe.getPackageManager().resolveActivity(
				new Intent(intent).setPackage(probe.getPackageName()), PackageManager.MATCH_DEFAULT_ONLY);
		assertEquals(LauncherActivity.class.getName(), info.activityInfo.name);
		return Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
	}

	@Test
	public void startsAsHomeAndLauncherAndOpensSettingsAndThemeStore() {
		// The launcher start's result is not kept; the test only checks that it resolves and
		// starts without failing.
		startAs(Intent.CATEGORY_LAUNCHER);
		Activity home = startAs(Intent.CATEGORY_HOME);

		home.findViewById(R.id.home_settings).performClick();
		assertEquals(home.getPackageName() + ".activities.SettingsActivity",
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.home_themes).performClick();
		assertEquals(home.getPackageName() + ".themeui.BaseThemeActivity",
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeChooserComesUpAndFakeHomeStaysDisabled() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// With no other home app registered in this environment, isDefaultSet returns true.
		assertTrue(HomeUtils.isDefaultSet(activity));

		HomeUtils.selectHome(activity, LauncherActivity.class);

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, started.getAction());
		assertTrue(started.hasCategory(Intent.CATEGORY_HOME));
		// After selectHome, the FakeHome component reads back from the package manager in the
		// disabled state.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, activity.getPackageManager()
				.getComponentEnabledSetting(new ComponentName(activity, FakeHome.class)));
	}

	@Test
	public void homeLoadsTheDesktopWeatherOnResume() {
		Activity home = startAs(Intent.CATEGORY_HOME);
		// No location permission is granted: the widget on the home screen says so.
		assertEquals(home.getString(R.string.po_no_locaion_permission),
				((TextView) home.findViewById(R.id.temp_view)).getText().toString());
	}

	private static String digit(Activity home, int id) {
		// Robolectric's ViewAnimator always writes the new text into child 1.
		return ((TextView) ((ViewGroup) home.findViewById(id)).getChildAt(1)).getText().toString();
	}

	@Test
	public void clockShowsTheTimeIn24Or12HourForm() {
		Activity probe = Robolectric.setupActivity(Activity.class);
		AppPref.get(probe).set24Time(true);
		Activity home = startAs(Intent.CATEGORY_HOME);
		Calendar now = Calendar.getInstance();
		// Only the ones digit of the hour is compared; for example, at 17:05 in 24-hour form the
		// digit is "7".
		assertEquals(String.valueOf(now.get(Calendar.HOUR_OF_DAY) % 10), digit(home, R.id.digital_hour2));
		assertEquals(View.INVISIBLE, home.findViewById(R.id.am_view).getVisibility());

		// The preference is flipped and a fresh home activity is started so the new form shows.
		AppPref.get().set24Time(false);
		home = startAs(Intent.CATEGORY_HOME);
		// Calendar.HOUR runs 0 to 11, so 0 is shown as 12. At 00:30 the hour is 12 and its ones
		// digit is "2"; at 15:00 HOUR is 3 and the digit is "3".
		int hour = now.get(Calendar.HOUR) == 0 ? 12 : now.get(Calendar.HOUR);
		assertEquals(String.valueOf(hour % 10), digit(home, R.id.digital_hour2));
		// Calendar.AM_PM is 0 before noon and 1 from noon on.
		assertEquals(now.get(Calendar.AM_PM) == 0 ? "AM" : "PM",
				((TextView) home.findViewById(R.id.am_view)).getText().toString());
	}
}
