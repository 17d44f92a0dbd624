package com.garnolia.launcher.miui.launcher.theme.fragmentui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.views.SwitchPlus;

/**
 * A page of the settings: a title and the rows each section adds in onViewCreated.
 */
public class BaseSettingFragment extends Fragment {

    private int mTitle;
    protected LinearLayout mList;

    public BaseSettingFragment() {
    }

    protected BaseSettingFragment(int title) {
        mTitle = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mList = (LinearLayout) inflater.inflate(R.layout.fragment_section, container, false);
        ((TextView) mList.findViewById(R.id.section_title)).setText(mTitle);
        return mList;
    }

    /** Adds a switch showing checked; the listener hears each change the user makes. */
    protected SwitchPlus addSwitch(int text, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        SwitchPlus view = new SwitchPlus(getActivity());
        view.setText(text);
        view.setChecked(checked);
        view.setOnCheckedChangeListener(listener);
        mList.addView(view);
        return view;
    }
}
