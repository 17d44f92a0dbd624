/*
 * Drives the theme store screens against a local store server started for each test: the featured
 * tab with its turning header, the live-wallpaper and mine tabs, the search screen and the theme
 * detail screen. Requests and image loads finish on background threads, so settle() sleeps and
 * idles the main looper in turns until their results are back. Rows are found through their title
 * text, and detail screens are built from the intent a row tap records.
 */
package com.garnolia.launcher.miui.launcher.theme.themeui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.pref.AppPref;
import com.garnolia.launcher.miui.launcher.theme.themeui.request.LoadTask;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import storeserver.StoreServer;

/** The theme store against the stand-in store server and its sample file (3 themes, 2 live wallpapers). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class ThemeStoreTest {

	private HttpServer mServer;
	private Application mApp;

	@Before
	public void setUp() throws Exception {
		// The store URL uses whatever port the server reports, and is saved before any store
		// screen starts.
		mServer = StoreServer.start(0, "stubs/storeserver/store.json", "stubs/storeserver/images");
		mApp = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(mApp).edit()
				.putString("theme_store_url", "http://127.0.0.1:" + mServer.getAddress().getPort()).commit();
	}

	@After
	public void tearDown() {
		mServer.stop(0);
	}

	/** Lets the store requests and image loads of the background threads come back to the main looper. */
	private static void settle() throws InterruptedException {
		// About two seconds of real time in 50 rounds; idle() runs only what is due now and never
		// moves the clock, so timed work such as the featured header's turn waits for idleFor.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(40);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Reads only the list's attached children, so a row outside the laid-out area is missing from
	 * the result; children without an item_title view are skipped.
	 */
	private static List<String> titles(View root) {
		List<String> titles = new ArrayList<>();
		RecyclerView list = root.findViewById(R.id.recyclerview);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.item_title);
			if (title != null)
				titles.add(title.getText().toString());
		}
		return titles;
	}

	private static View row(Activity activity, String title) {
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview);
		int i = titles(list).indexOf(title);
		// Assumes the titled rows are the last children: with 4 children and titles [Aurora,
		// Ember, Moss], Moss (i 2) is child 4 - 3 + 2 = 3.
		return list.getChildAt(list.getChildCount() - titles(list).size() + i);
	}

	private BaseThemeActivity store(Intent intent) throws InterruptedException {
		// Builds and starts the store, then settles so its first requests have answered.
		BaseThemeActivity store = Robolectric.buildActivity(BaseThemeActivity.class, intent).setup().get();
		settle();
		return store;
	}

	@Test
	public void featuredTabTurnsTheTopThemesAndListsEveryThemeToOpen() throws Exception {
		BaseThemeActivity store = store(new Intent());
		ViewPager pager = (ViewPager) store.findViewById(R.id.vp_header_featured);
		TextView header = (TextView) store.findViewById(R.id.tv_header_title);
		// Two themes are featured in the header pager, starting at Aurora.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("Aurora", header.getText().toString());
		// Three seconds of virtual time turn the header to the second page and its title to Ember.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(1, pager.getCurrentItem());
		assertEquals("Ember", header.getText().toString());
		assertEquals("[Aurora, Ember, Moss]", titles(store.getWindow().getDecorView()).toString());
		assertEquals("300 downloads", ((TextView) row(store, "Moss").findViewById(R.id.item_downloads)).getText());

		store.findViewById(R.id.search_bar).performClick();
		// The search bar only starts SearchActivity; tapping a theme row starts
		// ThemeProfileActivity with a "_theme" string extra that holds the theme's package name.
		assertEquals(SearchActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
		row(store, "Moss").performClick();
		Intent detail = shadowOf(store).getNextStartedActivity();
		assertEquals(ThemeProfileActivity.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getStringExtra("_theme").contains("com.example.theme.moss"));
	}

	@Test
	public void featuredHeaderStopsTurningOnceTheStoreIsDestroyed() throws Exception {
		ActivityController<BaseThemeActivity> controller = Robolectric.buildActivity(BaseThemeActivity.class).setup();
		settle();
		ViewPager pager = (ViewPager) controller.get().findViewById(R.id.vp_header_featured);
		// Once destroyed, the same three seconds leave the pager on page 0.
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void liveWallpaperTapLaunchesTheInstalledPackOrOpensItsMarketPage() throws Exception {
		// Only Rain gets a launchable activity; Stars stays uninstalled.
		ComponentName rain = new ComponentName("com.example.lwp.rain", "com.example.lwp.rain.Main");
		shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(rain);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(rain, launcher);
		BaseThemeActivity store = store(new Intent());
		store.findViewById(R.id.nav_lwp).performClick();
		settle();
		assertTrue(store.findViewById(R.id.nav_lwp).isSelected());

		// An installed pack is launched through its launcher component; one not installed opens
		// its market details page.
		row(store, "Rain").performClick();
		assertEquals(rain, shadowOf(store).getNextStartedActivity().getComponent());
		row(store, "Stars").performClick();
		assertEquals("market://details?id=com.example.lwp.stars", shadowOf(store).getNextStartedActivity().getDataString());
	}

	@Test
	public void mineTabListsTheDefaultThemeFirstWhoseTapOffersTheReset() throws Exception {
		// Installs Moss with an activity answering LoadTask.THEME_ACTION; the mine tab then lists
		// it after this app's own theme.
		install("com.example.theme.moss", 5);
		ComponentName moss = new ComponentName("com.example.theme.moss", "com.example.theme.moss.Theme");
		shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(moss);
		shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(moss, new IntentFilter(LoadTask.THEME_ACTION));
		// ACTION_SET_WALLPAPER opens the store on the mine tab.
		BaseThemeActivity store = store(new Intent(Intent.ACTION_SET_WALLPAPER));
		String own = mApp.getString(R.string.app_name);
		assertEquals("[" + own + ", Moss]", titles(store.getWindow().getDecorView()).toString());
		// This app's own theme is marked applied, and Moss is not.
		assertEquals(View.VISIBLE, row(store, own).findViewById(R.id.item_applied).getVisibility());
		assertEquals(View.GONE, row(store, "Moss").findViewById(R.id.item_applied).getVisibility());

		// Tapping the applied default asks for confirmation; the positive button starts an intent
		// carrying this app's own package, which resolves to PluginLoadingActivity.
		row(store, own).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent reset = shadowOf(store).getNextStartedActivity();
		assertEquals(mApp.getPackageName(), reset.getStringExtra("package"));
		assertEquals("com.garnolia.launcher.miui.launcher.theme.activities.PluginLoadingActivity",
				mApp.getPackageManager().resolveActivity(reset, 0).activityInfo.name);
	}

	@Test
	public void searchFiltersTheThemesByNameAndClearingShowsAll() throws Exception {
		SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
		settle();
		assertEquals("[Aurora, Ember, Moss]", titles(search.findViewById(R.id.recyclerview)).toString());
		((EditText) search.findViewById(R.id.edit_search)).setText("eM");
		settle();
		assertEquals("[Ember]", titles(search.findViewById(R.id.recyclerview)).toString());
		// Clearing the field brings back all three themes.
		search.findViewById(R.id.search_clear_btn).performClick();
		settle();
		assertEquals("[Aurora, Ember, Moss]", titles(search.findViewById(R.id.recyclerview)).toString());
	}

	/**
	 * Opens the store, taps the named row and builds the detail screen from the recorded intent,
	 * then settles so its images load.
	 */
	private ThemeProfileActivity detail(String name) throws Exception {
		BaseThemeActivity store = store(new Intent());
		row(store, name).performClick();
		ThemeProfileActivity detail = Robolectric.buildActivity(ThemeProfileActivity.class,
				shadowOf(store).getNextStartedActivity()).setup().get();
		settle();
		return detail;
	}

	/**
	 * Every package installed here gets the label Moss, whatever pkg is.
	 */
	private void install(String pkg, int version) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = version;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = "Moss";
		shadowOf(mApp.getPackageManager()).installPackage(info);
	}

	@Test
	public void detailButtonFollowsTheThemeStateAndItsMenuRatesOrShares() throws Exception {
		ThemeProfileActivity detail = detail("Aurora");
		// The blr image view holds a drawable once the loads have settled.
		assertNotNull(((ImageView) detail.findViewById(R.id.blr)).getDrawable());
		assertEquals("Aurora", ((TextView) detail.findViewById(R.id.title_profile)).getText());
		Button button = (Button) detail.findViewById(R.id.btn_action);
		// Not installed: the button reads Download and opens the theme's market page.
		assertEquals("Download", button.getText());
		button.performClick();
		assertEquals("market://details?id=com.example.theme.aurora", shadowOf(detail).getNextStartedActivity().getDataString());

		// The overflow menu offers rate, which opens the same market page, and share, which starts
		// a chooser whose wrapped intent carries text ending in the theme's market details path.
		detail.findViewById(R.id.back_more).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.rate));
		assertEquals("market://details?id=com.example.theme.aurora", shadowOf(detail).getNextStartedActivity().getDataString());
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.share));
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.example.theme.aurora"));

		// The screen is rebuilt from the same intent after each change: installed version 2 reads
		// Update, version 3 reads Apply, and once AppPref holds the package the button reads
		// Applied.
		install("com.example.theme.aurora", 2);
		detail = Robolectric.buildActivity(ThemeProfileActivity.class, detail.getIntent()).setup().get();
		assertEquals("Update", ((Button) detail.findViewById(R.id.btn_action)).getText());
		install("com.example.theme.aurora", 3);
		detail = Robolectric.buildActivity(ThemeProfileActivity.class, detail.getIntent()).setup().get();
		button = (Button) detail.findViewById(R.id.btn_action);
		assertEquals("Apply", button.getText());
		button.performClick();
		// Apply starts an intent with the package extra, resolving to PluginLoadingActivity.
		Intent apply = shadowOf(detail).getNextStartedActivity();
		assertEquals("com.example.theme.aurora", apply.getStringExtra("package"));
		assertEquals("com.garnolia.launcher.miui.launcher.theme.activities.PluginLoadingActivity",
				mApp.getPackageManager().resolveActivity(apply, 0).activityInfo.name);
		AppPref.get().setAppThemePackage("com.example.theme.aurora", 3);
		detail = Robolectric.buildActivity(ThemeProfileActivity.class, detail.getIntent()).setup().get();
		assertEquals("Applied", ((Button) detail.findViewById(R.id.btn_action)).getText());
	}

	@Test
	public void detailShowsTheScreensAndBackClosesAnOpenedOneFirst() throws Exception {
		install("com.example.theme.moss", 5);
		ThemeProfileActivity detail = detail("Moss");
		RecyclerView list = (RecyclerView) detail.findViewById(R.id.recyclerview);
		assertEquals(3, list.getAdapter().getItemCount());
		// Tapping a screen adds a second view over the content; back removes it and keeps the
		// activity.
		list.getChildAt(2).performClick();
		ViewGroup content = (ViewGroup) detail.findViewById(android.R.id.content);
		assertEquals(2, content.getChildCount());
		detail.onBackPressed();
		assertEquals(1, content.getChildCount());
		assertFalse(detail.isFinishing());
		detail.findViewById(R.id.preview_wallpaper).performClick();
		// The wallpaper preview is started for a result with request code 110; with nothing
		// opened, back finishes.
		assertEquals(110, shadowOf(detail).getNextStartedActivityForResult().requestCode);
		detail.onBackPressed();
		assertTrue(detail.isFinishing());
	}
}
