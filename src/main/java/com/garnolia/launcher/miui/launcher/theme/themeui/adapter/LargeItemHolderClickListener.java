/*
 * Click listener for large rows that passes the ThemeModel and the holder's current position to
 * the adapter.
 */
package com.garnolia.launcher.miui.launcher.theme.themeui.adapter;

import android.view.View;

import com.garnolia.launcher.miui.launcher.theme.themeui.model.ThemeModel;

class LargeItemHolderClickListener implements View.OnClickListener {

    /**
     * Position is read from the holder when the click happens, not when the row is bound.
     */
    private final BaseAdapter.LargeItemHolder holder;
    private final IBaseAdapter adapter;
    private final ThemeModel model;

    LargeItemHolderClickListener(BaseAdapter.LargeItemHolder holder, IBaseAdapter adapter, ThemeModel model) {
        this.holder = holder;
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        adapter.onItemClick(model, holder.getAdapterPosition());
    }
}
