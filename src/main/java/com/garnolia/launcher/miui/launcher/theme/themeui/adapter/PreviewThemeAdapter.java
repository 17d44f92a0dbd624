/*
 * Each list item is the same model, repeated once per screen, so a row finds its screen from its
 * position alone. A tap adds a full-screen ImageView on top of the activity's content view and
 * loads the screen into it with Glide. onBackPressed removes that view, and the overlay's own tap
 * calls the same method.
 */
package com.garnolia.launcher.miui.launcher.theme.themeui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.themeui.WallpaperPreviewActivity;
import com.garnolia.launcher.miui.launcher.theme.themeui.model.IModel;
import com.garnolia.launcher.miui.launcher.theme.themeui.model.ThemeModel;
import com.garnolia.launcher.miui.launcher.theme.thstore.ThemeUtilities;
import com.garnolia.launcher.miui.launcher.theme.thstore.asset.ThemeImage;

import java.util.Collections;

/**
 * The screenshots of one theme, three to a row, under a header that opens the wallpaper preview
 * of an installed theme. Row i holds the theme itself and shows its screen i; a tap opens that
 * screen over the whole screen until back or a tap.
 */
public class PreviewThemeAdapter extends BaseAdapter<ThemeModel> {
    private final ThemeModel mModel;
    /**
     * The overlay now on screen, or null; onBackPressed uses it to tell whether anything is open.
     */
    private ImageView mOpened;

    public PreviewThemeAdapter(ThemeModel model, Activity activity) {
        super(activity);
        mModel = model;
        // Items are set straight in the constructor, since the screens come with the model and no
        // load is started.
        load(activity);
    }

    @Override
    public int getHeaderLayoutId() {
        return R.layout.adapter_item_preview_header;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.adapter_item_screen;
    }

    @Override
    public void load(Context c) {
        // nCopies gives an immutable list holding one shared reference; a theme with three screens
        // yields three items, all of them mModel.
        setItems(Collections.<IModel>nCopies(mModel.getScreens().size(), mModel));
    }

    @Override
    protected void onBindHeader(HeaderHolder holder, int position) {
        View wallpaper = holder.itemView.findViewById(R.id.preview_wallpaper);
        wallpaper.setVisibility(ThemeUtilities.get().isInstalled(activity, mModel.getPackageName()) ? View.VISIBLE : View.GONE);
        wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result returns to the hosting activity under request code 110.
                activity.startActivityForResult(new Intent(activity, WallpaperPreviewActivity.class)
                        .putExtra("package", mModel.getPackageName()), 110);
            }
        });
    }

    @Override
    protected boolean onBindItem(final ItemHolder holder, IModel m, int position) {
        // getModelPosition maps the adapter position back to a screen index before the list is
        // read.
        final String screen = mModel.getScreens().get(getModelPosition(position));
        holder.loadThumb(mModel.getPackageName(), screen);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(screen);
            }
        });
        return true;
    }

    private void open(String screen) {
        mOpened = new ImageView(activity);
        mOpened.setBackgroundColor(Color.BLACK);
        mOpened.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(mOpened);
        // Screens starting with "http" load from the network. Other screens are asset paths inside
        // the theme package and reach Glide as a ThemeAssetUri.
        Glide.with(activity).load(screen.startsWith("http") ? screen : new ThemeImage.ThemeAssetUri(mModel.getPackageName(), screen)).into(mOpened);
    }

    /** Closes an opened screen; false when none is open. */
    public boolean onBackPressed() {
        if (mOpened == null)
            return false;
        ((ViewGroup) mOpened.getParent()).removeView(mOpened);
        // Clearing the field lets the next back press go on to the activity.
        mOpened = null;
        return true;
    }
}
