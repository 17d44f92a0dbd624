package com.garnolia.launcher.miui.launcher.theme.gdx;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

/**
 * The particle live wallpaper: draws the applied pack's files with LibGdxParticleRenderer.
 */
public class ParticleWallpaperService extends AndroidLiveWallpaperService {

    @Override
    public void onCreateApplication() {
        super.onCreateApplication();
        initialize(new LibGdxParticleRenderer(this), new AndroidApplicationConfiguration());
    }
}
