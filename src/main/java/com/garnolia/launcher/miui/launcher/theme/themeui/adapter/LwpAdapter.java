/*
 * Live wallpaper list with no header or large rows, using the live wallpaper row layout. It starts
 * its load through LoadTask with the code 1.
 */
package com.garnolia.launcher.miui.launcher.theme.themeui.adapter;

import android.content.Context;

import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.themeui.fragment.BaseFragment;
import com.garnolia.launcher.miui.launcher.theme.themeui.model.Model;
import com.garnolia.launcher.miui.launcher.theme.themeui.request.LoadTask;

public class LwpAdapter extends BaseAdapter<Model> {

    public LwpAdapter(BaseFragment<Model> f) {
        super(f);
    }

    /**
     * Counts only rows, or one loading/empty placeholder when there are none. No header slot is
     * ever added here.
     */
    @Override
    public int getItemCount() {
        return (mModels.size() > 0) ? mModels.size() : 1;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.adapter_item_lwp;
    }

    @Override
    public void load(Context c) {
        // The fragment constructor in BaseAdapter calls this, passing the fragment's activity.
        LoadTask.load(c, 1, this);
    }

}
