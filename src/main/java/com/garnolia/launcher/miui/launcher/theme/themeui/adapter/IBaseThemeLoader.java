/*
 * Single-method sink through which a loader hands a full list of models to an adapter.
 */
package com.garnolia.launcher.miui.launcher.theme.themeui.adapter;

import java.util.List;

public interface IBaseThemeLoader<T> {

    void setItems(List<T> list);
}
