/*
 * Shows the launcher's main settings menu and routes each tapped row to a sub-screen, another
 * activity or an action. Sub-screens are added on top of this menu in the fragment_content
 * container and go on the back stack. The top-left button's label and icon depend on whether this
 * app is the default home, and are re-checked in onViewCreated and onResume. The top-right button
 * opens the hidden-apps screen, first through a passcode or pattern check when a recovery value is
 * stored. A caller can open one entry directly by passing a view id in the
 * SettingsActivity.EXTRA_ID extra, which is replayed as a click on first creation.
 */
package com.garnolia.launcher.miui.launcher.theme.fragmentui;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnolia.launcher.miui.launcher.theme.LauncherActivity;
import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.Utilities;
import com.garnolia.launcher.miui.launcher.theme.activities.InfoActivity;
import com.garnolia.launcher.miui.launcher.theme.activities.PasscodeLockActivity;
import com.garnolia.launcher.miui.launcher.theme.activities.PatternLockActivity;
import com.garnolia.launcher.miui.launcher.theme.activities.SettingsActivity;
import com.garnolia.launcher.miui.launcher.theme.fastsearch.utils.SearchDataUtils;
import com.garnolia.launcher.miui.launcher.theme.pref.AppPref;
import com.garnolia.launcher.miui.launcher.theme.pref.LockPref;
import com.garnolia.launcher.miui.launcher.theme.themeui.BaseThemeActivity;
import com.garnolia.launcher.miui.launcher.theme.themehelper.ThemeManager;
import com.garnolia.launcher.miui.launcher.theme.thstore.ThemeUtilities;
import com.garnolia.launcher.miui.launcher.theme.utils.HomeUtils;
import com.garnolia.launcher.miui.launcher.theme.weather.WeatherActivity;

public class SettingFragment extends BaseSettingFragment implements View.OnClickListener {
    /**
     * TAG_SETTINGS is the back stack name for every transaction in showFragment; the other tags
     * name the fragments added there.
     */
    public static final String TAG_SETTINGS = "tag_main";
    public static final String TAG_DISPLAY = "tag_display";
    public static final String TAG_EFFECT = "tag_effects";
    public static final String TAG_LOCKER = "tag_lockscreen";
    public static final String TAG_HIDEAPPS = "tag_hideapps";
    public static final String TAG_GESTURE = "tag_gesture";
    public static final String TAG_ICONSIZE = "tag_iconsize";
    public static final String TAG_SEARCH = "tag_search";
    public static final String TAG_DESKTOP = "tag_desktop";
    public static final String TAG_DRAWER = "tag_drawer";
    public static final String TAG_HIDDENLOCK = "tag_hiddenlock";
    public static final String TAG_ABOUT = "tag_about";
    public static final String TAG_HIDDENAPPS = "tag_hiddenapps";
    /**
     * Request code for the lock-check activities; onActivityResult opens hidden apps only when
     * this code comes back with RESULT_OK.
     */
    private static int REQUEST_VERIFY_LOCK = 18;
    /**
     * Bound in onViewCreated and read again in onResume, so onResume must not run before the view
     * exists.
     */
    TextView tvLeft;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.top_left).setOnClickListener(this);
        view.findViewById(R.id.tv_setting_display).setOnClickListener(this);
        view.findViewById(R.id.tv_setting_desktop).setOnClickListener(this);
        view.findViewById(R.id.tv_setting_appdrawer).setOnClickListener(this);
        view.findViewById(R.id.tv_setting_security).setOnClickListener(this);
        view.findViewById(R.id.tv_setting_theme).setOnClickListener(this);
        view.findViewById(R.id.tv_setting_search).setOnClickListener(this);
        view.findViewById(R.id.top_right).setOnClickListener(this);
        view.findViewById(R.id.tv_setting_gesture).setOnClickListener(this);
        view.findViewById(R.id.tv_setting_iconsize).setOnClickListener(this);
        view.findViewById(R.id.tv_setting_about).setOnClickListener(this);
        view.findViewById(R.id.top_mid).setOnClickListener(this);
        view.findViewById(R.id.tv_setting_share).setOnClickListener(this);
        view.findViewById(R.id.tv_setting_fb).setOnClickListener(this);
        view.findViewById(R.id.tv_setting_weather).setOnClickListener(this);

        tvLeft = (TextView) view.findViewById(R.id.top_left);
        // onClick's top_left case uses the same check: when this app is already the default home
        // the button offers rating, otherwise it offers to choose a home app.
        if (HomeUtils.isDefaultSet(getActivity())) {
            tvLeft.setText(R.string.pref_setting_title_rate1);
            tvLeft.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.rateus_icon, 0, 0);
        } else {
            tvLeft.setText(R.string.pref_setting_title_home);
            tvLeft.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_icon, 0, 0);
        }

        // The savedInstanceState check limits the replay to the first creation; on recreation the
        // fragment manager restores any screen that was already open, so a second click would add
        // it again.
        if (getActivity().getIntent().hasExtra(SettingsActivity.EXTRA_ID) &&
                savedInstanceState == null) {
            int entryId = getActivity().getIntent().getIntExtra(SettingsActivity.EXTRA_ID, 0);
            if (entryId != 0) {
                // performClick goes through onClick, so the same branch as a real tap runs; for
                // example, an extra equal to R.id.tv_setting_display adds a DisplayFragment. The
                // default of 0 means no entry is opened.
                view.findViewById(entryId).performClick();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed lock check leaves the menu as it is.
        if (requestCode == REQUEST_VERIFY_LOCK && Activity.RESULT_OK == resultCode) {
            showFragment(HiddenAppsFragment.getInstance(), TAG_HIDDENAPPS);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null) {
            // Checked again on resume because the user may have changed the default home in the
            // chooser started from the top_left button and then come back.
            if (HomeUtils.isDefaultSet(getActivity())) {
                tvLeft.setText(R.string.pref_setting_title_rate1);
                tvLeft.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.rateus_icon, 0, 0);
            } else {
                tvLeft.setText(R.string.pref_setting_title_home);
                tvLeft.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_icon, 0, 0);
            }
        }
    }

    @Override
    public void onClick(View view) {
        Fragment fragment;
        switch (view.getId()) {
            case R.id.tv_setting_display:
                fragment = new DisplayFragment();
                showFragment(fragment, TAG_DISPLAY);
                break;
            case R.id.tv_setting_desktop:
                fragment = new DesktopFragment();
                showFragment(fragment, TAG_DESKTOP);
                break;
            case R.id.tv_setting_appdrawer:
                fragment = new AppDrawerFragment();
                showFragment(fragment, TAG_DRAWER);
                break;
            case R.id.tv_setting_iconsize:
                fragment = new IconSizeFragment();
                showFragment(fragment, TAG_ICONSIZE);
                break;
            case R.id.tv_setting_search:
                fragment = new SearchFragment();
                showFragment(fragment, TAG_SEARCH);
                break;
            // Theme, weather and about rows start separate activities instead of adding fragments,
            // so they are not on this fragment's back stack.
            case R.id.tv_setting_theme:
                Intent intent = new Intent(getActivity(), BaseThemeActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_setting_gesture:
                fragment = new GestureFragment();
                showFragment(fragment, TAG_GESTURE);
                break;
            case R.id.tv_setting_weather:
                intent = new Intent(getActivity(), WeatherActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_setting_security:
                fragment = new LockHiddenFragment();
                showFragment(fragment, TAG_LOCKER);
                break;
            case R.id.tv_setting_share:
                ThemeUtilities.shareLauncher(getActivity());
                break;
            case R.id.tv_setting_fb:
                // Opens the Facebook app when its package is installed, otherwise falls back to
                // the browser.
                if (Utilities.isPackageInstalled(getActivity(), "com.facebook.katana")) {
                    Utilities.openFacebookApp(getActivity());
                } else {
                    Utilities.openFbInBrowser(getActivity());
                }
                break;
            case R.id.tv_setting_about:
                intent = new Intent(getActivity(), InfoActivity.class);
                startActivity(intent);
                break;
            case R.id.top_left:
                // When this app is not the default home, selectHome is asked to set it, with
                // SettingsActivity passed as the class; once it is the default, the button opens
                // this package's store page instead.
                if (!HomeUtils.isDefaultSet(getActivity())) {
                    HomeUtils.selectHome(getActivity(), SettingsActivity.class);
                } else {
                    ThemeUtilities.openMarketPackage(getActivity(),
                            "com.garnolia.launcher.miui.launcher.theme");
                }
                break;
            case R.id.top_mid:
                restart();
                break;
            case R.id.top_right:
                int type = LockPref.get().getLockMode();
                // 1 = passcode lock, 2 = pattern lock
                if (type == 1 &&
                        !TextUtils.isEmpty(AppPref.get().getRecoveryPasscode())) {
                    intent = new Intent(getActivity(), PasscodeLockActivity.class);
                    startActivityForResult(intent, REQUEST_VERIFY_LOCK);
                } else if (type == 2 &&
                        !TextUtils.isEmpty(AppPref.get().getRecoveryPattern())) {
                    intent = new Intent(getActivity(), PatternLockActivity.class);
                    startActivityForResult(intent, REQUEST_VERIFY_LOCK);
                } else {
                    showFragment(HiddenAppsFragment.getInstance(), TAG_HIDDENAPPS);
                }
                break;
        }
    }

    /**
     * Releases search connections and resets the theme, asks for home, then kills the process, so
     * neither holds state. Any exception in here is swallowed.
     */
    private void restart() {
        try {
            SearchDataUtils.get(getActivity().getApplicationContext()).disconnectAll();
            ThemeManager.get().reset(getActivity().getApplicationContext());

            // Home intent limited to this package, so only this launcher's home activity can
            // answer it; if starting it throws, the intent is retried with an explicit
            // LauncherActivity component.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            // CLEAR_TASK only works together with NEW_TASK, which is added next; together they
            // clear the existing task before the home activity starts.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                intent.setPackage(getActivity().getPackageName());
                startActivity(intent);
            } catch (Exception e) {
                intent.setComponent(new ComponentName(
                        getActivity().getApplicationContext(),
                        LauncherActivity.class));
                startActivity(intent);
            } finally {
                // The finally block runs after whichever start path was taken, so the activity is
                // finished and the process ended even when the fallback start throws.
                getActivity().finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * add keeps this menu's view in the container under the new fragment. Every entry shares the
     * back stack name TAG_SETTINGS, and the action bar's up arrow is turned on so the user can go
     * back.
     */
    public void showFragment(Fragment fragment, String tag) {
        getActivity().getFragmentManager().beginTransaction()
                .add(R.id.fragment_content, fragment, tag)
                .addToBackStack(TAG_SETTINGS).commit();
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
    }

}
