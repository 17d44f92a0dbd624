/*
 * Drives the launcher's fast search panel under Robolectric. The setup installs three launchable
 * apps. Each test starts LauncherActivity, takes the FastSearchLayout out of the search container
 * and works it through its edit field, buttons, result lists and dialogs. Every AsyncTask goes to
 * a paused executor, so background work runs only when a test calls run(); this lets a test look
 * at the panel while the app list is still loading. The checks cover result order, the recent-apps
 * list, the hint and loader, the menu, voice input, the contacts permission dialog and trending
 * keywords served from a local feed server.
 */
package com.garnolia.launcher.miui.launcher.theme.fastsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garnolia.launcher.miui.launcher.theme.LauncherActivity;
import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.activities.SettingsActivity;
import com.garnolia.launcher.miui.launcher.theme.feed.BrowserActivity;
import com.garnolia.launcher.miui.launcher.theme.pref.SearchPref;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import server.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class FastSearchLayoutTest {

	/**
	 * Holds every AsyncTask queued after setUp until runAll is called; tearDown shuts it down
	 * after each test.
	 */
	private final PausedExecutorService mExecutor = new PausedExecutorService();
	private LauncherActivity mLauncher;
	private FastSearchLayout mSearch;
	private EditText mEdit;

	@Before
	public void setUp() {
		// Must come before any activity is built, or the launcher's first tasks would not go to
		// mExecutor and run() could not control them.
		ShadowPausedAsyncTask.overrideExecutor(mExecutor);
		// Two labels start with "Cal", so one query matches two apps while Maps matches neither,
		// which the counts below rely on.
		install("com.example.calc", "Calculator");
		install("com.example.cal", "Calendar");
		install("com.example.maps", "Maps");
		// Points feed requests at a local address; only the hot-search test replaces it with the
		// port of a server it starts.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("feed_server_url", "http://127.0.0.1:9").commit();
	}

	@After
	public void tearDown() {
		mExecutor.shutdown();
	}

	/**
	 * Registers pkg/pkg.Main with the MAIN action and LAUNCHER category, the pair that launchable
	 * apps are found by, and gives it the label that queries are matched against.
	 */
	private static void install(String pkg, String label) {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName component = new ComponentName(pkg, pkg + ".Main");
		// addActivityIfNotPresent returns the ActivityInfo it keeps, so the label is set on the
		// registered entry itself.
		pm.addActivityIfNotPresent(component).nonLocalizedLabel = label;
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(component, filter);
	}

	/**
	 * With contacts false the permission stays ungranted, which is what makes opening search show
	 * the permission dialog in permissionDialogButtons.
	 */
	private void start(boolean contacts) {
		if (contacts) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		}
		mLauncher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		// Relies on the search panel being the first child of search_container; any other first
		// child fails this cast.
		mSearch = (FastSearchLayout) ((ViewGroup) mLauncher.findViewById(R.id.search_container)).getChildAt(0);
		mEdit = (EditText) mSearch.findViewById(R.id.edit_search_input);
	}

	/** Runs the background tasks and the main looper until both are done. */
	private void run() {
		// Four rounds, because a finished task can post to the main looper and that post can queue
		// a new task. Each round drains the executor, then advances the looper one second so short
		// delayed posts also run; a longer chain would be left half done.
		for (int i = 0; i < 4; i++) {
			mExecutor.runAll();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}

	private void openSearch() {
		mLauncher.findViewById(R.id.home_search_bar).performClick();
		run();
	}

	private static String labelAt(RecyclerView list, int position) {
		// Each result row's item view must itself be a TextView, and the position must be laid
		// out, or findViewHolderForAdapterPosition returns null.
		return ((TextView) list.findViewHolderForAdapterPosition(position).itemView).getText().toString();
	}

	private boolean shown(int id) {
		return mSearch.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void typingListsMatchingAppsAndALaunchedOneBecomesRecent() {
		start(true);
		openSearch();
		assertTrue(mSearch.isVisible());
		// Before any typing, the empty view and the voice button show and the clear button does
		// not; typing swaps the two buttons.
		assertTrue(shown(R.id.main_empty));
		assertTrue(shown(R.id.search_voice_btn));
		assertFalse(shown(R.id.search_webview_clear_btn));

		mEdit.setText("CAL");
		run();
		RecyclerView list = (RecyclerView) mSearch.findViewById(android.R.id.list);
		// The match ignores case: "CAL" finds Calculator and Calendar, in that order, and not
		// Maps.
		assertEquals(2, list.getAdapter().getItemCount());
		assertEquals("Calculator", labelAt(list, 0));
		assertEquals("Calendar", labelAt(list, 1));
		assertTrue(shown(R.id.search_webview_clear_btn));
		assertFalse(shown(R.id.search_voice_btn));

		// Clicking a row launches that app's component; the panel then clears the query, hides
		// both the empty view and the result list, and shows the launched app under the
		// recent-apps heading.
		list.findViewHolderForAdapterPosition(1).itemView.performClick();
		Intent started = shadowOf(mLauncher).getNextStartedActivity();
		assertEquals(new ComponentName("com.example.cal", "com.example.cal.Main"), started.getComponent());
		run();
		assertEquals("", mEdit.getText().toString());
		assertFalse(shown(R.id.main_empty));
		assertFalse(shown(android.R.id.list));
		RecyclerView history = (RecyclerView) mSearch.findViewById(R.id.history_search_list);
		assertEquals(1, history.getAdapter().getItemCount());
		assertEquals("Calendar", labelAt(history, 0));
		assertEquals("Recent apps", ((TextView) mSearch.findViewById(R.id.text_recent_search)).getText());
	}

	@Test
	public void whileAppsLoadTheHintSaysSoAndTheQueryRunsAfterLessHiddenApps() {
		// Saved before the launcher starts, so Calculator is left out when the app list loads.
		SearchPref.get(RuntimeEnvironment.getApplication()).setHiddenApps(Collections.singleton("com.example.calc"));
		start(true);
		// Idles only the main looper: the app-loading task stays queued in mExecutor, so the panel
		// is caught mid-load.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(mLauncher.getString(R.string.po_loading_please_wait), mEdit.getHint());
		assertTrue(shown(R.id.loaderBar));
		mEdit.setText("ca");
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView list = (RecyclerView) mSearch.findViewById(android.R.id.list);
		// A query typed while loading lists nothing yet; after run() finishes loading, only
		// Calendar is listed, as Calculator is hidden and Maps does not contain "ca".
		assertEquals(0, list.getAdapter().getItemCount());

		run();
		assertEquals(1, list.getAdapter().getItemCount());
		assertEquals("Calendar", ((SearchResultAdapter) list.getAdapter()).mResults.get(0).getLabel());
		assertEquals(mLauncher.getString(R.string.po_search_hint), mEdit.getHint());
		assertFalse(shown(R.id.loaderBar));
	}

	@Test
	public void menuVoiceAndCancel() {
		start(true);
		openSearch();
		// The menu button opens SettingsActivity with EXTRA_ID set to the search settings entry.
		mSearch.findViewById(R.id.menu_btn_search_bar).performClick();
		Intent settings = shadowOf(mLauncher).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
		assertEquals(R.id.tv_setting_search, settings.getIntExtra(SettingsActivity.EXTRA_ID, 0));

		mSearch.findViewById(R.id.search_voice_btn).performClick();
		Intent voice = shadowOf(mLauncher).getNextStartedActivity();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.getAction());
		ArrayList<String> words = new ArrayList<String>();
		words.add("maps");
		// receiveResult hands the recognizer's word list back to the launcher; the word lands in
		// the edit field and runs as a query.
		shadowOf(mLauncher).receiveResult(voice, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, words));
		run();
		assertEquals("maps", mEdit.getText().toString());
		assertEquals(1, ((RecyclerView) mSearch.findViewById(android.R.id.list)).getAdapter().getItemCount());

		// The cancel button closes the panel once the looper has run.
		mSearch.findViewById(R.id.search_or_cancel_button).performClick();
		run();
		assertFalse(mSearch.isVisible());
	}

	/**
	 * Clicks one button of the newest dialog, then resets the dialog record so a later
	 * getLatestAlertDialog returns null unless a new dialog opens, and hides the panel so the next
	 * openSearch starts from closed.
	 */
	private void clickDialog(int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		ShadowAlertDialog.reset();
		mSearch.hide(null);
		run();
	}

	@Test
	public void permissionDialogButtons() {
		start(false);
		openSearch();
		// Negative lets the next open ask again; positive requests READ_CONTACTS, and no dialog
		// appears on the open after it.
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		openSearch();
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Manifest.permission.READ_CONTACTS,
				shadowOf(mLauncher).getLastRequestedPermission().requestedPermissions[0]);
		openSearch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// A second launcher shows the dialog again; neutral stores first_search_never, after which
		// no dialog appears.
		start(false);
		openSearch();
		clickDialog(AlertDialog.BUTTON_NEUTRAL);
		assertTrue(SearchPref.get().getBool("first_search_never", false));
		openSearch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void hotSearchesShowTheTrendingKeywordsAndOpenOne() throws Exception {
		File file = File.createTempFile("feed", ".json");
		Files.write(file.toPath(), ("{\"trending\": [{\"keyword\": \"Cup final\", \"url\": \"http://127.0.0.1/a\"},"
				+ " {\"keyword\": \"Eclipse\", \"url\": \"http://127.0.0.1/b\"}]}").getBytes("UTF-8"));
		// The server serves the JSON file written above; its port is read back from its address.
		HttpServer server = FeedServer.start(new String[] {"0", file.getPath()});
		try {
			// Written before start so the launcher built next reads the server's address.
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
					.putString("feed_server_url", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
			start(true);
			openSearch();
			// One child view per trending keyword, in feed order; clicking the second opens
			// BrowserActivity on that keyword's URL.
			ViewGroup keywords = (ViewGroup) mSearch.findViewById(R.id.hot_search_keywords);
			assertTrue(shown(R.id.hot_search_layout));
			assertEquals(2, keywords.getChildCount());
			assertEquals("Eclipse", ((TextView) keywords.getChildAt(1)).getText());
			keywords.getChildAt(1).performClick();
			Intent opened = shadowOf(mLauncher).getNextStartedActivity();
			assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());
			assertEquals("http://127.0.0.1/b", opened.getStringExtra(BrowserActivity.EXTRA_URL));
		} finally {
			// Stops the server with no delay, even when an assertion has failed.
			server.stop(0);
		}
	}
}
