/*
 * A settings page that only passes the app-drawer title to BaseSettingFragment and adds no rows of
 * its own.
 */
package com.garnolia.launcher.miui.launcher.theme.fragmentui;

import com.garnolia.launcher.miui.launcher.theme.R;

public class AppDrawerFragment extends BaseSettingFragment {

    public AppDrawerFragment() {
        super(R.string.pref_setting_title_appdrawer);
    }
}
