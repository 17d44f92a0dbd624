/*
 * Runs a PatternLockLayout to unlock with, or create, the stored recovery pattern. With a stored
 * pattern the layout starts at the Unlock stage, otherwise at Draw. Success at Unlock either
 * finishes with RESULT_OK or, when "verify_n_create" was true, moves on to Draw. Success at any
 * other stage stores what LockPatternUtils.patternToSha1 returns for the drawn pattern, then
 * finishes with RESULT_OK.
 */
package com.garnolia.launcher.miui.launcher.theme.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MenuItem;
import android.view.View;

import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.lock.pattern.LockPatternUtils;
import com.garnolia.launcher.miui.launcher.theme.lock.pattern.LockPatternView;
import com.garnolia.launcher.miui.launcher.theme.pref.AppPref;
import com.garnolia.launcher.miui.launcher.theme.widget.PatternLockLayout;
import com.garnolia.launcher.miui.launcher.theme.widget.PatternLockLayout.IOnPatternListener;
import com.garnolia.launcher.miui.launcher.theme.widget.PatternLockLayout.Stage;

import java.util.List;

public class PatternLockActivity extends Activity {

	private PatternLockLayout mPatternLayout;
	/**
	 * True only when a pattern is already stored and the caller asked to verify and then create.
	 */
	private boolean createNew = false;
	private IOnPatternListener mListener = new IOnPatternListener() {

		@Override
		public void onPatternWrong(Stage mode) {
		}

		@Override
		public void onPatternSuccess(Stage mode, List<LockPatternView.Cell> pattern) {
			if (mode == Stage.Unlock) {
				if (createNew) {
					mPatternLayout.initView(Stage.Draw);
				} else {
					setResult(Activity.RESULT_OK);
					finish();
				}
			} else {
				// A null pattern leaves the stored value unchanged, yet the result is still
				// RESULT_OK.
				if (pattern != null) {
					AppPref.get().setRecoveryPattern(LockPatternUtils.patternToSha1(pattern));
				}
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// Zero animation resources suppress the transition each time the screen starts.
		overridePendingTransition(0, 0);
	}

	public void doVibration(long mill) {
		Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		if (vib.hasVibrator()) {
			vib.vibrate(mill);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Click handler from the layout. It finishes with no result set, so the caller sees
	 * RESULT_CANCELED.
	 */
	public void onBackPressed(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_secure_pattern);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		mPatternLayout = (PatternLockLayout) findViewById(R.id.pattern_layout);
		mPatternLayout.setIOnPatternListener(mListener);
		final String pattern = AppPref.get().getRecoveryPattern();
		// An empty stored string counts as no pattern, the same as null.
		if (pattern != null && !pattern.isEmpty()) {

			if (getIntent().hasExtra("verify_n_create")) {
				createNew = getIntent().getBooleanExtra("verify_n_create",
						false);
			}
			setTitle(R.string.pref_secure_draw_pattern_to_unlock);
			mPatternLayout.initView(Stage.Unlock);
		} else {
			mPatternLayout.initView(Stage.Draw);
			setTitle(R.string.pref_secure_create_an_unlock_pattern);
		}
	}

}
