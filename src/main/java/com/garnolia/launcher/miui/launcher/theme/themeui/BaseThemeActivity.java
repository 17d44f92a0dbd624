/*
 * Hosts a three-tab navigation (themes, live wallpapers, mine) that swaps one fragment into
 * R.id.fragment_content. The starting tab is chosen only on first creation: ACTION_SET_WALLPAPER
 * opens mine and any other action opens themes. A click on a tab that is not already selected
 * replaces the fragment and then recolours all three tab icons, so exactly the clicked one shows
 * as selected.
 */
package com.garnolia.launcher.miui.launcher.theme.themeui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.themeui.fragment.LwpFragment;
import com.garnolia.launcher.miui.launcher.theme.themeui.fragment.MineFragment;
import com.garnolia.launcher.miui.launcher.theme.themeui.fragment.ThemesFragment;

public class BaseThemeActivity extends FragmentActivity {
    /**
     * The order must match the positions passed in select: 0 for themes, 1 for live wallpapers, 2
     * for mine.
     */
    private int[] ids = {R.drawable.th_theme, R.drawable.th_lwp, R.drawable.th_mine};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light status bar flag is applied before the layout is set, and only on API 23 and
        // later.
        updateInvertStatusBar();
        setContentView(R.layout.activity_themeui);

        // After a restore the fragment manager brings back the previous fragment, so no tab is
        // opened here.
        if (savedInstanceState == null) {
            String action = getIntent().getAction();
            if (action != null && action.equals(Intent.ACTION_SET_WALLPAPER)) {
                onNavItemClick(findViewById(R.id.nav_mine));
            } else {
                onNavItemClick(findViewById(R.id.nav_themes));
            }
        }
    }


    @TargetApi(Build.VERSION_CODES.M)
    private void updateInvertStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public void onNavItemClick(View view) {
        // Skipping an already selected tab avoids replacing its fragment again on repeated taps.
        if (!view.isSelected()) {
            switch (view.getId()) {
                case R.id.nav_themes:
                    showFragment(ThemesFragment.getInstance());
                    break;

                case R.id.nav_lwp:
                    showFragment(LwpFragment.getInstance());
                    break;
                case R.id.nav_mine:
                    showFragment(MineFragment.getInstance());
                    break;
            }
            select(view.getId());
        }
    }

    private void showFragment(Fragment f) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, f).commit();
    }

    /**
     * Loads the tab icon and, when selected, tints it white with SRC_ATOP, which keeps the icon's
     * shape from its alpha. It then sets the icon as the TextView's top compound drawable.
     */
    private void selectDrawable(int pos, int resId, boolean selected) {
        TextView view = (TextView) findViewById(resId);
        Drawable drawable = getResources().getDrawable(ids[pos]);
        if (selected) {
            drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        } else {
            drawable.clearColorFilter();
        }
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
        view.setSelected(selected);
    }

    private void select(int id) {
        selectDrawable(0, R.id.nav_themes, id == R.id.nav_themes);
        selectDrawable(1, R.id.nav_lwp, id == R.id.nav_lwp);
        selectDrawable(2, R.id.nav_mine, id == R.id.nav_mine);
    }
}
