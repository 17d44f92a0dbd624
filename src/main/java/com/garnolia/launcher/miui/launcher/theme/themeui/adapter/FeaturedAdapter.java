/*
 * Featured theme list: the only shown adapter that has both a header of "TOP" themes and large
 * rows every seventh position. It starts its load through LoadTask with the code 3.
 */
package com.garnolia.launcher.miui.launcher.theme.themeui.adapter;

import android.content.Context;

import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.themeui.fragment.BaseFragment;
import com.garnolia.launcher.miui.launcher.theme.themeui.model.ThemeModel;
import com.garnolia.launcher.miui.launcher.theme.themeui.request.LoadTask;

public class FeaturedAdapter extends BaseAdapter<ThemeModel> {

    public FeaturedAdapter(BaseFragment<ThemeModel> f) {
        super(f);
    }

    @Override
    public int getHeaderLayoutId() {
        return R.layout.adapter_item_feature_header;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.adapter_item_theme;
    }

    @Override
    public int getLargeItemLayoutId() {
        return R.layout.adapter_item_theme_large;
    }

    @Override
    public void load(Context c) {
        // Called from the BaseAdapter fragment constructor with the fragment's activity.
        LoadTask.load(c, 3, this);
    }
}
