/*
 * Installs an animated wallpaper pack from another installed package. The pack's resources are
 * opened, every asset under its data folder is copied into files/lwp/data, and its
 * data/wallpaper.jpg is set as the system wallpaper. The package name, id and an optional lwp_type
 * string are then saved in AppPref. hasLwpApplied reads the saved package name and reports whether
 * that package is still installed.
 */
package com.garnolia.launcher.miui.launcher.theme.gdx;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.garnolia.launcher.miui.launcher.theme.Utilities;
import com.garnolia.launcher.miui.launcher.theme.pref.AppPref;
import com.garnolia.launcher.miui.launcher.theme.themehelper.ThemeManager;
import com.garnolia.launcher.miui.launcher.theme.thstore.asset.ThemeImage;
import com.garnolia.launcher.miui.launcher.theme.wallutils.WallpaperChangedReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LwpManager {

    /**
     * True only when a pack name is saved and the package manager still finds that package; an
     * uninstalled pack makes getPackageInfo throw, which gives false.
     */
    public static boolean hasLwpApplied(Context context) {
        String pack = AppPref.get().getLWPPack();
        if (pack != null && !pack.isEmpty()) {
            Log.e("hasLwpApplied", pack);
            try {
                context.getPackageManager().getPackageInfo(pack, 0);
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    public static void applyLwp(Activity context, String packageName, int id) {
        Resources resources = context.getResources();
        // If the pack's resources cannot be loaded, the method returns before touching any files
        // or settings.
        try {
            resources =
                    context.getPackageManager().getResourcesForApplication(packageName);
        } catch (Exception e) {
            return;
        }

        try {
            //Delete apply LWP files
            File lwpDir = new File(context.getFilesDir(), "lwp");
            if (!lwpDir.exists()) {
                lwpDir.mkdirs();
            } else {
                // deleteDir also removes lwpDir itself, so the mkdirs on dataDir below creates
                // both folders again.
                deleteDir(lwpDir);
            }

            AssetManager assetManager = resources.getAssets();
            String[] files = assetManager.list("data");
            File dataDir = new File(lwpDir, "data");
            if (!dataDir.exists()) {
                dataDir.mkdirs();
            }

            //copy them
            for (String filename : files) {
                InputStream in = null;
                OutputStream out = null;
                // A file that fails to copy ends the apply before the pack prefs are saved, so
                // hasLwpApplied still reports the previous pack.
                try {
                    in = assetManager.open("data/" + filename);
                    File outFile = new File(dataDir, filename);
                    out = new FileOutputStream(outFile);
                    copyFile(in, out);
                } catch (Exception e) {
                    return;
                } finally {
                    Utilities.closeSilently(in);
                    Utilities.closeSilently(out);
                }
            }

            //Set Wallpaper
            InputStream wallstream = null;
            try {
                // Set before the wallpaper changes, so the receiver can tell this change was made
                // here.
                WallpaperChangedReceiver.mIsMyLWPWallpaper = true;
                wallstream = resources.getAssets().open("data/wallpaper.jpg");
                Bitmap bitmap = BitmapFactory.decodeStream(wallstream);
                // A mutable ARGB_8888 copy is handed over, and the decoded original is recycled
                // right after.
                ThemeManager.setWallpaperBitmap(context, bitmap.copy(Bitmap.Config.ARGB_8888, true));
                bitmap.recycle();
            } catch (Exception e) {
                // On a wallpaper failure the method returns before the pack prefs are saved, so
                // hasLwpApplied still reports the previous pack. The flag is cleared, so the next
                // wallpaper change is not taken for this app's own.
                WallpaperChangedReceiver.mIsMyLWPWallpaper = false;
                return;
            } finally {
                Utilities.closeSilently(wallstream);
            }

            // lwp_type is optional; a result of 0 means the pack has no such string, and the saved
            // pack type is left unchanged.
            int res = ThemeImage.getIdentifier(resources, "lwp_type", "string", packageName);
            if (res != 0) {
                String packType = resources.getString(res);
                AppPref.get().setLWPPackType(packType);
            }
            // Saved last, so the pack is recorded only after the files and wallpaper steps have
            // finished.
            AppPref.get().setLWPPack(packageName, id);
        } catch (Exception e) {
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1; the caller closes both streams.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Deletes depth first and stops at the first child that cannot be deleted, returning false and
     * leaving the rest in place; a plain file is simply deleted.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        // The directory is now empty so delete it
        return dir.delete();
    }
}
