/*
 * Shows one theme's detail screen, built from a ThemeModel passed as JSON in the "_theme" extra,
 * with a blurred background taken from its first screenshot and a three-column grid of previews.
 * onCreate parses the model and closes the screen when the model is missing or has no screenshots,
 * then wires the grid, the back, action and overflow buttons. The action button either asks the
 * store to open the theme's page or sends a theme-change intent to this app. onResume relabels
 * that button from the install state, update check and the currently stored theme package, so the
 * label stays correct after returning from the store.
 */
package com.garnolia.launcher.miui.launcher.theme.themeui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.GridLayoutManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.pref.AppPref;
import com.garnolia.launcher.miui.launcher.theme.themeui.adapter.BaseAdapter;
import com.garnolia.launcher.miui.launcher.theme.themeui.adapter.PreviewThemeAdapter;
import com.garnolia.launcher.miui.launcher.theme.themeui.model.ThemeModel;
import com.garnolia.launcher.miui.launcher.theme.themeui.request.LoadTask;
import com.garnolia.launcher.miui.launcher.theme.thstore.ThemeUtilities;
import com.garnolia.launcher.miui.launcher.theme.thstore.asset.BlurBitmapTransform;
import com.garnolia.launcher.miui.launcher.theme.thstore.asset.ThemeImage;

import org.json.JSONObject;

public class ThemeProfileActivity extends Activity {
    /**
     * Built in onCreate; stays null if the screen closes early, which onBackPressed checks for.
     */
    private PreviewThemeAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private ThemeModel thismodel;
    /**
     * Running sum of vertical scroll deltas, exposed through getScrollY.
     */
    private int scrollPos = 0;

    public static void openThemeDetail(Activity activity, ThemeModel model) {
        // Serialises the model so the detail screen can rebuild it with the ThemeModel JSON
        // constructor; the result arrives in the caller's onActivityResult under request code 68.
        activity.startActivityForResult(new Intent(activity, ThemeProfileActivity.class).putExtra("_theme", model.asJSON()), 68);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A successful result for request code 110 closes this screen as well.
        if (resultCode == RESULT_OK && requestCode == 110) {
            finish();
        }
    }

    public int getScrollY() {
        return this.scrollPos;
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_theme_profile);
        this.mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        findViewById(R.id.back_action).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ThemeProfileActivity.this.onBackPressed();
            }
        });
        // Any parse failure is swallowed and leaves thismodel null, so the check below finishes
        // the screen.
        try {
            String stringExtra = getIntent().getStringExtra("_theme");
            if (stringExtra != null) {
                this.thismodel = new ThemeModel(this, new JSONObject(stringExtra));
            }
        } catch (Exception e) {
        }
        // Every later step reads the first screenshot and the model, so an empty list must stop
        // setup here.
        if (this.thismodel == null || this.thismodel.getScreens().size() == 0) {
            finish();
            return;
        }
        // A screenshot path starting with "http" is loaded as a URL; any other path is read from
        // the theme package's assets. Glide blurs the bitmap into the background view.
        Glide.with(this).load(this.thismodel.getScreens().get(0).startsWith("http") ? this.thismodel.getScreens().get(0) : new ThemeImage.ThemeAssetUri(this.thismodel.getPackageName(), this.thismodel.getScreens().get(0))).asBitmap().transform(new BitmapTransformation[]{new BlurBitmapTransform(this)}).into((ImageView) findViewById(R.id.blr));
        ((TextView) findViewById(R.id.title_profile)).setText(this.thismodel.getName());
        this.mAdapter = new PreviewThemeAdapter(this.thismodel, this);
        // Three spans per row: for example, positions that are not TYPE_ITEM, such as headers,
        // take all 3 spans and fill a row, while each preview item takes 1, giving three previews
        // per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            public int getSpanSize(int position)
            {
                return mAdapter.getItemViewType(position)!=BaseAdapter.TYPE_ITEM?3:1;
            }

        });

        this.mRecyclerView.setLayoutManager(gridLayoutManager);
        this.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is signed, so scrolling down 120 pixels and back up 40 leaves scrollPos at
                // 80.
                scrollPos += dy;
            }
        });
        this.mRecyclerView.setAdapter(this.mAdapter);
        ((Button) findViewById(R.id.btn_action)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String packageName;
                // A theme that is not installed skips straight to the store page below.
                if (ThemeUtilities.get().isInstalled(ThemeProfileActivity.this, ThemeProfileActivity.this.thismodel.getPackageName())) {
                    if (!LoadTask.needUpdate(ThemeProfileActivity.this, ThemeProfileActivity.this.thismodel.getPackageName())) {
                        packageName = AppPref.get().getAppThemePackage();
                        // With no stored theme package, the theme counts as not applied.
                        boolean equals = packageName != null ? packageName.equals(ThemeProfileActivity.this.thismodel.getPackageName()) : false;
                        if (!equals) {
                            // The loading view is shown before the change intent starts; on
                            // success the screen finishes, and on failure it returns with the
                            // loading view still visible.
                            ThemeProfileActivity.this.findViewById(R.id.loading_view).setVisibility(View.VISIBLE);
                            try {
                                // setPackage limits the theme-change action to this app's own
                                // components.
                                ThemeProfileActivity.this.startActivity(new Intent("com.garnolia.launcher.miui.launcher.theme.intent.action.THEME_CHANGE").putExtra("package", ThemeProfileActivity.this.thismodel.getPackageName()).setPackage(ThemeProfileActivity.this.getPackageName()));
                                ThemeProfileActivity.this.finish();
                                return;
                            } catch (Exception e) {
                                return;
                            }
                        }
                        // The theme is already applied, so the click does nothing.
                        return;
                    }
                    return;
                }
                packageName = ThemeProfileActivity.this.thismodel.getPackageName();
                ThemeUtilities.openMarketPackage(ThemeProfileActivity.this, packageName);
            }
        });
        findViewById(R.id.back_more).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ThemeProfileActivity.this.onMoreItem(view);
            }
        });
        addBanner();
    }

    private void addBanner() {
        final FrameLayout adContainer = (FrameLayout) findViewById(R.id.banner_container);
    }


    /**
     * Inflates the options menu anchored on the tapped view; the rate item opens the theme's store
     * page and any other item shares the theme.
     */
    private void onMoreItem(View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_option, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.rate) {
                    ThemeUtilities.openMarketPackage(ThemeProfileActivity.this, ThemeProfileActivity.this.thismodel.getPackageName());
                } else {
                    LoadTask.sharePackageTheme(ThemeProfileActivity.this, ThemeProfileActivity.this.thismodel);
                }
                return true;
            }
        });
        popupMenu.show();
    }


    protected void onDestroy() {
        super.onDestroy();
    }

    public void onBackPressed() {
        // The adapter gets the first chance to consume back; only when it returns false or does
        // not exist does the activity handle it.
        if (this.mAdapter == null || !this.mAdapter.onBackPressed()) {
            super.onBackPressed();
        }
    }

    protected void onResume() {
        super.onResume();
        // Recomputed on every resume because installing, updating or applying may have happened in
        // another screen.
        boolean isTheme = ThemeUtilities.get().isInstalled(this, this.thismodel.getPackageName());
        String appPack = AppPref.get().getAppThemePackage();
        boolean applied = isTheme && appPack != null && appPack.equals(this.thismodel.getPackageName());
        Button button = (Button) findViewById(R.id.btn_action);
        if (isTheme) {
            // Update takes priority over applied, and applied over apply, for an installed theme.
            button.setText(LoadTask.needUpdate(this, this.thismodel.getPackageName()) ? R.string.update : applied ? R.string.applied : R.string.apply);
        } else {
            button.setText(R.string.download);
        }
    }
}
