/*
 * Loads every store theme and filters it by name. setItems keeps the full list in mAll and reruns
 * the current query. The Filter publishes its matches through the base setItems, so the matches do
 * not replace mAll.
 */
package com.garnolia.launcher.miui.launcher.theme.themeui.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;

import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.themeui.model.IModel;
import com.garnolia.launcher.miui.launcher.theme.themeui.model.ThemeModel;
import com.garnolia.launcher.miui.launcher.theme.themeui.request.LoadTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Every theme of the store, shown filtered by the last query (a part of the name, any case).
 */
public class SearchThemeAdapter extends BaseAdapter<ThemeModel> implements Filterable {
    private final List<IModel> mAll = new ArrayList<>();
    /**
     * The last published query. Empty at first, it matches every name, since any string contains
     * "".
     */
    private CharSequence mQuery = "";

    public SearchThemeAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.adapter_item_theme;
    }

    @Override
    public void load(Context c) {
        // Type 3 asks the store for themes.
        LoadTask.load(c, 3, this);
    }

    @Override
    public void setItems(List<IModel> list) {
        mAll.clear();
        mAll.addAll(list);
        getFilter().filter(mQuery);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence query) {
                String q = query.toString().toLowerCase(Locale.getDefault());
                List<IModel> found = new ArrayList<>();
                // performFiltering runs on a worker thread, so it walks a copy of mAll rather than
                // the list that setItems refills.
                for (IModel m : new ArrayList<>(mAll))
                    if (m.getName().toLowerCase(Locale.getDefault()).contains(q))
                        found.add(m);
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence query, FilterResults results) {
                // The query is saved only when results are published, so a later setItems
                // refilters with the query now shown.
                mQuery = query;
                // Calls BaseAdapter.setItems directly, because this class's override would copy
                // the matches into mAll and filter again.
                SearchThemeAdapter.super.setItems((List<IModel>) results.values);
            }
        };
    }
}
