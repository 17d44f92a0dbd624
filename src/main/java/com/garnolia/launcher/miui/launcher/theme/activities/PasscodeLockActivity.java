/*
 * Runs a PasscodeLockLayout in create or verify mode and reports the outcome to the caller through
 * setResult. onCreate picks the flow: a "length" extra means change the passcode, a missing
 * recovery passcode means create one, and otherwise the user verifies. In a change flow, createNew
 * makes a successful verify switch the layout to create mode instead of finishing. The final
 * success returns RESULT_OK, carrying "length" back when it is positive. Wrong entries and each
 * dot trigger short vibrations.
 */
package com.garnolia.launcher.miui.launcher.theme.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MenuItem;
import android.view.View;

import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.pref.AppPref;
import com.garnolia.launcher.miui.launcher.theme.widget.PasscodeLockLayout;
import com.garnolia.launcher.miui.launcher.theme.widget.PasscodeLockLayout.MODE;
import com.sina.A;

public class PasscodeLockActivity extends Activity {

	private PasscodeLockLayout mPasscodeLayout;
	/**
	 * Set in onCreate. While it is true, a successful verify leads on to creating a new passcode.
	 */
	private boolean createNew = false;
	/**
	 * -1 means no length was given. A positive value is passed to switchToCreateMode and echoed
	 * back in the result.
	 */
	int length = -1;
	private PasscodeLockLayout.IPasscodeListener mListener = new PasscodeLockLayout.IPasscodeListener() {

		@Override
		public void onPasscodeWrong(PasscodeLockLayout.MODE mode) {
			doVibration(100);
		}
		@Override
		public void onPasscodeSuccess(PasscodeLockLayout.MODE mode) {
			if (createNew && mode == PasscodeLockLayout.MODE.MODE_VERIFY) {
				// verify old pass code, first, now it is verified, go to create new pass code
				setTitle(R.string.pref_secure_passcode_title_create);
				// A positive length, such as 6 from the extra, fixes the new passcode length.
				// Otherwise the layout's own default applies.
				if (length > 0) {
					mPasscodeLayout.switchToCreateMode(length);
				} else {
					mPasscodeLayout.switchToCreateMode();
				}
			}
			else
			{
				// Success in create mode, or success in a plain verify, ends here.
				if (length > 0) {
					Intent intent = new Intent();
					intent.putExtra("length", length);
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					setResult(Activity.RESULT_OK);
					finish();
				}				
			}
		}

		@Override
		public void onPasscodeCancel() {
			setResult(Activity.RESULT_CANCELED);
			finish();			
		}

		@Override
		public void onPasscodeDot(PasscodeLockLayout.MODE mode) {
			doVibration(50);
		}
	};

	/**
	 * Click handler from the layout. It closes without setting a result, so the caller gets
	 * RESULT_CANCELED.
	 */
	public void onBackPressed(View v) {
		finish();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Zero animation resources suppress the transition each time the screen starts.
		overridePendingTransition(0, 0);
	}

	public void doVibration(long mill) {
		Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Vibrates only on devices that report a vibrator.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		A.f(PasscodeLockActivity.this);
		setContentView(R.layout.activity_passcode);
		mPasscodeLayout = (PasscodeLockLayout) findViewById(R.id.passlock_layout);
		mPasscodeLayout.setListener(mListener);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		if (getIntent().hasExtra("length")) {
			// The fallback 4 applies only if the extra holds no int. The key's presence alone
			// starts the change flow, with verify first.
			length = getIntent().getIntExtra("length", 4);
			createNew = true;
			mPasscodeLayout.init(MODE.MODE_VERIFY);
			setTitle(R.string.pref_secure_passcode_title_change);
		} else if (AppPref.get().getRecoveryPasscode() == null) {
			mPasscodeLayout.init(MODE.MODE_CREATE);
			setTitle(R.string.pref_secure_passcode_title_create);

		} else {
			// Only in a plain verify does a true "verify_n_create" turn the flow into a change.
			if (getIntent().hasExtra("verify_n_create")) {
				createNew = getIntent().getBooleanExtra("verify_n_create",
						false);
			}
			mPasscodeLayout.init(MODE.MODE_VERIFY);
			setTitle(createNew ? R.string.pref_secure_passcode_title_change
					: R.string.pref_secure_passcode_title_verify_);
		}
	}

}
