package com.garnolia.launcher.miui.launcher.theme.gdx;

import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;

public class WaterRippleAppListener {

    /**
     * The live wallpaper file that LwpManager copied under files/lwp/, e.g. "data/wallpaper.jpg"; this app's own
     * asset of that path while no pack has been copied.
     */
    public static FileHandle getFileHandle(Context context, String path) {
        File file = new File(context.getFilesDir(), "lwp/" + path);
        return file.exists() ? new FileHandle(file) : Gdx.files.internal(path);
    }
}
