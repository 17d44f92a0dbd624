/*
 * The user's own theme list with no header or large rows. BaseAdapter.onItemClick checks for this
 * class and shows a reset dialog for this app's own default theme instead of opening details.
 */
package com.garnolia.launcher.miui.launcher.theme.themeui.adapter;

import android.content.Context;

import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.themeui.fragment.BaseFragment;
import com.garnolia.launcher.miui.launcher.theme.themeui.model.ThemeModel;
import com.garnolia.launcher.miui.launcher.theme.themeui.request.LoadTask;

public class MineThemeAdapter extends BaseAdapter<ThemeModel> {


    public MineThemeAdapter(BaseFragment<ThemeModel> f) {
        super(f);
    }

    /**
     * No header slot here: the count is the number of rows, or 1 for the placeholder when the list
     * is empty.
     */
    @Override
    public int getItemCount() {
        return (mModels.size() > 0) ? mModels.size() : 1;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.adapter_item_theme_mine;
    }


    /**
     * Uses the adapter's stored activity, not the context passed in, and loads through
     * LoadTask.loadMine instead of a numbered load.
     */
    @Override
    public void load(Context c) {
        LoadTask.loadMine(activity, this);
    }
}
