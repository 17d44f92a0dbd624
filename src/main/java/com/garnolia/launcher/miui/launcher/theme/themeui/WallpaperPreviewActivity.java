/*
 * Previews the wallpaper of the theme package named in the "package" extra, drawing it once sharp
 * and once blurred behind it. Tapping the set button applies that wallpaper through ThemeManager,
 * then opens this app's home screen in a fresh task and closes the preview.
 */
package com.garnolia.launcher.miui.launcher.theme.themeui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.garnolia.launcher.miui.launcher.theme.LauncherActivity;
import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.pref.AppPref;
import com.garnolia.launcher.miui.launcher.theme.themehelper.ThemeFactory;
import com.garnolia.launcher.miui.launcher.theme.themehelper.ThemeManager;
import com.garnolia.launcher.miui.launcher.theme.thstore.asset.BlurBitmapTransform;
import com.garnolia.launcher.miui.launcher.theme.thstore.asset.ThemeImage;

public class WallpaperPreviewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previe_wallpaper);
        ImageView imageView = (ImageView) findViewById(R.id.image_wallpaper);
        ImageView blur_image = (ImageView) findViewById(R.id.image_blur);
        final String packName = getIntent().getStringExtra("package");
        String wallpaperName;
        try {
            // If the wallpaper name lookup throws, "home_wallpaper" is used as the resource name
            // instead.
            wallpaperName = ThemeFactory.getWallpaperName(getApplicationContext(), packName);
        } catch (Exception e) {
            wallpaperName = "home_wallpaper";
        }
        Glide.with(this).load(new ThemeImage.ThemeResUri(packName, wallpaperName)).asBitmap().dontAnimate().into(imageView);
        // The blurred copy uses a thumbnail at 0.4 of the full size, so a smaller image shows
        // before the full blurred bitmap loads.
        Glide.with(this).load(new ThemeImage.ThemeResUri(packName, wallpaperName)).asBitmap().transform(new BitmapTransformation[]{new BlurBitmapTransform(this)}).thumbnail(0.4f).dontAnimate().into(blur_image);
        findViewById(R.id.btn_set_wallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button blocks a second tap while the wallpaper is applied and the
                // screen closes.
                v.setEnabled(false);
                AppPref.get().setLWPPack("", 1);
                ThemeManager.setWallpaper(WallpaperPreviewActivity.this, packName);
                openApp();
                finish();
            }
        });
    }

    /**
     * Starts the home screen with NEW_TASK and CLEAR_TASK, so it opens in a new task and the
     * activities of any existing task are cleared.
     */
    private void openApp() {
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Set before the launch, so LauncherActivity reads false when it starts.
        LauncherActivity.mShouldRestart = false;
        try {
            // Restricting the HOME intent to this package makes it resolve to this app's own home
            // activity; if starting it throws, the explicit LauncherActivity component is tried
            // instead.
            intent.setPackage(getPackageName());
            startActivity(intent);
        } catch (Exception e) {
            intent.setComponent(new ComponentName(getApplicationContext(), LauncherActivity.class));
            startActivity(intent);
        } finally {
            // Runs whether or not a start succeeded, so the preview always closes.
            finish();
        }
    }
}
