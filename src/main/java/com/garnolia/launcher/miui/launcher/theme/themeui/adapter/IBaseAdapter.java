/*
 * Contract the holders and click listeners use to call back into an adapter for layout ids,
 * position mapping, applied packages, loading state and clicks.
 */
package com.garnolia.launcher.miui.launcher.theme.themeui.adapter;

import android.content.Context;

public interface IBaseAdapter<T> extends IBaseThemeLoader<T> {

    void load(Context c);

    /**
     * The position is the holder's adapter position, so it includes a header slot when one is
     * shown.
     */
    void onItemClick(T model, int position);

    int getItemLayoutId();

    int getHeaderLayoutId();

    int getLargeItemLayoutId();

    /**
     * Maps a RecyclerView position to a model index, removing any header slot.
     */
    int getModelPosition(int position);

    String getLWPThemePackage();

    String getAppliedThemePackage();

    boolean isLoading();

    void setLoading(boolean b);
}
