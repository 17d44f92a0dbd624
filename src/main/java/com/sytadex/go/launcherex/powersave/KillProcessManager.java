/*
 * Listens for the kill-process action and asks ProcessKiller to kill background processes. The
 * intent's kill_flag, false by default, is passed through. The ProcessKiller instance is obtained
 * on the first matching broadcast and reused afterwards. Like the other managers, getInstance
 * returns null before setContext, and release unregisters the receiver and drops the singleton.
 */
package com.sytadex.go.launcherex.powersave;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sytadex.go.launcherex.base.BaseManager;
import com.sytadex.go.launcherex.power.estimate.ProcessKiller;

public class KillProcessManager extends BaseManager {
	private static KillProcessManager instance = null;

	private KillProcessReceiver killReceiver;
	private ProcessKiller killExecutor;

	private KillProcessManager() {
		killReceiver = new KillProcessReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sytadex.go.launcherex.gowidget.powersave.contants.action_kill_process");
		// The broadcast permission argument means only senders holding that permission can reach
		// this receiver. A null scheduler runs onReceive on the main thread.
		context.registerReceiver(killReceiver, filter, "com.sytadex.go.launcherex.gowidget.powersave.permission.KILL_PROCESS", null);
	}

	public static KillProcessManager getInstance() {
		if (context == null) {
			return null;
		}
		if (instance == null) {
			instance = new KillProcessManager();
		}
		return instance;
	}

	@Override
	public void release() {
		if (killReceiver != null) {
			try {
				context.unregisterReceiver(killReceiver);
				killReceiver = null;
			} catch (Exception e) {
				// ignore
			}
		}
		instance = null;
	}

	class KillProcessReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.sytadex.go.launcherex.gowidget.powersave.contants.action_kill_process")) {
				boolean saveStaredApp = intent.getBooleanExtra("kill_flag",
						false);
				if (killExecutor == null) {
					killExecutor = ProcessKiller.getInstance();
				}

				killExecutor.killAllBackground(saveStaredApp);
			}
		}
	};
}
