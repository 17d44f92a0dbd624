/*
 * Lists every launchable activity with a check box, checked when its package is in SearchPref's
 * hidden set. A click reads the row's new state, adds or removes the package, writes the set back
 * and disconnects the search data. Rows and packages line up by index through mPackages.
 */
package com.garnolia.launcher.miui.launcher.theme.fragmentui;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.fastsearch.utils.SearchDataUtils;
import com.garnolia.launcher.miui.launcher.theme.pref.SearchPref;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The installed apps with a check each; a checked app's package is kept in SearchPref's hidden
 * set, which the app list of the search leaves out.
 */
public class HiddenAppsFragment extends BaseSettingFragment implements AdapterView.OnItemClickListener {

    /**
     * Package names in adapter order, so one list position indexes both a label and its package.
     */
    private final List<String> mPackages = new ArrayList<>();

    public HiddenAppsFragment() {
        super(R.string.pref_setting_title_hidden_apps);
    }

    public static Fragment getInstance() {
        return new HiddenAppsFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PackageManager pm = getActivity().getPackageManager();
        // Activities with MAIN and LAUNCHER; a package with two such activities gets two rows
        // sharing one package.
        List<ResolveInfo> apps = pm.queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        ArrayAdapter<CharSequence> labels = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_list_item_multiple_choice);
        for (ResolveInfo app : apps) {
            mPackages.add(app.activityInfo.packageName);
            labels.add(app.loadLabel(pm));
        }
        ListView list = new ListView(getActivity());
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(labels);
        Set<String> hidden = SearchPref.get().getHiddenApps();
        for (int i = 0; i < mPackages.size(); i++) {
            // Seeds the checks: a row is checked exactly when its package is hidden.
            list.setItemChecked(i, hidden.contains(mPackages.get(i)));
        }
        list.setOnItemClickListener(this);
        // Height 0 with weight 1 lets the list take the space left in mList instead of sizing to
        // its rows.
        mList.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Set<String> hidden = SearchPref.get().getHiddenApps();
        // In multiple-choice mode the ListView toggles the row before calling this listener, so
        // this is the state just chosen.
        if (((ListView) parent).isItemChecked(position)) {
            hidden.add(mPackages.get(position));
        } else {
            hidden.remove(mPackages.get(position));
        }
        SearchPref.get().setHiddenApps(hidden);
        // The search loads its apps afresh, without the hidden ones.
        SearchDataUtils.get(getActivity()).disconnectAll();
    }
}
