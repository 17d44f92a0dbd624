package com.garnolia.launcher.miui.launcher.theme.themeui.model;

import java.util.List;

/**
 * One entry of a store list: a theme or a live wallpaper.
 */
public interface IModel {

    String getPackageName();

    String getName();

    /** An http URL, or an asset path inside the package. */
    String getThumb();

    int getDownloads();

    boolean isDownloaded();

    List<String> getTags();
}
