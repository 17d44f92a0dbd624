/*
 * The main store tab. It takes the base list view with a FeaturedAdapter, then shows the layout's
 * search bar, which starts SearchActivity on a tap.
 */
package com.garnolia.launcher.miui.launcher.theme.themeui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.themeui.SearchActivity;
import com.garnolia.launcher.miui.launcher.theme.themeui.adapter.FeaturedAdapter;
import com.garnolia.launcher.miui.launcher.theme.themeui.model.ThemeModel;

/**
 * The store's themes under a pager of the TOP ones, with a search bar that opens SearchActivity.
 */
public class ThemesFragment extends BaseFragment<ThemeModel> {

    /**
     * Each call returns a new fragment with no arguments.
     */
    public static Fragment getInstance() {
        return new ThemesFragment();
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new FeaturedAdapter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates fragment_store and sets up the list. Of the tabs shown, only
        // this one then makes the layout's search bar visible.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View search = view.findViewById(R.id.search_bar);
        search.setVisibility(View.VISIBLE);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });
        return view;
    }
}
