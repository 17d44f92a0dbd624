/*
 * Backs the theme, featured and live-wallpaper lists with one RecyclerView adapter base. It takes
 * models through setItems or addItems and maps each adapter position to a view type: an optional
 * featured header at position 0, then a loading or empty placeholder or the model rows, with every
 * seventh row drawn large. Subclasses supply the layout ids and the load call. Rows mark the theme
 * or live wallpaper read from AppPref as applied. Clicks go back through onItemClick, which opens
 * theme details, launches an installed app or opens its market page.
 */
package com.garnolia.launcher.miui.launcher.theme.themeui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.pref.AppPref;
import com.garnolia.launcher.miui.launcher.theme.themeui.ThemeProfileActivity;
import com.garnolia.launcher.miui.launcher.theme.themeui.fragment.BaseFragment;
import com.garnolia.launcher.miui.launcher.theme.themeui.model.IModel;
import com.garnolia.launcher.miui.launcher.theme.themeui.model.ThemeModel;
import com.garnolia.launcher.miui.launcher.theme.thstore.ThemeUtilities;
import com.garnolia.launcher.miui.launcher.theme.thstore.asset.ThemeImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic base that subclasses tie to one model type, while the stored lists and the IBaseAdapter
 * contract use IModel throughout.
 */
@SuppressWarnings("unused")
public abstract class BaseAdapter<T extends IModel> extends RecyclerView.Adapter<BaseAdapter.ViewHolder> implements IBaseAdapter<IModel> {

    /**
     * These ints are what getItemViewType returns and what onCreateViewHolder switches on to pick
     * a layout and holder class.
     */
    public static final int TYPE_HEADER = 2;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_ITEM_LARGE = 3;
    public static final int TYPE_LOADING = 4;
    protected final Activity activity;
    protected final LayoutInflater mInflater;
    /**
     * Rows in display order. When a header is shown, adapter position p reads index p - 1 here.
     */
    protected final List<IModel> mModels = new ArrayList<>();
    /**
     * Subset of mModels shown in the header pager. HeaderHolder.onBind gets this list itself, so
     * the pager reads whatever it holds now.
     */
    protected final List<ThemeModel> mHeaders = new ArrayList<>();
    /**
     * Compared with each row's package name to show the applied marker. lwpPackage does the same
     * for the live wallpaper.
     */
    private String themePackage;
    private String lwpPackage;
    /**
     * Starts true so that an empty list shows the loading row, not the empty row, until setItems
     * or addItems first clears it.
     */
    private boolean isLoading = true;

    /**
     * Re-reads only the live wallpaper package and redraws every row, so its applied marker moves.
     */
    public void updateWallpaper() {
        lwpPackage = AppPref.get().getLWPPack();
        notifyDataSetChanged();
    }

    /**
     * Re-reads the applied theme and blanks the wallpaper package, so after a theme change only
     * the theme row keeps its applied marker.
     */
    public void update() {
        themePackage = AppPref.get().getAppThemePackage();
        lwpPackage = "";
        notifyDataSetChanged();
    }

    @Override
    public String getAppliedThemePackage() {
        return themePackage;
    }

    public BaseAdapter(Activity activity) {
        this.activity = activity;
        mInflater = activity.getLayoutInflater();
        themePackage = AppPref.get().getAppThemePackage();
        lwpPackage = AppPref.get().getLWPPack();
    }

    /**
     * Unlike the Activity constructor, this one starts loading at once by calling the subclass's
     * load with the fragment's activity.
     */
    public BaseAdapter(BaseFragment<T> f) {
        this.activity = f.getActivity();
        mInflater = f.getActivity().getLayoutInflater();
        themePackage = AppPref.get().getAppThemePackage();
        lwpPackage = AppPref.get().getLWPPack();
        this.load(f.getActivity());
    }

    @Override
    public String getLWPThemePackage() {
        return lwpPackage;
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // A recycled header must not keep bouncing its pager, so its pending auto-scroll post is
        // dropped here.
        if (holder instanceof HeaderHolder && ((HeaderHolder) holder).mRunnable != null)
            ((HeaderHolder) holder).mHandler.removeCallbacks(((HeaderHolder) holder).mRunnable);
    }

    /**
     * Subclasses may override this. By default it fills the pager from the current header list.
     */
    protected void onBindHeader(HeaderHolder holder, int position) {
        holder.onBind(activity, mHeaders);
    }

    /**
     * Hook for subclasses: returning true means the row was bound here, and the holder's default
     * onBindView is skipped.
     */
    protected boolean onBindItem(ItemHolder holder, IModel m, int position) {
        return false;
    }


    /**
     * Turns an adapter position into an mModels index by removing the header slot, e.g. with a
     * header position 5 reads index 4.
     */
    @Override
    public int getModelPosition(int position) {
        if (hasHeader()) {
            return position - 1;
        }
        return position;
    }

    /**
     * PreviewThemeAdapter keeps its header slot even when mHeaders is empty. Other adapters show a
     * header only if they have a header layout and at least one header model.
     */
    private boolean hasHeader() {
        if (this instanceof PreviewThemeAdapter) {
            return getHeaderLayoutId() != 0;
        }
        return getHeaderLayoutId() != 0 && mHeaders.size() > 0;
    }

    @Override
    public int getHeaderLayoutId() {
        return 0;
    }

    @Override
    public int getLargeItemLayoutId() {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && hasHeader())
            return TYPE_HEADER;
        // With no models, every position past the header gets one placeholder row, either loading
        // or empty depending on the flag.
        if (mModels.size() == 0) {
            if (isLoading())
                return TYPE_LOADING;
            return TYPE_EMPTY;
        }
        // With a header, getModelPosition(position + 1) equals position, so positions 7, 14, 21
        // are large. Without one it is position + 1, so positions 6, 13, 20 are large. The
        // position >= 4 test keeps position 0 out in both cases.
        if (getLargeItemLayoutId() != 0 && position >= 4 && getModelPosition(position + 1) % 7 == 0) {
            return TYPE_ITEM_LARGE;
        }
        return TYPE_ITEM;
    }

    protected int getEmptyItemId() {
        return R.layout.adpater_item_empty;
    }

    /**
     * The position is not used here. Theme models open the detail screen, and any other model is
     * treated as a package to launch or fetch.
     */
    @Override
    public void onItemClick(IModel m, int position) {
        if (m instanceof ThemeModel) {
            // In the user's own theme list, a package containing this app's package name asks to
            // reset to the default theme instead of opening details.
            if (this instanceof MineThemeAdapter) {
                if (m.getPackageName().contains(activity.getPackageName()))
                    showAlert();
                else {
                    ThemeProfileActivity.openThemeDetail(activity, (ThemeModel) m);
                    // When already on the detail screen, it is finished so detail screens don't
                    // pile up on the back stack.
                    if (activity instanceof ThemeProfileActivity)
                        activity.finish();
                }
            } else {
                ThemeProfileActivity.openThemeDetail(activity, (ThemeModel) m);
                if (activity instanceof ThemeProfileActivity)
                    activity.finish();
            }

        } else {
            String pkg = m.getPackageName();
            if (ThemeUtilities.get().isInstalled(activity, pkg)) {
                try {
                    // getLaunchIntentForPackage returns null for a package with no launcher
                    // activity. That null, or any failure to start, lands in the catch and falls
                    // through to the market page.
                    Intent intent = activity.getPackageManager().getLaunchIntentForPackage(pkg);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    activity.startActivity(intent);
                    return;
                } catch (Exception ignored) {
                }
            }
            ThemeUtilities.openMarketPackage(activity, pkg);
        }
    }

    /**
     * Yes starts the THEME_CHANGE action scoped to this app's own package and names that package
     * as the theme. No just closes the dialog.
     */
    private void showAlert() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_reset_title)
                .setMessage(R.string.dialog_reset_message)
                .setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent("com.garnolia.launcher.miui.launcher.theme.intent.action.THEME_CHANGE")
                                .putExtra("package", "com.garnolia.launcher.miui.launcher.theme")
                                .setPackage("com.garnolia.launcher.miui.launcher.theme"));
                    }
                })
                .setNegativeButton(R.string.btn_no, null)
                .create()
                .show();
    }


    /**
     * Replaces all rows. The header list is rebuilt only when this adapter has a header layout and
     * the new list is non-empty, so an empty list leaves the previous headers in place.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void setItems(List<IModel> list) {
        mModels.clear();
        mModels.addAll(list);
        if (getHeaderLayoutId() != 0 && list.size() > 0) {
            mHeaders.clear();
            for (IModel model : list) {
                // A header model must be a ThemeModel that is not downloaded and carries the "TOP"
                // tag.
                if (model instanceof ThemeModel && !model.isDownloaded() && model.getTags().contains("TOP")) {
                    mHeaders.add((ThemeModel) model);
                }
            }
        }
        // Cleared before the redraw so that an empty result shows the empty row, not the spinner.
        setLoading(false);
        notifyDataSetChanged();
    }

    /**
     * Appends a page of rows. The header list is left alone, and views are rebuilt by a full
     * data-set refresh.
     */
    public void addItems(List<IModel> list) {
        mModels.addAll(list);
        setLoading(false);
        notifyDataSetChanged();
    }

    /**
     * Counts the header slot plus either the rows or one placeholder. With a header and no models
     * the count is 2 (header and loading/empty), and without one it is 1.
     */
    @Override
    public int getItemCount() {
        if (hasHeader())
            return (mModels.size() > 0) ? mModels.size() + 1 : 2;
        return (mModels.size() > 0) ? mModels.size() : 1;
    }

    /**
     * Placeholder holders are plain ViewHolders and bind nothing. A LargeItemHolder is also an
     * ItemHolder, so it takes the item branch.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            onBindHeader(((HeaderHolder) holder), position);
        } else if (holder instanceof ItemHolder) {
            ItemHolder holder1 = ((ItemHolder) holder);
            IModel m = mModels.get(getModelPosition(position));
            if (!onBindItem(holder1, m, position))
                holder1.onBindView(this, m);
        }
    }

    /**
     * Picks the layout and holder class for the view type. Loading and empty rows get a bare
     * ViewHolder, and TYPE_ITEM is the fallback.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_LOADING ? new ViewHolder(mInflater.inflate(R.layout.adpater_item_loading, parent, false))
                : viewType == TYPE_EMPTY ? new ViewHolder(mInflater.inflate(getEmptyItemId(), parent, false))
                : viewType == TYPE_HEADER ? new HeaderHolder(mInflater.inflate(getHeaderLayoutId(), parent, false))
                : viewType == TYPE_ITEM_LARGE ? new LargeItemHolder(mInflater.inflate(getLargeItemLayoutId(), parent, false))
                : new ItemHolder(mInflater.inflate(getItemLayoutId(), parent, false));
    }

    @Override
    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public void setLoading(boolean b) {
        isLoading = b;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Header row holding a ViewPager of featured themes, with a title under it that follows the
     * current page, and a timed auto-scroll.
     */
    public static class HeaderHolder extends ViewHolder {
        /**
         * 0 means auto-scroll is stopped, and 1 or -1 is the next step of the bounce.
         */
        int scrollDirection = 0;
        /**
         * Created with the Looper of the thread that builds the holder, so the scroll posts run on
         * that thread.
         */
        Handler mHandler = new Handler();
        private Runnable mRunnable;

        public HeaderHolder(View itemView) {
            super(itemView);
        }

        /**
         * An empty list hides the whole header. Otherwise the pager is given a new adapter each
         * bind, and any earlier scroll post is replaced by a new one.
         */
        public void onBind(final Activity activity, final List<ThemeModel> list) {
            if (list.size() == 0) {
                itemView.setVisibility(View.GONE);
            } else {
                itemView.setVisibility(View.VISIBLE);
                final ViewPager pager = (ViewPager) itemView.findViewById(R.id.vp_header_featured);
                // The pager is half as tall as the screen is wide, e.g. 1080 px wide gives a 540
                // px tall pager.
                float height = activity.getResources().getDisplayMetrics().widthPixels;
                height *= 0.5F;
                pager.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) height));
                final TextView view = (TextView) itemView.findViewById(R.id.tv_header_title);
                pager.setAdapter(new PagerAdapter() {
                    @Override
                    public boolean isViewFromObject(View view, Object object) {
                        // instantiateItem returns the page view itself as its key, so an identity
                        // check matches a page to its view.
                        return view == object;
                    }

                    @Override
                    public Object instantiateItem(final ViewGroup container, final int position) {
                        View layout = LayoutInflater.from(container.getContext()).inflate(R.layout.header_image, container, false);
                        // Reads the shared header list at the current position. Clicking a page
                        // opens that theme's detail screen.
                        final ThemeModel model = list.get(position);
                        ImageView imageView = (ImageView) layout.findViewById(R.id.image);
                        // thumbnail(0.7F) first shows a copy at 70% size while the full large
                        // image loads.
                        Glide.with(activity)
                                .load(model.getLarge())
                                .placeholder(R.drawable.large_placeholder)
                                .error(R.drawable.large_placeholder)
                                .thumbnail(0.7F)
                                .into(imageView);
                        container.addView(layout);
                        layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ThemeProfileActivity.openThemeDetail(activity, model);
                            }
                        });
                        return layout;
                    }

                    @Override
                    public void destroyItem(ViewGroup container, int position, Object object) {
                        container.removeView((View) object);
                    }

                    @Override
                    public int getCount() {
                        return list.size();
                    }
                });
                // Sets the title for the page showing at bind time, since onPageSelected fires
                // only on later page changes.
                view.setText(list.get(pager.getCurrentItem()).getName());
                // Rebinding the same pager would otherwise stack one title listener per bind.
                pager.clearOnPageChangeListeners();
                pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        view.setText(list.get(position).getName());
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

                // Cancels the runnable from an earlier bind so that only one scroll loop posts to
                // this handler.
                if (mRunnable != null) {
                    mHandler.removeCallbacks(mRunnable);
                }
                // Auto-scrolls the header pager back and forth between the first and last page
                mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Bounces instead of wrapping. With 3 pages it goes 0→1→2→1→0→1. Stops for
                        // good once the activity is destroyed.
                        if (scrollDirection == 0 || activity.isDestroyed())
                            return;
                        // For a single page the step is -1 and -1 % 1 is 0, so the pager stays on
                        // page 0 and just keeps re-posting.
                        int count = pager.getAdapter().getCount();
                        if (count != 0) {
                            int currentItem = pager.getCurrentItem();
                            if (currentItem >= (count - 1)) {
                                scrollDirection = -1;
                            } else if (currentItem == 0) {
                                scrollDirection = 1;
                            }

                            currentItem += scrollDirection;
                            // In Java the remainder keeps the sign of the left side, so this
                            // cannot turn a -1 into count - 1. The edge checks above stop it from
                            // ever going below 0.
                            currentItem %= count;
                            pager.setCurrentItem(currentItem, true);
                            mHandler.postDelayed(this, 2500);
                        }
                    }
                };
                // Starts the loop: the first move comes 3000 ms after binding, then each later
                // move every 2500 ms.
                scrollDirection = 1;
                mHandler.postDelayed(mRunnable, 3000);
            }
        }
    }

    /**
     * Standard row showing title, thumbnail, an optional download count and an applied marker. Its
     * click goes to the adapter's onItemClick.
     */
    public static class ItemHolder extends ViewHolder {
        protected final TextView tvTitle;
        protected final ImageView imageThumb;
        protected final TextView tvDownload;
        protected final ImageView imageApplied;

        public ItemHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.item_title);
            imageThumb = (ImageView) itemView.findViewById(R.id.item_thumb);
            tvDownload = (TextView) itemView.findViewById(R.id.item_downloads);
            imageApplied = (ImageView) itemView.findViewById(R.id.item_applied);
        }

        public void onBindView(IBaseAdapter<IModel> adapter, IModel model) {
            tvTitle.setText(model.getName());
            loadThumb(model.getPackageName(), model.getThumb());
            // Some item layouts have no downloads view, and then findViewById left this null.
            if (tvDownload != null)
                tvDownload.setText(itemView.getResources().getString(R.string.downloads_count, model.getDownloads()));
            // The marker shows if the row's package is either the applied theme or the applied
            // live wallpaper.
            imageApplied.setVisibility(model.getPackageName().equals(adapter.getAppliedThemePackage())
                        || model.getPackageName().equals(adapter.getLWPThemePackage()) ? View.VISIBLE : View.GONE);
            // A new listener is set on each bind so that it holds this bind's model, not one from
            // a recycled row.
            itemView.setOnClickListener(new ItemHolderClickListener(this, adapter, model));
        }

        /** An http URL, or an asset of the theme package. */
        protected void loadThumb(String pkg, String thumb) {
            Glide.with(itemView.getContext())
                    .load(thumb.startsWith("http") ? thumb : new ThemeImage.ThemeAssetUri(pkg, thumb))
                    .placeholder(R.drawable.large_placeholder)
                    .error(R.drawable.large_placeholder)
                    .into(imageThumb);
        }
    }

    /**
     * Row for TYPE_ITEM_LARGE, only created where getLargeItemLayoutId is non-zero. Its model must
     * be a ThemeModel, or the casts below fail.
     */
    public static class LargeItemHolder extends ItemHolder {

        public LargeItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBindView(final IBaseAdapter<IModel> adapter, final IModel model) {
            super.onBindView(adapter, model);
            // Loads into the same ImageView right after the base thumbnail. Glide cancels the
            // earlier request for that target, so the large image is the one shown.
            loadThumb(model.getPackageName(), ((ThemeModel) model).getLarge());
            // Replaces the listener the base bind just set.
            itemView.setOnClickListener(new LargeItemHolderClickListener(this, adapter, (ThemeModel) model));
        }
    }
}
