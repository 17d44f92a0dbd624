/*
 * The tab of local themes; its list uses a MineThemeAdapter made with this fragment.
 */
package com.garnolia.launcher.miui.launcher.theme.themeui.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.garnolia.launcher.miui.launcher.theme.themeui.adapter.MineThemeAdapter;
import com.garnolia.launcher.miui.launcher.theme.themeui.model.ThemeModel;

/**
 * The default theme and the themes installed here.
 */
public class MineFragment extends BaseFragment<ThemeModel> {

    /**
     * Each call returns a new fragment with no arguments.
     */
    public static Fragment getInstance() {
        return new MineFragment();
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new MineThemeAdapter(this);
    }
}
