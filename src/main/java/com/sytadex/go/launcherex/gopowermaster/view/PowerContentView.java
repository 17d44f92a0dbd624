/*
 * Shows battery percent, remaining or charging time and an optimize button, driven by broadcasts
 * caught by a receiver registered in the constructor and released only through
 * unregisterStatusReceiver. Pressing optimize locks the button, starts the circle's sweep and
 * broadcasts a kill-process request. The answer marked from_kill_util sets the gain text and, once
 * the sweep has finished, shows it for 2 seconds before unlocking the button. Other answers and
 * battery-change broadcasts refresh the percent, circle and time fields.
 */
package com.sytadex.go.launcherex.gopowermaster.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sytadex.go.launcherex.power.control.PowerStateController;
import com.power.battery.status.BatteryInfo;
import com.sny.cleanplugln.R;

public class PowerContentView extends FrameLayout implements View.OnClickListener {

	private TextView percentText;
	private TextView stateText;
	private TextView hourText;
	private TextView minuteText;
	private PowerCircleView circleView;

	private Button optimizeButton;
	private TextView saveTimeText;

	private StatusReceiver statusReceiver;
	/**
	 * Click time in ms, compared with the circle's animationDuration to decide how long to hold
	 * back the result.
	 */
	private long lastOptimizeTime;

	private int batteryLevel;
	/**
	 * Seconds, passed straight to updateTimeDisplay while charging.
	 */
	private int totalTime;
	/**
	 * Minutes; multiplied by 60 before display.
	 */
	private int enduranceTime;
	
	/**
	 * Set on click and cleared only in hideSaveTimeText, so the button stays disabled until an
	 * answer marked from_kill_util arrives.
	 */
	private boolean optimizing = false;

	public PowerContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		percentText = (TextView) findViewById(R.id.power_percent);
		stateText = (TextView) findViewById(R.id.power_state);
		hourText = (TextView) findViewById(R.id.hour);
		minuteText = (TextView) findViewById(R.id.min);
		optimizeButton = (Button) findViewById(R.id.optimize);
		optimizeButton.setOnClickListener(this);
		circleView = (PowerCircleView) findViewById(R.id.power_circle);
		saveTimeText = (TextView) findViewById(R.id.save_time);
	}

	private void init() {
		// The receiver stays registered until the host calls unregisterStatusReceiver, as
		// GoPowerActivity's releaseResources does.
		registerStatusReceiver();
	}

	private void registerStatusReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.sny.powersave.contants.ACTION_BATTERY_CHANGED");
		intentFilter.addAction("com.sytadex.go.launcherex.gowidget.powersave.constants.answer_available_time");
		statusReceiver = new StatusReceiver();
		getContext().registerReceiver(statusReceiver, intentFilter);
	}

	private void sendKillProcessBroadcast(boolean notifyKilled) {
		Intent intent = new Intent("com.sytadex.go.launcherex.gowidget.powersave.contants.action_kill_process");
		intent.putExtra("one_key_optimize_type", 1);
		intent.putExtra("kill_flag", notifyKilled);
		// The permission argument limits delivery to receivers holding that permission; kill_flag
		// carries notifyKilled, which onClick passes as false.
		getContext().sendBroadcast(intent, "com.sytadex.go.launcherex.gowidget.powersave.permission.KILL_PROCESS");
	}

	@Override
	public void onClick(View v) {
		if (v == optimizeButton) {
			if(!optimizing){
				optimizing= true;
				optimizeButton.setEnabled(false);
				lastOptimizeTime = System.currentTimeMillis();
				circleView.startSweepAnimation();
				sendKillProcessBroadcast(false);
				PowerStateController.start(getContext());
			}
		}
	}

	private void refreshResult() {
		// While charging, the charging time set from the battery broadcast is left in place.
		if (!isCharging()) {
			updateTimeDisplay(false, enduranceTime * 60);
		}
		showSaveTimeText();
		postDelayed(new Runnable() {
			@Override
			public void run() {
				hideSaveTimeText();
			}
		}, 2000);
	}
	
	private void updatePercent(int percent) {
		percentText.setText(percent + "");
		// Maps 0..100 to 0..360 degrees, e.g. 75 gives 270; this also resets where the circle's
		// next sweep starts.
		circleView.setSweepAngle(percent * 360 / 100f);
	}

	private void updateTimeDisplay(boolean isCharging, int timeLeft) {
		// timeLeft is in seconds; anything under a minute shows as 1 minute, e.g. 8100 seconds
		// gives 135 minutes, shown as 2 h 15 min.
		int minute = timeLeft / 60;
		if (minute == 0) {
			minute = 1;
		}
		int hour = minute / 60; // 小时
		minute = minute % 60; // 多余的分钟
		if (isCharging) {
			// At 100 percent the time block is hidden and the full-charge text shown instead.
			if (batteryLevel == 100) {
				// 满电
				stateText.setText(getResources().getString(R.string.thick_charging));
				findViewById(R.id.power_time).setVisibility(View.INVISIBLE);
			} else {
				findViewById(R.id.power_time).setVisibility(View.VISIBLE);
				stateText.setText(getResources().getString(R.string.charging));
			}
			hourText.setText(hour + "");
			minuteText.setText(minute + "");
			
		} else {
			findViewById(R.id.power_time).setVisibility(View.VISIBLE);
			stateText.setText(getResources().getString(R.string.available));
			hourText.setText(hour + "");
			minuteText.setText(minute + "");
		}
	}

	private boolean isCharging() {
		return BatteryInfo.isChargingState(getContext()) || BatteryInfo.isPowerConnected(getContext());
	}

	public void unregisterStatusReceiver() {
		if (statusReceiver != null) {
			try {
				getContext().unregisterReceiver(statusReceiver);
				statusReceiver = null;
			} catch (Exception ex) {

			}
		}
	}

	private void showSaveTimeText() {
		saveTimeText.setVisibility(View.VISIBLE);
		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(150);
		saveTimeText.startAnimation(animation);
	}

	private void hideSaveTimeText() {
		saveTimeText.setVisibility(View.INVISIBLE);
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(200);
		saveTimeText.startAnimation(animation);
		optimizing= false;
		optimizeButton.setEnabled(true);
	}

	private class StatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.sny.powersave.contants.ACTION_BATTERY_CHANGED")) {
				// A missing level extra reads as 1.
				batteryLevel = intent.getIntExtra("extra_level", 1);
				if (isCharging()) {
					totalTime = intent.getIntExtra("extra_total_time", 0);
					updateTimeDisplay(true, totalTime);
				}
				updatePercent(batteryLevel);
			} else if (action.equals("com.sytadex.go.launcherex.gowidget.powersave.constants.answer_available_time")) {
				if (intent.getBooleanExtra("from_kill_util", false)) {
					int addTime = intent.getIntExtra("add_time", 0);
					// A zero or negative gain shows the best-status text instead of +N min.
					if (addTime <= 0) {
						saveTimeText.setText(getResources().getString(R.string.best_status));
					} else {
						saveTimeText.setText("+" + addTime + getResources().getString(R.string.min));
					}
					enduranceTime = intent.getIntExtra("endurance_time", 60);
					
					long elapsed = System.currentTimeMillis() - lastOptimizeTime;
					// Waits out the rest of the sweep; e.g. an answer 400 ms after the click with
					// a 1220 ms animation is shown after 820 ms.
					final long delayMillis = circleView.animationDuration - elapsed;
					Log.d("PowerContentView" , "delayMillis:" + delayMillis);
					if (elapsed < circleView.animationDuration) {
						postDelayed(new Runnable() {
							@Override
							public void run() {
								refreshResult();
							}
						}, delayMillis);
					} else {
						refreshResult();
					}
				} else {
					// Routine estimates change the time only on battery and outside an optimize
					// run, so they cannot overwrite the result being shown.
					if (!BatteryInfo.isChargingState(getContext()) && !BatteryInfo.isPowerConnected(getContext()) &&  !optimizing) {
						enduranceTime = intent.getIntExtra("endurance_time", 60);
						updateTimeDisplay(false, enduranceTime * 60);
					}
				}
			}
		}
	}
}
