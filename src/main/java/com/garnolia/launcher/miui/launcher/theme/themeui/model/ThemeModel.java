/*
 * Adds a large image and a list of screens to the store entry. asJSON writes the entry back with
 * the same keys the constructor reads.
 */
package com.garnolia.launcher.miui.launcher.theme.themeui.model;

import android.content.Context;

import com.garnolia.launcher.miui.launcher.theme.thstore.ThemeUtilities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A theme entry of the store, made from JSON: name, package, thumb, large, screens, tags,
 * downloads, downloaded (the theme is installed here when the JSON does not say).
 */
public class ThemeModel extends Model {
    private final String large;
    private final List<String> screens = new ArrayList<>();

    public ThemeModel(Context context, JSONObject json) {
        super(json);
        large = json.optString("large");
        // This runs after super(json) and replaces the false default that the base constructor
        // set.
        downloaded = json.optBoolean("downloaded", ThemeUtilities.get().isInstalled(context, packageName));
        JSONArray array = json.optJSONArray("screens");
        for (int i = 0; array != null && i < array.length(); i++)
            screens.add(array.optString(i));
    }

    public String getLarge() {
        return large;
    }

    public List<String> getScreens() {
        return screens;
    }

    /**
     * Round-trips with the constructor: the output holds every field the constructor reads.
     */
    public String asJSON() {
        try {
            return new JSONObject().put("name", name).put("package", packageName).put("thumb", thumb)
                    .put("large", large).put("screens", new JSONArray(screens)).put("tags", new JSONArray(tags))
                    .put("downloads", downloads).put("downloaded", downloaded).toString();
        } catch (JSONException e) {
            // put fails only on null keys or non-finite numbers, and neither occurs here, so the
            // checked exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
