/*
 * A store entry read from one JSON object with the opt getters, so a missing field becomes "", 0
 * or false instead of failing. The fields are protected so that ThemeModel can read and write
 * them.
 */
package com.garnolia.launcher.miui.launcher.theme.themeui.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A live-wallpaper entry of the store.
 */
public class Model implements IModel {
    protected final String name;
    protected final String packageName;
    protected final String thumb;
    protected final int downloads;
    protected final List<String> tags = new ArrayList<>();
    /**
     * Not final, because ThemeModel replaces it with a value that falls back to the installed
     * state.
     */
    protected boolean downloaded;

    public Model(JSONObject json) {
        name = json.optString("name");
        packageName = json.optString("package");
        thumb = json.optString("thumb");
        downloads = json.optInt("downloads");
        downloaded = json.optBoolean("downloaded");
        JSONArray array = json.optJSONArray("tags");
        // A missing or non-array "tags" field leaves the list empty, and optString turns
        // non-string entries into text.
        for (int i = 0; array != null && i < array.length(); i++)
            tags.add(array.optString(i));
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getThumb() {
        return thumb;
    }

    @Override
    public int getDownloads() {
        return downloads;
    }

    @Override
    public boolean isDownloaded() {
        return downloaded;
    }

    @Override
    public List<String> getTags() {
        return tags;
    }
}
