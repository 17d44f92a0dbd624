/*
 * Keeps a snapshot of the inputs a power-endurance estimate needs: battery level, running task
 * count, battery capacity, and radio and sync toggles stored as 0 or 1. initStates reads them once
 * at construction. After that, StateReceiver updates only the state named by each broadcast,
 * recounts running tasks, recomputes the estimate through PowerEstimator and broadcasts
 * answer_available_time. lastEndurance and enduranceDelta are shared by every publish path, so
 * each publish measures its change against the one before it. refresh republishes from the stored
 * fields without re-reading device state.
 */
package com.sytadex.go.launcherex.powersave;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.device.state.battery.BatteryCapacityProvider;
import com.device.state.battery.BatteryInfo;
import com.device.state.toggle.AirplaneModeChecker;
import com.device.state.toggle.BluetoothStateChecker;
import com.device.state.toggle.ConnectivityChecker;
import com.device.state.toggle.DataStateChecker;
import com.device.state.toggle.GpsStateChecker;
import com.device.state.sync.AutoSyncChecker;
import com.sytadex.go.launcherex.base.BaseManager;
import com.sytadex.go.launcherex.power.estimate.AppTaskUtils;
import com.sytadex.go.launcherex.power.estimate.PowerEstimator;

import java.util.ArrayList;
import java.util.Map;

public class BatteryStateMonitor extends BaseManager {
	private static BatteryStateMonitor instance = null;
	private StateReceiver stateReceiver;
	private int runningTaskCount;
	private int batteryLevel;
	private int wifiState;
	/**
	 * airplaneState is inverted: it is 1 when airplane mode is off and 0 when it is on.
	 */
	private int gprsState;
	private int airplaneState;
	private int screenBrightness;
	private int bluetoothState;
	private int autoSyncState;
	private int gpsState;
	private double batteryCapacity;
	private int lastBatteryLevel = -1;
	private int endurance = 0;
	private int lastEndurance = 0;
	private int enduranceDelta = 0;

	private BatteryStateMonitor() {
		initStates();
		stateReceiver = new StateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jiubang.system.GO_ACTION_WIFI_CHANGED");
		filter.addAction("com.jiubang.system.GO_ACTION_GPRS_CHANGED");
		filter.addAction("com.jiubang.system.GO_ACTION_AIRPLANE_CHANGED");
		filter.addAction("com.jiubang.system.GO_ACTION_SCREEN_BRIGHTNESS_CHANGED");
		filter.addAction("com.jiubang.system.GO_ACTION_BLUETOOTH_CHANGED");
		filter.addAction("com.jiubang.system.GO_ACTION_AUTOSYNC_CHANGED");
		filter.addAction("com.jiubang.system.GO_ACTION_GPS_CHANGED");
		filter.addAction("android.intent.action.BATTERY_CHANGED");
		filter.addAction("com.sytadex.go.launcherex.gowidget.powersave.contants.action_kill_process_finish");
		context.registerReceiver(stateReceiver, filter);
	}

	public static BatteryStateMonitor getInstance() {
		if (context == null) {
			return null;
		}
		if (instance == null) {
			instance = new BatteryStateMonitor();
		}
		return instance;
	}

	@Override
	public void release() {
		if (stateReceiver != null) {
			try {
				context.unregisterReceiver(stateReceiver);
				stateReceiver = null;
			} catch (Exception e) {
				// ignore
			}
		}
		instance = null;
	}

	private void initStates() {
		this.runningTaskCount = AppTaskUtils.countRunningTasks(context);
		this.batteryLevel = BatteryInfo.getBatteryLevel(context);
		this.wifiState = 0;
		if (ConnectivityChecker.isWifiConnected(context)) {
			wifiState = 1;
		}
		this.gprsState = 0;
		if (DataStateChecker.isEnabled(context)) {
			gprsState = 1;
		}
		this.airplaneState = 1;
		if (AirplaneModeChecker.isAirplaneModeOn(context)) {
			airplaneState = 0;
		}
		this.bluetoothState = 0;
		int btState = BluetoothStateChecker.getState(context);
		// Bluetooth counts as on while it is turning on or already on, the same as the 11 and 12
		// statuses handled in StateReceiver.
		if (btState == BluetoothAdapter.STATE_TURNING_ON || btState == BluetoothAdapter.STATE_ON) {
			bluetoothState = 1;
		}
		this.autoSyncState = 0;
		if (AutoSyncChecker.isAutoSyncEnabled(context)) {
			autoSyncState = 1;
		}
		this.gpsState = 0;
		if (GpsStateChecker.isGpsEnabled(context)) {
			gpsState = 1;
		}
		batteryCapacity = BatteryCapacityProvider.getCapacity(context);
		// An implausible capacity is replaced with 8.0. For example, 0 or 12000 becomes 8.0, while
		// 3000 is kept.
		if (batteryCapacity > 10000 || batteryCapacity <= 0) {
			batteryCapacity = 8.0;
		}
	}

	/**
	 * Passes the current fields in the order PowerEstimator expects, along with a new empty list.
	 * The context parameter shadows the shared field.
	 */
	private int calculateEndurance(Context context) {
		ArrayList<Map<String, Double>> seqEndurance = new ArrayList<Map<String, Double>>();

		return PowerEstimator.estimateDuration(context, batteryLevel,
				runningTaskCount, wifiState, gprsState, airplaneState,
				bluetoothState, autoSyncState, screenBrightness,
				batteryCapacity, gpsState, seqEndurance);
	}

	private void publishEndurance(Context context, int endurance,
			int killAppSize) {
		// A zero lastEndurance only seeds the baseline, so the delta keeps its previous value,
		// which is 0 at first. Otherwise the delta is absolute: going from 300 to 280 gives 20,
		// the same as going from 280 to 300.
		if (lastEndurance == 0) {
			lastEndurance = endurance;
		} else {
			enduranceDelta = Math.abs(endurance - lastEndurance);
			lastEndurance = endurance;
		}

		Intent enduranceIntent = new Intent(
				"com.sytadex.go.launcherex.gowidget.powersave.constants.answer_available_time");
		enduranceIntent.putExtra("endurance_time",
				endurance);
		enduranceIntent.putExtra("kill_app_size",
				killAppSize);
		enduranceIntent.putExtra("add_time",
				enduranceDelta);
		context.sendBroadcast(enduranceIntent);

	}

	/**
	 * killAppSize -1 marks an update that did not come from a process kill.
	 */
	public void refresh() {
		endurance = calculateEndurance(context);
		publishEndurance(context, endurance, -1);
	}

	private class StateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Tasks are recounted on every action, including the brightness action that triggers
			// no estimate.
			runningTaskCount = AppTaskUtils.countRunningTasks(
					BatteryStateMonitor.context);
			if (action.equals("com.jiubang.system.GO_ACTION_WIFI_CHANGED")) {
				int status = intent.getIntExtra("com.jiubang.system.STATUS",
						4);
				// Any other status, including the default 4 used when the extra is missing, counts
				// as Wi-Fi off.
				if (status == 3 || status == 2) {
					wifiState = 1;
				} else {
					wifiState = 0;
				}
				endurance = calculateEndurance(context);
				publishEndurance(context, endurance, -1);
			} else if (action.equals("com.jiubang.system.GO_ACTION_GPRS_CHANGED")) {
				// GPRS, auto-sync and GPS statuses are stored exactly as received, with 0 when the
				// extra is missing.
				gprsState = intent.getIntExtra("com.jiubang.system.STATUS",
						0);
				endurance = calculateEndurance(context);
				publishEndurance(context, endurance, -1);
			} else if (action.equals("com.jiubang.system.GO_ACTION_AIRPLANE_CHANGED")) {
				int status = intent.getIntExtra("com.jiubang.system.STATUS",
						0);
				if (status == 1) {
					airplaneState = 0;
				} else {
					airplaneState = 1;
				}
				endurance = calculateEndurance(context);
				publishEndurance(context, endurance, -1);
			} else if (action
					.equals("com.jiubang.system.GO_ACTION_SCREEN_BRIGHTNESS_CHANGED")) {
				// brightness changes are not taken into account
			} else if (action.equals("com.jiubang.system.GO_ACTION_BLUETOOTH_CHANGED")) {
				int status = intent.getIntExtra("com.jiubang.system.STATUS",
						0);
				// 11 and 12 are BluetoothAdapter.STATE_TURNING_ON and STATE_ON, matching
				// initStates.
				if (status == 11 || status == 12) {
					bluetoothState = 1;
				} else {
					bluetoothState = 0;
				}
				endurance = calculateEndurance(context);
				publishEndurance(context, endurance, -1);
			} else if (action.equals("com.jiubang.system.GO_ACTION_AUTOSYNC_CHANGED")) {
				autoSyncState = intent.getIntExtra("com.jiubang.system.STATUS",
						0);
				endurance = calculateEndurance(context);
				publishEndurance(context, endurance, -1);
			} else if (action.equals("com.jiubang.system.GO_ACTION_GPS_CHANGED")) {
				gpsState = intent.getIntExtra("com.jiubang.system.STATUS", 0);
				endurance = calculateEndurance(context);
				publishEndurance(context, endurance, -1);
			} else if (action.equals("android.intent.action.BATTERY_CHANGED")) {
				int level = BatteryInfo.getBatteryLevel(context);
				batteryLevel = level;
				lastBatteryLevel = level;
				endurance = calculateEndurance(context);
				publishEndurance(context, endurance, -1);
			} else if (action
					.equals("com.sytadex.go.launcherex.gowidget.powersave.contants.action_kill_process_finish")) {
				int killProcessCount = intent.getIntExtra("kill_app_size", 0);
				ArrayList<String> killPkgName = intent
						.getStringArrayListExtra("kill_apps_package_names");
				endurance = calculateEndurance(context);
				// The delta logic here repeats publishEndurance so this broadcast can also carry
				// from_kill_util and the package list. The list is null when the sender omitted it
				// and is forwarded as received.
				if (lastEndurance == 0) {
					lastEndurance = endurance;
				} else {
					enduranceDelta = Math.abs(endurance - lastEndurance);
					lastEndurance = endurance;
				}

				Intent enduranceIntent = new Intent(
						"com.sytadex.go.launcherex.gowidget.powersave.constants.answer_available_time");
				enduranceIntent.putExtra(
						"endurance_time", endurance);
				enduranceIntent.putExtra(
						"kill_app_size",
						killProcessCount);
				enduranceIntent.putExtra(
						"add_time", enduranceDelta);
				enduranceIntent.putExtra("from_kill_util", true);
				enduranceIntent
						.putStringArrayListExtra("kill_apps_package_names",
								killPkgName);
				context.sendBroadcast(enduranceIntent);
			}
		}
	}
}
