/*
 * Runs on a background thread through AsyncTask. load() starts a task, and doInBackground fetches
 * "/themes?type=" plus the type and parses the JSON array into entries. onPostExecute then hands
 * the list to the loader on the UI thread. Any failure is logged, and the result holds only the
 * entries parsed before it, possibly none. loadMine builds the local themes synchronously, and
 * needUpdate checks installed versions against those the fetch saved.
 */
package com.garnolia.launcher.miui.launcher.theme.themeui.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.themeui.adapter.IBaseThemeLoader;
import com.garnolia.launcher.miui.launcher.theme.themeui.model.IModel;
import com.garnolia.launcher.miui.launcher.theme.themeui.model.Model;
import com.garnolia.launcher.miui.launcher.theme.themeui.model.ThemeModel;
import com.garnolia.launcher.miui.launcher.theme.thstore.ThemeUtilities;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the store's entries of a type (3 themes, 1 live wallpapers) from the store server and
 * lists the themes installed here. The server's base URL is the preference "theme_store_url",
 * else the string resource theme_store_url. The store's version of each theme is kept in the
 * preferences "theme_store" for needUpdate.
 */
public class LoadTask extends AsyncTask<Void, Void, List<IModel>> {
    /** The action an activity of an installed theme package answers. */
    public static final String THEME_ACTION = "com.garnolia.launcher.miui.launcher.theme.THEME";
    private final Context mContext;
    private final int mType;
    private final IBaseThemeLoader<IModel> mLoader;

    private LoadTask(Context context, int type, IBaseThemeLoader<IModel> loader) {
        mContext = context.getApplicationContext();
        mType = type;
        mLoader = loader;
    }

    public static void load(Context context, int type, IBaseThemeLoader<IModel> loader) {
        // The loader is called back after the task finishes, never before load returns.
        new LoadTask(context, type, loader).execute();
    }

    @Override
    protected List<IModel> doInBackground(Void... params) {
        List<IModel> list = new ArrayList<>();
        String base = PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString("theme_store_url", mContext.getString(R.string.theme_store_url));
        HttpURLConnection connection = null;
        try {
            // For example, a base of B and type 1 gives B/themes?type=1.
            connection = (HttpURLConnection) new URL(base + "/themes?type=" + mType).openConnection();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            in.close();
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                // Entries are added one at a time, so a bad entry stops the loop but keeps the
                // ones already added.
                list.add(mType == 3 ? new ThemeModel(mContext, json) : new Model(json));
                // The version is stored under the package name for needUpdate, and an entry
                // without a version stores 0. An entry without a package throws here, after it has
                // already been added.
                mContext.getSharedPreferences("theme_store", Context.MODE_PRIVATE).edit()
                        .putInt(json.getString("package"), json.optInt("version")).apply();
            }
        } catch (Exception e) {
            Log.w("LoadTask", "store entries of type " + mType + ": " + e);
        } finally {
            if (connection != null)
                connection.disconnect();
        }
        return list;
    }

    @Override
    protected void onPostExecute(List<IModel> list) {
        // Runs on the UI thread, so the loader may update its views directly.
        mLoader.setItems(list);
    }

    /**
     * This app's own theme (the default) first, then each installed package that answers
     * THEME_ACTION; their screens are the assets in the package's "preview" folder.
     */
    public static void loadMine(Activity activity, IBaseThemeLoader<IModel> loader) {
        PackageManager pm = activity.getPackageManager();
        List<String> packages = new ArrayList<>();
        // This app's package goes first. The contains check skips it and any package resolved
        // twice, so each theme appears once.
        packages.add(activity.getPackageName());
        for (ResolveInfo info : pm.queryIntentActivities(new Intent(THEME_ACTION), 0))
            if (!packages.contains(info.activityInfo.packageName))
                packages.add(info.activityInfo.packageName);
        List<IModel> list = new ArrayList<>();
        for (String pkg : packages) {
            try {
                JSONArray screens = new JSONArray();
                // A package with no preview assets gets an empty screens array and an empty thumb,
                // since optString(0) on an empty array returns "".
                for (String name : pm.getResourcesForApplication(pkg).getAssets().list("preview"))
                    screens.put("preview/" + name);
                // downloaded is set to true explicitly, so these entries count as downloaded
                // whatever the installed check says.
                list.add(new ThemeModel(activity, new JSONObject().put("package", pkg).put("downloaded", true)
                        .put("name", pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)))
                        .put("thumb", screens.optString(0)).put("screens", screens)));
            } catch (Exception e) {
                // A package whose resources or label cannot be read is left out, and the rest
                // still load.
                Log.w("LoadTask", "theme " + pkg + ": " + e);
            }
        }
        // Unlike load, this calls the loader on the caller's thread before returning.
        loader.setItems(list);
    }

    /** The theme is installed in a version older than the store's. */
    public static boolean needUpdate(Context context, String pkg) {
        int installed = ThemeUtilities.get().getVersionCode(context, pkg);
        // installed > 0 rules out packages that are not installed, which getVersionCode reports as
        // 0. For example, installed 3 with store 5 gives true. A version never fetched reads as 0
        // and gives false.
        return installed > 0 && installed < context.getSharedPreferences("theme_store", Context.MODE_PRIVATE).getInt(pkg, 0);
    }

    /** Shares the theme's store link. */
    public static void sharePackageTheme(Activity activity, ThemeModel model) {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, model.getName())
                .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_theme_text, model.getName(),
                        "https://play.google.com/store/apps/details?id=" + model.getPackageName()));
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share_via)));
    }
}
