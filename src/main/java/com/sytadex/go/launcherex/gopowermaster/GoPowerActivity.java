/*
 * Shows the battery-saver screen, or hands off to the standalone power app when that package is
 * installed: the activity then only starts that app's entry activity and finishes. Otherwise it
 * gives BaseManager the application context, fetches the battery, charge and kill-process
 * managers, refreshes battery state, reports charge status, inflates the main layout and resets
 * PowerStateController. The download button opens the app's store page. Managers and the content
 * view's receiver are released on back press and on destroy.
 */
package com.sytadex.go.launcherex.gopowermaster;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.sytadex.go.launcherex.gopowermaster.view.PowerContentView;
import com.sytadex.go.launcherex.base.BaseManager;
import com.sytadex.go.launcherex.power.control.PowerStateController;
import com.sytadex.go.launcherex.power.estimate.PackageUtils;
import com.sytadex.go.launcherex.power.estimate.ProcessKiller;
import com.sytadex.go.launcherex.powersave.BatteryChargeManager;
import com.sytadex.go.launcherex.powersave.BatteryStateMonitor;
import com.sytadex.go.launcherex.powersave.KillProcessManager;
import com.sny.cleanplugln.R;

public class GoPowerActivity extends Activity implements View.OnClickListener {

	private View downloadButton;

	private BatteryStateMonitor powerSaveManager;
	private KillProcessManager killProcessManager;
	private BatteryChargeManager chargeManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PowerStateController.initialize(this);
		// In this branch none of the managers or views below are set up, so the fields stay null
		// for the rest of the activity's life.
		if (PackageUtils.isPackageInstalled(this, "com.sytadex.go.launcherex.gowidget.gopowermaster")) {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(new ComponentName("com.sytadex.go.launcherex.gowidget.gopowermaster", "com.sytadex.go.launcherex.gowidget.powersave.activity.EnterActivity"));
			startActivity(intent);
			finish();
		} else {
			BaseManager.setContext(getApplicationContext());

			powerSaveManager = BatteryStateMonitor.getInstance();
			chargeManager = BatteryChargeManager.getInstance();
			killProcessManager = KillProcessManager.getInstance();
			// Called only for its effect; the returned instance is not kept.
			ProcessKiller.getInstance();
			powerSaveManager.refresh();
			chargeManager.reportChargeStatus();

			setContentView(R.layout.gopower_main);
			bindViews();
			
			PowerStateController.reset(this);
		}
	}

	private void bindViews() {
		downloadButton = findViewById(R.id.download);
		downloadButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == downloadButton) {
			openMarketPage();
		}
	}

	@Override
	public void onBackPressed() {
		// releaseResources can run twice, here and again from onDestroy; unregisterStatusReceiver
		// nulls its receiver, so the second pass skips that unregister.
		releaseResources();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseResources();
	}

	/**
	 * The null checks cover the hand-off branch of onCreate, where no manager was fetched and no
	 * content view was set.
	 */
	private void releaseResources() {
		if (powerSaveManager != null) {
			powerSaveManager.release();
		}
		if (chargeManager != null) {
			chargeManager.release();
		}
		if (killProcessManager != null) {
			killProcessManager.release();
		}

		PowerContentView powerSaveContentView = (PowerContentView) findViewById(R.id.power_save_content);
		if (powerSaveContentView != null) {
			powerSaveContentView.unregisterStatusReceiver();
		}
	}

	private void openMarketPage() {
		// If the store activity cannot be started, the same market URI is retried as a plain
		// ACTION_VIEW with no package set; the controller is stopped whether or not either start
		// worked.
		if (!openInAppStore(this, "market://details?id=com.sytadex.go.launcherex.gowidget.gopowermaster&referrer=utm_source%3Dcom.gau.go.launcherex_gopowermaster_Toolbox%26utm_medium%3DHyperlink%26utm_campaign%3DToolbox")) {
			openInBrowser(this, "market://details?id=com.sytadex.go.launcherex.gowidget.gopowermaster&referrer=utm_source%3Dcom.gau.go.launcherex_gopowermaster_Toolbox%26utm_medium%3DHyperlink%26utm_campaign%3DToolbox");
		}
		PowerStateController.stop(this);
	}

	/**
	 * setPackage limits resolution to that one package, so when it is absent startActivity throws
	 * and false is returned; true means the start call did not throw.
	 */
	public static boolean openInAppStore(Context context, String uri) {
		boolean isOpen = false;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		intent.setPackage("com.android.vending");
		// A non-Activity context can start an activity only with FLAG_ACTIVITY_NEW_TASK; from an
		// Activity, NO_HISTORY keeps the store page off the back stack once the user leaves it.
		if (context instanceof Activity) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		} else {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
			isOpen = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isOpen;
	}

	/**
	 * Returns false for a null string or when no activity accepts the view intent; NEW_TASK is
	 * always set, so any kind of context can call it.
	 */
	public static boolean openInBrowser(Context context, String uriStr) {
		boolean result = false;
		if (uriStr != null) {
			Uri uri = Uri.parse(uriStr);
			if (uri != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(intent);
					result = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
