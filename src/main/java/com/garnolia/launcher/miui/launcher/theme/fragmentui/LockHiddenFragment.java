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
 * The lock in front of hidden apps. Choosing the passcode or pattern opens its screen to create
 * one (after the old one is verified); the mode is kept only when that screen returns RESULT_OK.
 */
public class LockHiddenFragment extends BaseSettingFragment
        implements RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

    private static final int[] MODES = {R.string.pref_lock_none, R.string.pref_lock_passcode,
            R.string.pref_lock_pattern};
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
        if (mode == LockPref.get().getLockMode()) {
            return;
        }
        if (mode == 0) {
            LockPref.get().setLockMode(0);
        } else {
            Class<?> screen = mode == 1 ? PasscodeLockActivity.class : PatternLockActivity.class;
            startActivityForResult(new Intent(getActivity(), screen)
                    .putExtra("verify_n_create", true), mode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            LockPref.get().setLockMode(requestCode);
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
