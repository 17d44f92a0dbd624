/*
 * Drives GoPowerActivity under Robolectric by posting sticky battery broadcasts, seeding the
 * shadow package and activity managers, and advancing the paused main looper, then reads the shown
 * texts and the broadcasts the app sent. The tests cover the battery ring, the optimize pass that
 * stops background services, the store link with its browser fallback, and the hand-off to an
 * installed power master app. Static managers are cleared before each test so no state carries
 * over.
 */
package com.sytadex.go.launcherex.gopowermaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sny.cleanplugln.R;
import com.sytadex.go.launcherex.base.BaseManager;
import com.sytadex.go.launcherex.power.estimate.ProcessKiller;
import com.sytadex.go.launcherex.power.estimate.TimeLevelCalculator;
import com.sytadex.go.launcherex.powersave.BatteryChargeManager;
import com.sytadex.go.launcherex.powersave.BatteryStateMonitor;
import com.sytadex.go.launcherex.powersave.KillProcessManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoPowerActivityTest {
	private static final String POWER_MASTER = "com.sytadex.go.launcherex.gowidget.gopowermaster";
	private Application app;
	private GoPowerActivity activity;

	@Before
	public void freshProcess() throws Exception {
		// The managers are process-wide statics; each test is a new process.
		for (Class<?> c : new Class<?>[] { BaseManager.class, BatteryStateMonitor.class, BatteryChargeManager.class,
				KillProcessManager.class, ProcessKiller.class }) {
			for (Field f : c.getDeclaredFields()) {
				// Fields typed as their own class or named context are cleared; set with a null
				// receiver needs them to be static, or it throws NullPointerException.
				if (f.getType() == c || f.getName().equals("context")) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		app = RuntimeEnvironment.getApplication();
	}

	private void battery(int level, int plugged, int status) {
		// 300 is in tenths of a degree Celsius, the unit of EXTRA_TEMPERATURE, so 30.0 °C.
		battery(level, plugged, status, 300);
	}

	private void battery(int level, int plugged, int status, int temperature) {
		Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
				.putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature);
		// Sticky, so a receiver registered after this call, as when the activity is set up later,
		// still gets the last battery state; the 300 ms idle then lets it and any delayed work
		// run.
		app.sendStickyBroadcast(intent);
		idle(300);
	}

	private void idle(long millis) {
		// Runs the main-looper tasks that come due as the fake clock moves forward by millis.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private int shownMinutes() {
		return Integer.parseInt(text(R.id.hour)) * 60 + Integer.parseInt(text(R.id.min));
	}

	private Intent lastBroadcast(String action) {
		// Keeps the last matching intent, not the first, and returns null when none was sent.
		Intent found = null;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				found = intent;
			}
		}
		return found;
	}

	private void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		// Makes the package known to the package manager, so lookups by its name succeed.
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	@Test
	public void ringShowsPercentAndTimeLeftOrChargeTimeAsTheBatteryChanges() {
		// Sent before setup so the activity starts with a battery state; the next one checks that
		// it follows a change.
		battery(57, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);
		activity = Robolectric.setupActivity(GoPowerActivity.class);
		battery(56, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);
		assertEquals("56", text(R.id.power_percent));
		assertEquals("Available", text(R.id.power_state));
		Intent estimate = lastBroadcast("com.sytadex.go.launcherex.gowidget.powersave.constants.answer_available_time");
		assertEquals(estimate.getIntExtra("endurance_time", -1), shownMinutes());

		battery(60, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
		assertEquals("60", text(R.id.power_percent));
		assertEquals("Charging", text(R.id.power_state));
		// Integer division, so the shown minutes drop any remainder of the cost.
		assertEquals(TimeLevelCalculator.getTimeLevelCost(60, null) / 60, shownMinutes());

		battery(100, BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_STATUS_FULL);
		assertEquals("Fully charged", text(R.id.power_state));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.power_time).getVisibility());
	}

	@Test
	public void aHotBatteryIsReadInAnAppThatTargetsCurrentPlatforms() {
		// From N on, such an app may not open its preferences world-readable or -writable.
		app.getApplicationInfo().targetSdkVersion = 24;
		activity = Robolectric.setupActivity(GoPowerActivity.class);
		// 470 tenths is 47.0 °C; the percent must still update after it.
		battery(56, 0, BatteryManager.BATTERY_STATUS_DISCHARGING, 470);
		assertEquals("56", text(R.id.power_percent));
	}

	@Test
	public void optimizeStopsBackgroundAppsSparesSystemAndLauncherAndShowsTheGain() throws Exception {
		List<ActivityManager.RunningServiceInfo> services = new ArrayList<ActivityManager.RunningServiceInfo>();
		for (String pkg : Arrays.asList("com.example.game", "com.android.systemui", "com.example.home")) {
			install(pkg);
			ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
			service.service = new ComponentName(pkg, pkg + ".Sync");
			services.add(service);
			app.startService(new Intent().setComponent(service.service));
		}
		ResolveInfo home = new ResolveInfo();
		home.activityInfo = new ActivityInfo();
		home.activityInfo.packageName = "com.example.home";
		home.activityInfo.name = "com.example.home.Home";
		// Registers com.example.home as the home app, which the optimize pass must leave running.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_HOME).addCategory(Intent.CATEGORY_DEFAULT), home);
		ActivityManager am = (ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE);
		shadowOf(am).setServices(services);
		// More than four processes, so the estimate counts these and not the host's /proc.
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		for (String pkg : Arrays.asList("com.example.game", "com.android.systemui", "com.example.home",
				"com.android.phone", "system", app.getPackageName())) {
			processes.add(new ActivityManager.RunningAppProcessInfo(pkg, processes.size() + 100, new String[] { pkg }));
		}
		shadowOf(am).setProcesses(processes);
		battery(50, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);
		activity = Robolectric.setupActivity(GoPowerActivity.class);
		// Gives the activity 1.5 s of looper time before the button is used.
		idle(1500);

		View optimize = activity.findViewById(R.id.optimize);
		// The pass holds the killer's lock; holding it here keeps its answer from arriving before the lists change.
		synchronized (ProcessKiller.getInstance()) {
			optimize.performClick();
			assertFalse(optimize.isEnabled());
			shadowOf(Looper.getMainLooper()).idle();
		}
		Intent stopped = null;
		// Polls up to 2000 times 10 ms of real time for the worker thread; if nothing is stopped,
		// stopped stays null and the next line throws.
		for (int i = 0; i < 2000 && stopped == null; i++) {
			Thread.sleep(10);
			stopped = shadowOf(app).getNextStoppedService();
		}
		// Only the game is stopped: systemui and the home app are spared, as the empty queue
		// checked below confirms.
		assertEquals("com.example.game", stopped.getComponent().getPackageName());
		// The system drops the stopped service and its process from the running lists.
		shadowOf(am).setServices(services.subList(1, 3));
		// Both are subList views of the seeded lists without their first entry.
		shadowOf(am).setProcesses(processes.subList(1, 6));
		Intent finished = null;
		for (int i = 0; i < 2000 && finished == null; i++) {
			// The real sleep lets the worker thread progress, and the idle delivers what it posted
			// to the main looper.
			Thread.sleep(10);
			idle(10);
			finished = lastBroadcast("com.sytadex.go.launcherex.gowidget.powersave.contants.action_kill_process_finish");
		}
		assertEquals(Arrays.asList("com.example.game"), finished.getStringArrayListExtra("kill_apps_package_names"));
		assertNull(shadowOf(app).getNextStoppedService());

		idle(1300);
		// 9 running tasks before and 7 after, at 50 % on mobile data (Wi-Fi off) with GPS on: 1088 and 1094 minutes.
		assertEquals("+6 min", text(R.id.save_time));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.save_time).getVisibility());
		// The button stays off through the 1300 ms wait and is on again within 2000 ms more.
		assertFalse(optimize.isEnabled());
		idle(2000);
		assertTrue(optimize.isEnabled());
	}

	@Test
	public void downloadOpensTheStoreOrElseTheBrowser() {
		activity = Robolectric.setupActivity(GoPowerActivity.class);
		activity.findViewById(R.id.download).performClick();
		// The first click, with no activity checks, aims at the store app and names the power
		// master package in the id parameter.
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.android.vending", store.getPackage());
		assertEquals(POWER_MASTER, store.getData().getQueryParameter("id"));

		// No store: the first start throws and the same page goes to any viewer.
		Uri page = store.getData();
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.example.browser";
		browser.activityInfo.name = "com.example.browser.Browser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), browser);
		// With checks on, starting an intent that nothing resolves throws; the store intent has no
		// resolve info, while the browser matches the same page with no package set.
		shadowOf(app).checkActivities(true);
		activity.findViewById(R.id.download).performClick();
		Intent viewed = shadowOf(activity).getNextStartedActivity();
		// The fallback drops the package so any viewer of the page can take it.
		assertNull(viewed.getPackage());
		assertEquals(page, viewed.getData());
	}

	@Test
	public void forwardsToTheInstalledPowerMasterAndFinishes() {
		install(POWER_MASTER);
		activity = Robolectric.setupActivity(GoPowerActivity.class);
		// With the power master installed, setup starts its EnterActivity and finishes this one.
		assertTrue(activity.isFinishing());
		assertEquals("com.sytadex.go.launcherex.gowidget.powersave.activity.EnterActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
