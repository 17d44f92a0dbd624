/*
 * A settings page with two switches sharing one listener: the clock form goes to AppPref and the
 * wallpaper particle effect goes to ThemePref.
 */
package com.garnolia.launcher.miui.launcher.theme.fragmentui;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.pref.AppPref;
import com.garnolia.launcher.miui.launcher.theme.pref.ThemePref;

/**
 * The clock's 24-hour form and the particle effect of the live wallpaper.
 */
public class DisplayFragment extends BaseSettingFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Held only so onCheckedChanged can tell the two switches apart; the particle switch is not
     * kept.
     */
    private CompoundButton mTime24;

    public DisplayFragment() {
        super(R.string.pref_setting_title_display);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Until a value is set, is24Time follows the system clock format.
        mTime24 = addSwitch(R.string.pref_time_24, AppPref.get().is24Time(getActivity()), this);
        addSwitch(R.string.pref_workspace_particle, ThemePref.get().getWorkspaceParticle(), this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (button == mTime24) {
            AppPref.get().set24Time(checked);
        } else {
            ThemePref.get().setWorkspaceParticle(checked);
        }
    }
}
