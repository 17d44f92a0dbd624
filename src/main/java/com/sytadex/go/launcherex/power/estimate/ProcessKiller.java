/*
 * Builds a list of BatteryProfile items from running apps and running services. Apps come from the
 * /proc scan on Lollipop and later, and from ActivityManager before that. An item is marked
 * killable unless its package matches a hard-coded system, launcher or own-package prefix or name,
 * or owns a home activity. killAllBackground runs a pass on a worker thread, at most once per
 * second: it rescans, stops killable services or kills killable processes, then rescans to count
 * what is left. It posts the counts to a Handler that broadcasts them with the killed package
 * names. mItems, mKilledPackages and mLastKillTime are used under the instance's monitor, which
 * refresh also takes. BaseManager's context must be set before getInstance is called.
 */
package com.sytadex.go.launcherex.power.estimate;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.sytadex.go.launcherex.base.BaseManager;
import com.sytadex.go.launcherex.power.model.BatteryProfile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Singleton that collects running apps and services into mItems and, when asked, stops or kills
 * the entries marked with setKillable(true), then broadcasts the result.
 */
public class ProcessKiller extends BaseManager {

	/**
	 * Cleared at the start of each kill pass, filled with the packages whose stop or kill reported
	 * success, and sent as the broadcast's package-name extra.
	 */
	private ArrayList<String> mKilledPackages = null;
	public volatile static ProcessKiller sInstance = null;
	private ActivityManager activityManager;
	private PackageManager packageManager;
	/**
	 * Rebuilt from scratch by refresh. Before Lollipop and for services, a package already present
	 * is not added again. The Lollipop process scan does no such check.
	 */
	private List<BatteryProfile> mItems = new ArrayList<BatteryProfile>();
	/**
	 * Elapsed-realtime millis of the last accepted kill pass. It starts at 0, so the first pass
	 * runs unless it comes within the first second after boot.
	 */
	private long mLastKillTime = 0;

	/**
	 * The first scan runs in the constructor, so getInstance returns a populated list. The
	 * no-argument Handler binds to the looper of the thread that first calls getInstance, so that
	 * thread needs a looper, and result broadcasts are sent from it.
	 */
	private ProcessKiller() {
		mKilledPackages = new ArrayList<String>();
		activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		packageManager = context.getPackageManager();
		loadRunningProcesses();
		loadRunningServices();
		initHandler();
	}

	public static ProcessKiller getInstance() {
		// Returns null until BaseManager's context is set, so callers must check the result.
		if (context == null) {
			return null;
		}

		if (sInstance == null) {
			sInstance = new ProcessKiller();
		}
		return sInstance;
	}

	private Handler handler;

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only what == 0 is handled; it unpacks the bundle built by killAllBackground and
				// passes its three ints on to sendKillResult.
				if (msg.what == 0) {
					int killAppSize = msg.getData().getInt("kill_app_size");
					int appSize = msg.getData().getInt("app_size");
					int killFlag = msg.getData().getInt("kill_flag");
					sendKillResult(killFlag, killAppSize, appSize);
				}
			}
		};
	}

	public void sendKillResult(int killFlag, int killAppSize, int appSize) {
		Intent it = new Intent();
		it.setAction("com.sytadex.go.launcherex.gowidget.powersave.contants.action_kill_process_finish");
		it.putExtra("kill_flag", killFlag);
		it.putExtra("kill_app_size", killAppSize);
		it.putExtra("app_size", appSize);
		it.putStringArrayListExtra("kill_apps_package_names", mKilledPackages);
		context.sendBroadcast(it);
	}

	/**
	 * Always returns true, so every killable process item that is tried is counted as killed and
	 * added to mKilledPackages.
	 */
	public boolean killProcess(String pkg) {
		activityManager.killBackgroundProcesses(pkg);
		return true;
	}

	/**
	 * Returns false when the service was not running or stopService threw, so such services are
	 * not counted.
	 */
	public boolean stopServiceByName(ComponentName component) {
		boolean bRet = false;
		try {
			Intent i = new Intent();
			i.setComponent(component);
			bRet = context.stopService(i);
		} catch (Exception e) {

		}
		return bRet;
	}
	
	/**
	 * 
	 * @param resetTimer 为 true 时上报的 kill_flag 为 4，否则为 1
	 */
	public void killAllBackground(final boolean resetTimer) {
		new Thread() {

			@Override
			public void run() {
				synchronized (ProcessKiller.this) {
					long now = SystemClock.elapsedRealtime();
					if (now - mLastKillTime > 1000) {
						mLastKillTime = now;
						Log.d("KillServiceUtil", "进入一键省电");
						// Rescans first so the pass acts on the apps and services running now.
						refresh();
						int killCount = 0;
						mKilledPackages.clear();

						Iterator<BatteryProfile> it = mItems.iterator();
						while (it.hasNext()) {

							BatteryProfile item = it.next();
							if (item.isKillable()) {
								boolean bRet = false;

								if (item.isService()) {
									bRet = stopServiceByName(item.getComponent());
								} else {
									bRet = killProcess(item.getPackageName());
								}

								if (bRet) {
									mKilledPackages.add(item.getPackageName());
									Log.i("go power", item.getPackageName());
									killCount++;
								}
								// Every killable item is removed whether or not stopping it
								// succeeded. The list is rebuilt by the second refresh anyway.
								it.remove();
							}

						}
						// appSize counts everything still visible after the pass, including
						// non-killable items and anything that restarted.
						refresh();
						int appSize = mItems.size();
						Bundle bundle = new Bundle();
						bundle.putInt("kill_app_size", killCount);
						bundle.putInt("app_size", appSize);
						if (resetTimer) {
							bundle.putInt("kill_flag", 4);
						} else {
							bundle.putInt("kill_flag", 1);
						}
						
						Message msg = new Message();
						msg.what = 0;
						msg.setData(bundle);
						// Hands the result to the handler's thread, which does the broadcast.
						handler.sendMessage(msg);
					}
				}
			}

		}.start();
	}

	/**
	 * Takes the same monitor as the kill pass; since Java monitors are reentrant, the calls made
	 * from inside the pass do not block.
	 */
	public void refresh() {
		synchronized (ProcessKiller.this) {
			mItems.clear();
			loadRunningProcesses();
			loadRunningServices();
		}
	}

	private void loadRunningProcesses() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// 5.0
			List<ResolveInfo> launchers = AppTaskUtils.queryHomeActivities(context);
			List<AppEntry> appEntries = ProcUtil.getRunningAppEntries(context);
			for (AppEntry info : appEntries) {
				BatteryProfile item = new BatteryProfile();
				
				item.setLabel(info.getLabel());
				item.setPackageName(info.getPackageName());
				item.setService(false);
				// Prefixes such as "com.android" and "android" cover many system packages; for
				// example "com.android.phone" already matches the first prefix. A package like
				// "com.example.game" matches none of these and falls through to the else branch.
				if (info.getPackageName().startsWith("com.android") || info.getPackageName().startsWith("android")
						|| info.getPackageName().equals("system")
						|| info.getPackageName().equals("com.google.process.gapps")
						|| info.getPackageName().equals("com.android.alarmclock")
						|| info.getPackageName().equals("com.android.phone")
						|| info.getPackageName().startsWith("com.sytadex.go.launcherex")
						|| info.getPackageName().startsWith("com.jiubang.goscreenlock")
						|| info.getPackageName().equals("com.sytadex.go.launcherex.gowidget.gopowermaster")
						|| info.getPackageName().equals("com.gtp.nextlauncher")
						|| info.getPackageName().equals("com.gtp.launchershell.widget")
						|| info.getPackageName().equals("com.gtp.nextlauncher.liverpaper")
						|| info.getPackageName().equals("com.launcher.oppo.f7plus.oppotheme")
						|| AppTaskUtils.containsPackage(launchers, info.getPackageName())) {
					item.setKillable(false);
				} else {
					// The whitelist passed is null, so isNotWhitelisted returns true and every
					// package reaching this branch is made killable.
					if (isNotWhitelisted(null, info.getAppInfo())) {
						item.setKillable(true);
					} else {
						item.setKillable(false);
					}
				}
				mItems.add(item);
			}
		} else {
			List<ResolveInfo> launchers = AppTaskUtils.queryHomeActivities(context);
			List<ActivityManager.RunningAppProcessInfo> apps = activityManager.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo app : apps) {
				if (app == null) {
					continue;
				}
				// Every package sharing the process is considered. The scan of mItems keeps a
				// package that is listed under several processes from being added twice.
				for (String pkg : app.pkgList) {
					boolean bFound = false;
					try {
						Iterator<BatteryProfile> it_mItems = mItems.iterator();
						while (it_mItems.hasNext()) {
							if (it_mItems.next().getPackageName().equals(pkg)) {
								bFound = true;
								break;
							}
						}

						if (!bFound) {
							ApplicationInfo appInfo = packageManager.getApplicationInfo(pkg,
									PackageManager.GET_META_DATA);
							final BatteryProfile item = new BatteryProfile();
							item.setLabel(appInfo.loadLabel(packageManager).toString());
							item.setPackageName(appInfo.packageName);
							item.setService(false);
							if (appInfo.packageName.startsWith("com.android") || appInfo.packageName.startsWith("android")
									|| appInfo.packageName.equals("system")
									|| appInfo.packageName.equals("com.google.process.gapps")
									|| appInfo.packageName.equals("com.android.alarmclock")
									|| appInfo.packageName.equals("com.android.phone")
									|| appInfo.packageName.startsWith("com.sytadex.go.launcherex")
									|| appInfo.packageName.startsWith("com.jiubang.goscreenlock")
									|| appInfo.packageName.equals("com.sytadex.go.launcherex.gowidget.gopowermaster")
									|| appInfo.packageName.equals("com.gtp.nextlauncher")
									|| appInfo.packageName.equals("com.gtp.launchershell.widget")
									|| appInfo.packageName.equals("com.gtp.nextlauncher.liverpaper")
									|| appInfo.packageName.equals("com.launcher.oppo.f7plus.oppotheme")
									|| AppTaskUtils.containsPackage(launchers, appInfo.packageName)) {
								item.setKillable(false);
							} else {
								if (isNotWhitelisted(null, appInfo)) {
									item.setKillable(true);
								} else {
									item.setKillable(false);
								}
							}
							mItems.add(item);
						}
					} catch (PackageManager.NameNotFoundException e) {
					}
				}
			}
		}
	}

	/**
	 * Linear scan over the list: returns false on an exact package-name match, and true when the
	 * list is null, empty or has no match.
	 */
	private boolean isNotWhitelisted(List<String> whitelist, ApplicationInfo info) {
		if (whitelist != null) {
			for (int i = 0; i < whitelist.size(); ++i) {
				if (info.packageName.equals(whitelist.get(i))) {
					return false;
				}
			}
		}

		return true;
	}

	private void loadRunningServices() {
		List<ResolveInfo> launchers = AppTaskUtils.queryHomeActivities(context);
		// Asks for at most 100 running services.
		List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(100 /* max num */);
		for (ActivityManager.RunningServiceInfo service : services) {
			if (service.service != null) {
				String pkg = service.service.getPackageName();
				boolean bFound = false;
				Iterator<BatteryProfile> it_mItems = mItems.iterator();
				while (it_mItems.hasNext()) {
					if (it_mItems.next().getPackageName().equals(pkg)) {
						bFound = true;
						break;
					}
				}

				// Only the first running service of a package becomes an item, so
				// stopServiceByName later stops just that component. A package already listed as a
				// process gets no service item and is handled through killProcess.
				if (bFound == false) {
					try {
						ApplicationInfo appInfo = packageManager.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
						BatteryProfile item = new BatteryProfile();
						item.setLabel(appInfo.loadLabel(packageManager).toString());
						item.setPackageName(appInfo.packageName);
						// stopServiceByName stops the service by this component when the item is
						// killed.
						item.setComponent(service.service);
						item.setService(true);
						if (appInfo.packageName.startsWith("com.android") || appInfo.packageName.startsWith("android")
								|| appInfo.packageName.equals("system")
								|| appInfo.packageName.equals("com.google.process.gapps")
								|| appInfo.packageName.equals("com.android.alarmclock")
								|| appInfo.packageName.equals("com.android.phone")
								|| appInfo.packageName.startsWith("com.sytadex.go.launcherex")
								|| appInfo.packageName.startsWith("com.jiubang.goscreenlock")
								|| appInfo.packageName.equals("com.sytadex.go.launcherex.gowidget.gopowermaster")
								|| appInfo.packageName.equals("com.gtp.nextlauncher")
								|| appInfo.packageName.equals("com.gtp.launchershell.widget")
								|| appInfo.packageName.equals("com.gtp.nextlauncher.liverpaper")
								|| appInfo.packageName.equals("com.launcher.oppo.f7plus.oppotheme")
								|| AppTaskUtils.containsPackage(launchers, appInfo.packageName)) {
							item.setKillable(false);
						} else {
							if (isNotWhitelisted(null, appInfo)) {
								item.setKillable(true);
							} else {
								item.setKillable(false);
							}
						}
						mItems.add(item);
					} catch (PackageManager.NameNotFoundException e) {

					}
				}
			}
		}
	}

}
