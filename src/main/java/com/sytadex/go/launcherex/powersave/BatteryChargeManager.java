/*
 * Tracks charging sessions and publishes them as ACTION_BATTERY_CHANGED broadcasts carrying a
 * mode, an estimated total time, a level and a logical state. ChargeStateReceiver turns system
 * battery and power events into updates of the shared fields, then calls updateChargeState and
 * broadcastChargeState. Power connection arms a wake-up alarm, and the alarm's broadcast later
 * marks the charge as excessive. Disconnection is queued to the handler, which records the end
 * time and cancels that alarm. setContext must run before getInstance, or no instance is built.
 */
package com.sytadex.go.launcherex.powersave;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.device.state.battery.BatteryInfo;
import com.sytadex.go.launcherex.base.BaseManager;
import com.sytadex.go.launcherex.power.estimate.TimeLevelCalculator;

public class BatteryChargeManager extends BaseManager {
	private static BatteryChargeManager instance = null;

	private ChargeStateReceiver chargeStateReceiver;
	private ChargeLevelReceiver chargeLevelReceiver;

	private int batteryLevel;
	private int connectLevel;

	private int chargeMode = -1;
	private long lastPowerConnectTime;
	private int chargeTotalTime;
	private int chargeStartLevel;
	private int lastLevel = -1;
	private int chargeCheckLevel;
	private int lastTemperature = -1;
	private AlarmManager alarmManager;
	private PendingIntent alarmIntent;
	private int lastShownLevel = 0;

	private long lastChargeEndTime = 0;
	private boolean notifyEnabled = true;

	/**
	 * The handler is created during construction, so it binds to the looper of the thread that
	 * first calls getInstance. what 0 cancels the notification and what 1 runs the disconnection
	 * steps.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				cancelNotification();
				break;
			case 1:
				onPowerDisconnected();
			default:
				break;
			}
		};
	};

	/**
	 * Seeds the session fields from the current level as if power had just been connected, then
	 * registers both receivers.
	 */
	private BatteryChargeManager() {
		alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		batteryLevel = BatteryInfo.getBatteryLevel(context);
		connectLevel = batteryLevel;

		lastPowerConnectTime = SystemClock.elapsedRealtime();
		chargeStartLevel = batteryLevel;
		chargeCheckLevel = batteryLevel;
		updateChargeState();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(Intent.ACTION_POWER_CONNECTED);
		filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
		filter.addAction("com.sny.powersave.contants.ACTION_PENDING_EXCESSIVE");
		filter.addAction("com.sny.powersave.constants.ACTION_FORCE_STOP_RINGTONE");
		chargeStateReceiver = new ChargeStateReceiver();
		context.registerReceiver(chargeStateReceiver, filter);

		filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		chargeLevelReceiver = new ChargeLevelReceiver();
		context.registerReceiver(chargeLevelReceiver, filter);

		handler.sendEmptyMessage(2);
	}

	/**
	 * Returns null until BaseManager.setContext has supplied a context. After release, the next
	 * call builds a new instance with fresh receivers.
	 */
	public static BatteryChargeManager getInstance() {
		if (context == null) {
			return null;
		}
		if (instance == null) {
			instance = new BatteryChargeManager();
		}
		return instance;
	}

	public void reportChargeStatus() {
		broadcastChargeState();
	}

	@Override
	public void release() {
		// A failed unregister is ignored and leaves the receiver field set.
		if (chargeStateReceiver != null) {
			try {
				context.unregisterReceiver(chargeStateReceiver);
				chargeStateReceiver = null;
			} catch (Exception e) {
				// ignore
			}
		}
		if (chargeLevelReceiver != null) {
			try {
				context.unregisterReceiver(chargeLevelReceiver);
				chargeLevelReceiver = null;
			} catch (Exception e) {
				// ignore
			}
		}
		instance = null;
	}

	private class ChargeStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
				batteryLevel = BatteryInfo.getBatteryLevel(context);
				int temp = BatteryInfo.getTemperature(context);
				// Repeated events with the same level and temperature are dropped. lastLevel
				// starts at -1, so the first event always passes.
				if (lastLevel == batteryLevel && temp == lastTemperature)
					return;
				if (batteryLevel == 100) {
					handler.sendEmptyMessage(3);
				}
				lastTemperature = temp;
				lastLevel = batteryLevel;
				updateChargeState();
				broadcastChargeState();
			} else if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
				batteryLevel = BatteryInfo.getBatteryLevel(context);
				updateChargeState();
				connectLevel = batteryLevel;
				lastPowerConnectTime = SystemClock.elapsedRealtime();
				chargeStartLevel = batteryLevel;
				chargeCheckLevel = batteryLevel;
				broadcastChargeState();
				// 36000000 ms of elapsed realtime is ten hours after connection.
				// FLAG_CANCEL_CURRENT with request code 0 replaces any earlier alarm intent, so
				// only one check is pending.
				long checkTime = SystemClock.elapsedRealtime()
						+ 36000000L;
				Intent i = new Intent(
						"com.sny.powersave.contants.ACTION_PENDING_EXCESSIVE");
				alarmIntent = PendingIntent.getBroadcast(BatteryChargeManager.context, 0, i,
						PendingIntent.FLAG_CANCEL_CURRENT);
				alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
						checkTime, alarmIntent);
			} else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
				handler.sendEmptyMessage(1); // ON_POWER_DISCONNECTED
			} else if (action
					.equals("com.sny.powersave.contants.ACTION_PENDING_EXCESSIVE")) {
				// This path only fires while still plugged in. Mode 2 lasts until the next level
				// or temperature change, when updateChargeState reassigns 0, 1 or -1.
				if (isCharging()) {
					chargeMode = 2;
					chargeTotalTime = -1;
					broadcastChargeState();
				}
			} else if (action
					.equals("com.sny.powersave.constants.ACTION_FORCE_STOP_RINGTONE")) {
				// no action
			}
		}

	}

	/**
	 * This receiver is registered separately for battery changes. Its only shown effect is
	 * resetting notifyEnabled whenever the reading divided by ten is below 46.
	 */
	private class ChargeLevelReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
				double temperature = BatteryInfo.getTemperature(context) / 10.0;
				if (temperature >= 46) {
					if (isHighTemperature() && !isRechargeTimeout()) {
						// no action
					}
				} else {
					notifyEnabled = true;
				}
			}
		}
	}

	private boolean isHighTemperature() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"sys_setting_configuration",
				Context.MODE_PRIVATE);
		return (sharedPreferences.getInt("high_temp_key",
				0) == 1);
	}

	/**
	 * True only when more than 3600000 ms (one hour) of elapsed realtime have passed since
	 * lastChargeEndTime and notifyEnabled is set.
	 */
	private boolean isRechargeTimeout() {
		return (SystemClock.elapsedRealtime() - lastChargeEndTime > 3600000L)
				&& notifyEnabled;
	}

	/**
	 * Below 100 the mode is 0 when charging and -1 otherwise, and the time comes from
	 * TimeLevelCalculator. At 100 the time is -1, and a charge that began under 20 gets mode 1.
	 * For example, plugging in at 15 and reaching 100 gives mode 1, while plugging in at 50 gives
	 * mode 0.
	 */
	private void updateChargeState() {
		if (batteryLevel < 100) {
			if (isCharging())
				chargeMode = 0;
			else
				chargeMode = -1;
			chargeTotalTime = TimeLevelCalculator.getTimeLevelCost(batteryLevel,
					null);
		} else {
			if (isCharging()) {
				if (connectLevel < 20) {
					chargeMode = 1;
				} else {
					chargeMode = 0;
				}
			} else {
				chargeMode = -1;
			}
			chargeTotalTime = -1;
		}
	}

	/**
	 * Maps mode to the logical state: -1 gives 0 and 2 gives 3. Any other mode gives 2 at level
	 * 100 and 1 below it. For example, mode 1 at 100 yields 2.
	 */
	private int broadcastChargeState() {
		int logicalState = 0;
		if (chargeMode == -1) {
			logicalState = 0;
		} else {
			if (chargeMode == 2) {
				logicalState = 3;
			} else {
				if (batteryLevel == 100) {
					logicalState = 2;
				} else {
					logicalState = 1;
				}
			}
		}
		context.getSharedPreferences("is_config_sign",
				Context.MODE_PRIVATE);
		Intent intent = new Intent("com.sny.powersave.contants.ACTION_BATTERY_CHANGED");
		intent.putExtra("extra_mode", chargeMode);
		intent.putExtra("extra_total_time", chargeTotalTime);
		intent.putExtra("extra_level", batteryLevel);
		intent.putExtra("extra_logical_state", logicalState);
		context.sendBroadcast(intent);
		return logicalState;
	}

	private boolean isCharging() {
		return (BatteryInfo.isUsbCharging(context) || BatteryInfo
				.isAcCharging(context));
	}

	private void cancelNotification() {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel("com.sytadex.go.launcherex.gowidget.powersave.notify",
				1);
	}

	/**
	 * Stores wall-clock milliseconds in "sys_configuration", which is a different file from the
	 * one isHighTemperature reads. commit writes synchronously.
	 */
	private void saveChargeEndTime(long chargeEndTime) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"sys_configuration", Context.MODE_PRIVATE)
				.edit();
		editor.putLong("last_charge_end_time",
				chargeEndTime);
		editor.commit();
	}

	private void onPowerDisconnected() {
		batteryLevel = BatteryInfo.getBatteryLevel(context);
		saveChargeEndTime(System.currentTimeMillis());
		if (alarmIntent != null) {
			alarmManager.cancel(alarmIntent);
		}
		// Resetting lastLevel makes the next battery event after unplugging pass the duplicate
		// check and broadcast.
		lastLevel = -1;
	}
}
