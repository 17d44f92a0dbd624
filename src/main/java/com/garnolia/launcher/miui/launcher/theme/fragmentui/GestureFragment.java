/*
 * A settings page with only its title; it adds no controls itself.
 */
package com.garnolia.launcher.miui.launcher.theme.fragmentui;

import com.garnolia.launcher.miui.launcher.theme.R;

public class GestureFragment extends BaseSettingFragment {

    public GestureFragment() {
        super(R.string.pref_setting_title_gesture);
    }
}
