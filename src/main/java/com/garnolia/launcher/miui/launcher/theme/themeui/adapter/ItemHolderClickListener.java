/*
 * Click listener that passes a row's model and the holder's current position to the adapter.
 */
package com.garnolia.launcher.miui.launcher.theme.themeui.adapter;

import android.view.View;

import com.garnolia.launcher.miui.launcher.theme.themeui.model.IModel;

class ItemHolderClickListener implements View.OnClickListener {

    /**
     * The holder is kept, not a number, so the position is read at click time and stays right
     * after rows move. It is RecyclerView.NO_POSITION if no position is known.
     */
    private final BaseAdapter.ItemHolder holder;
    private final IBaseAdapter adapter;
    private final IModel model;

    ItemHolderClickListener(BaseAdapter.ItemHolder holder, IBaseAdapter adapter, IModel model) {
        this.holder = holder;
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        adapter.onItemClick(model, holder.getAdapterPosition());
    }
}
