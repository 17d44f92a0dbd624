/*
 * Builds a store tab's view. It inflates fragment_store, then gives its RecyclerView a vertical
 * LinearLayoutManager and the adapter the subclass makes.
 */
package com.garnolia.launcher.miui.launcher.theme.themeui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnolia.launcher.miui.launcher.theme.R;

/**
 * A store tab: one list whose adapter starts loading as it is made.
 */
public abstract class BaseFragment<T> extends Fragment {

    protected abstract RecyclerView.Adapter createAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store, container, false);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.recyclerview);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // createAdapter runs each time the view is created, so a recreated view gets a new
        // adapter.
        list.setAdapter(createAdapter());
        return view;
    }
}
