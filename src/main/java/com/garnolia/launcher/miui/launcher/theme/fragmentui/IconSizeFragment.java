/*
 * A settings page with just a title string and no controls added here.
 */
package com.garnolia.launcher.miui.launcher.theme.fragmentui;

import com.garnolia.launcher.miui.launcher.theme.R;

public class IconSizeFragment extends BaseSettingFragment {

    public IconSizeFragment() {
        super(R.string.pref_setting_title_iconsize);
    }
}
