/*
 * A settings page with one switch, seeded from AppPref's desktop weather value and writing each
 * change straight back; the fragment is the switch's own listener.
 */
package com.garnolia.launcher.miui.launcher.theme.fragmentui;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.pref.AppPref;

/**
 * Whether the desktop shows the weather.
 */
public class DesktopFragment extends BaseSettingFragment implements CompoundButton.OnCheckedChangeListener {

    public DesktopFragment() {
        super(R.string.pref_setting_title_desktop);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // AppPref.get() returns the instance made by get(Context), so that must have run before
        // this page opens.
        addSwitch(R.string.pref_desktop_weather, AppPref.get().isDesktopWeatherInfo(), this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        AppPref.get().setDesktopWeatherInfo(checked);
    }
}
