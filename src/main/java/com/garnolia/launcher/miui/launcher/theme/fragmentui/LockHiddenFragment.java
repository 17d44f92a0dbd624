package com.garnolia.launcher.miui.launcher.theme.fragmentui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.activities.PasscodeLockActivity;
import com.garnolia.launcher.miui.launcher.theme.activities.PatternLockActivity;
import com.garnolia.launcher.miui.launcher.theme.pref.LockPref;

/**
 * The lock in front of hidden apps. While a lock is in force, leaving it first opens its screen to
 * verify it. Choosing the passcode or pattern then opens its screen to create one (after the old
 * one is verified); the mode is kept only when that screen returns RESULT_OK.
 */
public class LockHiddenFragment extends BaseSettingFragment
        implements RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

    private static final int[] MODES = {R.string.pref_lock_none, R.string.pref_lock_passcode,
            R.string.pref_lock_pattern};
    /** Request codes from here on verify the lock in force before changing to (code - VERIFY). */
    private static final int VERIFY = 10;
    private RadioGroup mModes;
    private CompoundButton mHidden;

    public LockHiddenFragment() {
        super(R.string.pref_setting_title_security);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mModes = new RadioGroup(getActivity());
        for (int mode = 0; mode < MODES.length; mode++) {
            RadioButton button = new RadioButton(getActivity());
            button.setId(mode + 1);
            button.setText(MODES[mode]);
            mModes.addView(button);
        }
        mModes.check(LockPref.get().getLockMode() + 1);
        mModes.setOnCheckedChangeListener(this);
        mList.addView(mModes);
        mHidden = addSwitch(R.string.pref_pattern_hidden, LockPref.get().isPatternHidden(), this);
        addSwitch(R.string.pref_lock_vibration, LockPref.get().isVibrationEnabled(), this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int mode = checkedId - 1;
        int current = LockPref.get().getLockMode();
        if (mode == current) {
            return;
        }
        if (current != 0) {
            // The lock in force is verified on its own screen before the mode may change.
            startActivityForResult(new Intent(getActivity(), screen(current)), VERIFY + mode);
        } else {
            change(mode);
        }
    }

    private void change(int mode) {
        if (mode == 0) {
            LockPref.get().setLockMode(0);
        } else {
            startActivityForResult(new Intent(getActivity(), screen(mode))
                    .putExtra("verify_n_create", true), mode);
        }
    }

    private static Class<?> screen(int mode) {
        return mode == 1 ? PasscodeLockActivity.class : PatternLockActivity.class;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode >= VERIFY) {
                change(requestCode - VERIFY);
            } else {
                LockPref.get().setLockMode(requestCode);
            }
        }
        mModes.check(LockPref.get().getLockMode() + 1);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (button == mHidden) {
            LockPref.get().setPatternHidden(checked);
        } else {
            LockPref.get().setVibrationEnabled(checked);
        }
    }
}
