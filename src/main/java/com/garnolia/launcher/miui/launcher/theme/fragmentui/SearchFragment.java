/*
 * A settings page with two keyboard switches, each seeded from SearchPref and written back on
 * every change through one listener.
 */
package com.garnolia.launcher.miui.launcher.theme.fragmentui;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.pref.SearchPref;

/**
 * How the fast search treats the keyboard.
 */
public class SearchFragment extends BaseSettingFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Kept only to tell the workaround switch from the show-keyboard-on-start switch in
     * onCheckedChanged.
     */
    private CompoundButton mWorkaround;

    public SearchFragment() {
        super(R.string.pref_setting_title_search);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One SearchPref instance is read for both starting values.
        SearchPref pref = SearchPref.get();
        mWorkaround = addSwitch(R.string.pref_keyboard_workaround, pref.isEnabledKeyboardWorkaround(), this);
        addSwitch(R.string.pref_keyboard_on_start, pref.displayKeyboardOnStart(), this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Any other switch is taken as the keyboard-on-start one.
        if (button == mWorkaround) {
            SearchPref.get().setEnabledKeyboardWorkaround(checked);
        } else {
            SearchPref.get().setDisplayKeyboardOnStart(checked);
        }
    }
}
