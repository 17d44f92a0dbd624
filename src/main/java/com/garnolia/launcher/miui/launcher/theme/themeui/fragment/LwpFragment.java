/*
 * The live-wallpaper store tab; its list uses an LwpAdapter made with this fragment.
 */
package com.garnolia.launcher.miui.launcher.theme.themeui.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.garnolia.launcher.miui.launcher.theme.themeui.adapter.LwpAdapter;
import com.garnolia.launcher.miui.launcher.theme.themeui.model.Model;

/**
 * The store's live wallpapers.
 */
public class LwpFragment extends BaseFragment<Model> {

    /**
     * Each call returns a new fragment with no arguments.
     */
    public static Fragment getInstance() {
        return new LwpFragment();
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new LwpAdapter(this);
    }
}
