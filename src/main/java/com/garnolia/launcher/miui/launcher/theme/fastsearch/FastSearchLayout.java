/*
 * Full-screen search overlay for the launcher. Each edit of the search field runs a new searcher
 * and cancels the one before it. An empty field runs a history search into a four-column grid; any
 * other text runs a query search into a vertical list. Broadcasts about data loading switch a
 * loading indicator on and off and re-run the current search. setup must run once, through
 * initialize, before typing or the lifecycle methods can work, because it stores the launcher and
 * creates the adapters and the receiver. showLayout and hideLayout fade the view, tint the system
 * bars, and call onInit or onStop around the fade.
 */
package com.garnolia.launcher.miui.launcher.theme.fastsearch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garnolia.launcher.miui.launcher.theme.LauncherActivity;
import com.garnolia.launcher.miui.launcher.theme.OverlayLayout;
import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.Utilities;
import com.garnolia.launcher.miui.launcher.theme.activities.SettingsActivity;
import com.garnolia.launcher.miui.launcher.theme.fastsearch.provider.AppProvider;
import com.garnolia.launcher.miui.launcher.theme.fastsearch.provider.QueryInterface;
import com.garnolia.launcher.miui.launcher.theme.fastsearch.provider.Results;
import com.garnolia.launcher.miui.launcher.theme.fastsearch.provider.Searchers;
import com.garnolia.launcher.miui.launcher.theme.fastsearch.ui.BlockableListView;
import com.garnolia.launcher.miui.launcher.theme.fastsearch.ui.BottomPullEffectView;
import com.garnolia.launcher.miui.launcher.theme.fastsearch.ui.KeyboardScrollHider;
import com.garnolia.launcher.miui.launcher.theme.fastsearch.utils.CameraUtils;
import com.garnolia.launcher.miui.launcher.theme.fastsearch.utils.SearchDataUtils;
import com.garnolia.launcher.miui.launcher.theme.feed.HotSearchLayout;
import com.garnolia.launcher.miui.launcher.theme.permission.PermissionLayout;
import com.garnolia.launcher.miui.launcher.theme.pref.SearchPref;
import com.garnolia.launcher.miui.launcher.theme.wallutils.BlurWallpaperLayout;

import java.util.ArrayList;

/**
 * The layout is its own QueryInterface, so searchers and the main adapter report back here. The
 * history adapter gets a separate anonymous QueryInterface that behaves differently.
 */
@SuppressWarnings({"deprecation"})
public class FastSearchLayout extends OverlayLayout implements View.OnTouchListener, QueryInterface,
		KeyboardScrollHider.KeyboardHandler {

	// Actions the receiver built in setup listens for: START_LOAD turns the loader on, LOAD_OVER
	// re-runs the current text as a search, and FULL_LOAD_OVER turns the loader off.
	public final static String START_LOAD = "com.garnolia.launcher.miui.launcher.theme.search.START_LOAD";
	public final static String LOAD_OVER = "com.garnolia.launcher.miui.launcher.theme.search.LOAD_OVER";
	public final static String FULL_LOAD_OVER = "com.garnolia.launcher.miui.launcher.theme.search.FULL_LOAD_OVER";
	// setup picks one of these input types for the search field, depending on the
	// keyboard-workaround preference.
	private static final int INPUT_TYPE_STANDARD = 589825;
	private static final int INPUT_TYPE_WORKAROUND = 32912;

	private RecyclerView mList;
	private RecyclerView mHistoryList;
	private View listContainer;

	private View listEmpty;
	private View mMenuButton;
	private EditText mSearchEditText;
	public HistoryResultAdapter mHistoryAdapter;
	public LauncherActivity mLauncher;
	public SearchResultAdapter mAdapter;
	private BroadcastReceiver mReceiver;
	private TextView cancelOrSearch;
	public HotSearchLayout mHotSearchLayout;
	// The running search task. updateRecords cancels it before replacing it, and resetTask clears
	// it.
	private Searchers.BaseSearcher searcher;
	private KeyboardScrollHider hider;

	View cleanBtn;
	private View voiceBtn;
	private boolean searchEditTextWorkaround;

	// Both runnables are posted with delays, so they check visibility again when they run; the
	// overlay may have been shown or hidden in the meantime.
	private final Runnable displayKeyboardRunnable = new Runnable() {
		public void run() {
			if (isVisible()) {
				showKeyboard();
			}
		}
	};

	private final Runnable hideKeyboardRunnable = new Runnable() {
		public void run() {
            if (getVisibility() != View.VISIBLE) {
                hideKeyboard();
            }
		}
	};
    // Set by START_LOAD and cleared by FULL_LOAD_OVER. updateRecords uses it to pick the hint
    // shown while the field is empty.
    boolean isLoading = false;

    public FastSearchLayout(Context context, AttributeSet atr, int style) {
		super(context, atr, style);
	}

	public FastSearchLayout(Context context, AttributeSet atr) {
		super(context, atr);
	}

	public FastSearchLayout(Context context) {
		super(context);
	}

	// Finds the child views and attaches the listeners that don't need the launcher. Wiring that
	// needs the launcher waits for setup.
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHotSearchLayout = (HotSearchLayout) findViewById(R.id.hot_search_layout);
		mList = (RecyclerView) this.findViewById(android.R.id.list);
		mHistoryList = (RecyclerView) this.findViewById(R.id.history_search_list);
		listContainer = findViewById(R.id.search_layout_result_container);
		listEmpty = findViewById(R.id.main_empty);
		mMenuButton = findViewById(R.id.menu_btn_search_bar);
		mSearchEditText = (EditText) findViewById(R.id.edit_search_input);
		cleanBtn = this.findViewById(R.id.search_webview_clear_btn);
        voiceBtn = this.findViewById(R.id.search_voice_btn);
        
		cancelOrSearch = (TextView) this.findViewById(R.id.search_or_cancel_button);
		cancelOrSearch.setVisibility(VISIBLE);
		cancelOrSearch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				// The keyboard is hidden before the overlay begins to fade out.
				hideKeyboard();
                hide(null);
			}
		});

		findViewById(R.id.search_webview_clear_btn).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Clearing the text fires the TextWatcher, which switches to the history search
				// and shows the voice button again.
				mSearchEditText.setText("");
			}
		});

		mMenuButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mLauncher != null) {
					Utilities.startActivitySafely(mLauncher, new Intent(mLauncher, SettingsActivity.class)
							.putExtra(SettingsActivity.EXTRA_ID, R.id.tv_setting_search));
				}
			}
		});

	}

	// mLauncher stays null until setup runs, so repeated calls set up only once.
	public void initialize(LauncherActivity launcher) {
		if (mLauncher == null)
			setup(launcher);
	}

	// Can also be called directly. Each call rebuilds the adapters and the searchers' wiring, and
	// unregisters any earlier receiver first so receivers don't pile up.
	public void setup(LauncherActivity launcher) {
		mLauncher = launcher;

		mHotSearchLayout.create(mLauncher);
		
		voiceBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mLauncher.startVoice();
            }
        });
		
		// Read once here, default true. Tapping "allow" in configureFirstRun clears it, so that
		// dialog stops appearing until setup reads the preference again.
		searchPerm =  SearchPref.get(launcher).getBool("first_search", true);
				
		((BlurWallpaperLayout)findViewById(R.id.blur_layout_search)).update();

		final IntentFilter filt = new IntentFilter();
		filt.addAction(START_LOAD);
		filt.addAction(LOAD_OVER);
		filt.addAction(FULL_LOAD_OVER);

		if (mReceiver != null) {
			// unregisterReceiver throws if the receiver is not registered; the exception is
			// swallowed so setup goes on.
			try {
				mLauncher.unregisterReceiver(mReceiver);
			} catch (Exception e) {
			}
		}

		mReceiver = new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				if (i.getAction().equalsIgnoreCase(LOAD_OVER)) {
					updateRecords(mSearchEditText.getText().toString());
				} else if (i.getAction().equalsIgnoreCase(FULL_LOAD_OVER)) {
					isLoading = false;
					displayLoader(false);
				} else if (i.getAction().equalsIgnoreCase(START_LOAD)) {
					isLoading = true;
					displayLoader(true);
				}
			}
		};

		if (mLauncher != null) {
			mLauncher.registerReceiver(mReceiver, filt);
			// setup the list
			SearchDataUtils.initInstance(launcher);

			mAdapter = new SearchResultAdapter(this, this,
					new ArrayList<Results.Result>());

			// For history results, a launch only hides the keyboard and keeps the text, unlike
			// launchOccurred below. Size changes are ignored, and resetTask clears the same
			// searcher field as the outer class.
			mHistoryAdapter = new HistoryResultAdapter(this, new QueryInterface() {

				public void launchOccurred(int index, Results.Result result) {
					hideKeyboard();
				}

				public void itemSizeChanged(int i) {
				}

				public void resetTask() {
					searcher = null;
				}

                @Override
                public LauncherActivity getLauncher() {
                    return mLauncher;
                }

                public void updateHistory(boolean isSearch) {
					try {
						final TextView text = (TextView) findViewById(R.id.text_recent_search);
						if(isSearch)
						{
							text.setText(R.string.po_search_header_search_apps);
						}else
						{
							text.setText(R.string.po_search_header_recent_apps);
							
						}
						
					} catch (Exception e) {
					}
				}
			}, new ArrayList<Results.Result>());

			mList.setLayoutManager(new LinearLayoutManager(launcher));

			// four columns, vertical
			mHistoryList.setLayoutManager(new GridLayoutManager(launcher, 4, GridLayoutManager.VERTICAL, false));

			mList.setAdapter(mAdapter);
			mHistoryList.setAdapter(mHistoryAdapter);

			mSearchEditText.addTextChangedListener(new TextWatcher() {

				// Fires on every keystroke; updateRecords cancels the previous searcher before
				// starting the next.
				public void onTextChanged(CharSequence text, int i, int i1, int i2) {

					updateRecords(text.toString());
					displayClearOnInput();
				}

				public void beforeTextChanged(CharSequence s, int start, int after, int oldText) {
				}

				public void afterTextChanged(Editable s) {
					// Each delete changes the text and fires this watcher again, so leading spaces
					// go one at a time: "  ab" becomes " ab", then "ab", and each step also
					// triggers onTextChanged and a new search.
					if (s.length() > 0 && s.charAt(0) == ' ') {
						s.delete(0, 1);
					}
				}
			});

			mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				// Every editor action, including Enter or Search, only hides the keyboard and is
				// reported as handled, so no default action runs.
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					hideKeyboard();
					return true;
				}
			});

			mSearchEditText.setOnTouchListener(this);

			mLauncher.registerForContextMenu(mMenuButton);
			mList.setLongClickable(true);

			// The cast requires the view with android.R.id.list to be a BlockableListView;
			// otherwise a ClassCastException is thrown here.
			hider = new KeyboardScrollHider(this, (BlockableListView) mList,
					(BottomPullEffectView) findViewById(R.id.listEdgeEffect));
			hider.start();
			searchEditTextWorkaround = SearchPref.get().isEnabledKeyboardWorkaround();
			System.out.println("searchEditTextWorkaround:" + searchEditTextWorkaround);
			mSearchEditText.setInputType(searchEditTextWorkaround ? INPUT_TYPE_WORKAROUND : INPUT_TYPE_STANDARD);

			// Sets the first voice/clear button state; the field may already hold text.
			displayClearOnInput();
		}
	}
	
    boolean searchPerm =true;
	// Called each time showLayout finishes. The dialog appears only while "don't ask" is unset,
	// searchPerm is still true and the permission is missing. "Later" changes nothing, so the
	// dialog returns on the next show; "don't ask" saves the choice.
	private void configureFirstRun() {
		startAd();	
        if (!SearchPref.get().getBool("first_search_never", false) && searchPerm
                && !PermissionLayout.hasSearchPermission(mLauncher)) {
            new AlertDialog.Builder(mLauncher).setTitle("Need Permissions")
                    .setMessage("Allow permissions to enable search your contacts,Phone Number etc")
                    .setPositiveButton(R.string.po_btn_allow, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                        	searchPerm = false;
                            PermissionLayout.requestSearchPermission(mLauncher);
                        }
                    }).setNegativeButton(R.string.po_btn_later, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setNeutralButton(R.string.po_btn_dontask, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            SearchPref.get().setBool("first_search_never", true);
                        }
                    }).create().show();
        }
	}

	// Refreshes only while the overlay is shown; a hidden overlay is refreshed by onInit when
	// showLayout runs.
	public void onResume() {
		if (getVisibility() == View.VISIBLE) {
			onInit();
		}
	}

	// Refreshes the blur, makes sure the search data is initialised, re-runs the current text as a
	// search and rebinds the hot-search section.
	public void onInit() {
		((BlurWallpaperLayout)findViewById(R.id.blur_layout_search)).update();

		SearchDataUtils.get(mLauncher).reInitIfNot(mLauncher);
		updateRecords(mSearchEditText.getText().toString());
		displayClearOnInput();
		
		mHotSearchLayout.bind();
		AppProvider app = SearchDataUtils.get(mLauncher).getAppProvider();
		
		// Keyboard handling is skipped until the app provider has loaded, which leaves the
		// keyboard as it was.
		if (app!=null && app.isLoaded()) {
			if (SearchPref.get().displayKeyboardOnStart()) {
				showKeyboard();
				// The keyboard request is repeated at 10, 100 and 500 ms, because a request made
				// before the field's window has focus can be ignored. Each retry checks visibility
				// first.
				new Handler().postDelayed(displayKeyboardRunnable, 10);
				new Handler().postDelayed(displayKeyboardRunnable, 100);
				new Handler().postDelayed(displayKeyboardRunnable, 500);
			} else {
				hideKeyboard();
			}

		}
	}

	public void onDestroy()
	{
		// Failures are swallowed so the camera is still released. mReceiver is nulled only if
		// unregistering succeeds.
		try {
			SearchDataUtils.get(mLauncher).disconnectAll();
			mLauncher.unregisterReceiver(mReceiver);
			mReceiver = null;
		} catch (Exception ex) {

		}
		destroyAd();
		CameraUtils.getCameraHandler().releaseCamera();
	}
	
	public void onPause() {
		if (getVisibility() == View.VISIBLE) {
			CameraUtils.getCameraHandler().releaseCamera();
		}
	}

	// hideLayout calls this before setting GONE, so this check passes there. Clearing the text
	// then resets the overlay to the history search for the next show.
	public void onStop() {
		if (getVisibility() == View.VISIBLE) {
			// clear the search bar
			mSearchEditText.setText("");
			if(mLauncher!=null)
			{
				mLauncher.updateHotSearch();
			}
			CameraUtils.getCameraHandler().releaseCamera();
		}
	}

	public boolean onTouch(final View view, MotionEvent motionEvent) {
		// Returning true consumes the touch, so the field's own touch handling does not run; focus
		// and the keyboard come from showKeyboard instead.
		if (view.getId() == mSearchEditText.getId()) {
			if ((isVisible())) {
				showKeyboard();
			}
		}
		return true;
	}

	// The voice and clear buttons are mutually exclusive: clear while there is text, voice while
	// the field is empty.
	private void displayClearOnInput() {

		if (mSearchEditText.getText().length() > 0) {
			voiceBtn.setVisibility(View.GONE);
			cleanBtn.setVisibility( View.VISIBLE);
		} else {
			voiceBtn.setVisibility( View.VISIBLE);
			cleanBtn.setVisibility( View.GONE);
		}
	}

	// clearBtn is the same view as cleanBtn, found by the same id. Turning the loader off fades
	// the clear button in even when the field is empty; when the fade ends, the loader is reset to
	// GONE at full alpha and displayClearOnInput sets the correct button.
	private void displayLoader(Boolean isShow) {
		final View loaderBar = findViewById(R.id.loaderBar);
		final View clearBtn = this.findViewById(R.id.search_webview_clear_btn);
		final int duration = getResources().getInteger(android.R.integer.config_longAnimTime);

		if (!isShow) {
			mSearchEditText.setHint(R.string.po_search_hint);
			clearBtn.setVisibility(View.VISIBLE);
			clearBtn.setAlpha(0f);
			clearBtn.animate().alpha(1f).setDuration(duration).setListener(null);
			loaderBar.animate().alpha(0f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					loaderBar.setVisibility(View.GONE);
					loaderBar.setAlpha(1f);
					displayClearOnInput();
				}
			});
		} else {
			// While loading, the voice and clear buttons are both hidden and the hint shows the
			// loading message.
			mSearchEditText.setHint(R.string.po_loading_please_wait);
			clearBtn.setVisibility(View.INVISIBLE);
			loaderBar.setAlpha(1f);
			voiceBtn.setVisibility( View.GONE);
            cleanBtn.setVisibility( View.GONE);

            loaderBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}

	// Re-runs the search for whatever text the field holds now, for callers outside this class.
	public void updateRecords() {
		updateRecords(mSearchEditText.getText().toString());
	}

	private void updateRecords(String query) {

		// Only one searcher runs at a time; the old one is cancelled even when the new query is
		// the same.
		if (searcher != null) {
			searcher.cancel(true);
		}
		// An empty query hides the results container through itemSizeChanged(0) and fills the
		// history grid instead.
		if (query.length() == 0) {
			mList.setVerticalScrollBarEnabled(true);
			mSearchEditText.setHint(isLoading?R.string.po_loading_please_wait:R.string.po_search_apps_hint);
			searcher = new Searchers.HistorySearcher(this, mHistoryAdapter);
			itemSizeChanged(0);
		} else {
			searcher = new Searchers.QuerySearcher(this, mAdapter, query);
		}
		searcher.execute();

	}

	// Switches the header over the history grid between its search and recent-apps texts. Errors,
	// such as a missing view, are ignored.
	public void updateHistory(boolean isSearch) {
		try {
			final TextView text = (TextView) findViewById(R.id.text_recent_search);
			if(isSearch)
			{
				text.setText(R.string.po_search_header_search_apps);
			}else
			{
				text.setText(R.string.po_search_header_recent_apps);
				
			}
			
		} catch (Exception e) {
		}
	}

	public void resetTask() {
		searcher = null;
	}

	public void launchOccurred(int index, Results.Result result) {
		// Only a launch from typed results clears the text, which triggers a history search, and
		// hides the keyboard. A launch while the field is empty leaves both as they are.
		if (!mSearchEditText.getText().toString().equals("")) {
			mSearchEditText.setText("");
			hideKeyboard();
		}
	}

	// Does nothing before setup. Showing the keyboard also shows the cancel button, which
	// hideKeyboard hides again.
	public void showKeyboard() {

		if (mLauncher == null || mSearchEditText == null) {
			return;
		}

		mSearchEditText.requestFocus();

		final InputMethodManager imm = (InputMethodManager) mLauncher.getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.showSoftInput(mSearchEditText, InputMethodManager.SHOW_IMPLICIT);

		cancelOrSearch.setVisibility(VISIBLE);

	}

	public void hideKeyboard() {
		if (mLauncher == null)
			return;
		View view = mSearchEditText;

		{
			// Uses the launcher's focused view only when the field is null. If neither exists, the
			// cancel button and focus are left alone.
			if (view == null)
				view = mLauncher.getCurrentFocus();
			if (view != null) {
				final InputMethodManager imm = (InputMethodManager) mLauncher
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				cancelOrSearch.setVisibility(GONE);
				mSearchEditText.clearFocus();
			}
		}
	}

	private void updateStatusBarColor(int colorTo) {
		// Uses a default duration of 300 ms.
		updateStatusBarColor(colorTo, 300);
	}

	@SuppressLint("NewApi")
	private void updateStatusBarColor(int colorTo, int duration) {

		// Runs only when Utilities.isLlpOrAbove() is true. The window's status and navigation bar
		// colour properties are animated, and ArgbEvaluator blends each colour channel instead of
		// the raw int.
		if (Utilities.isLlpOrAbove() && mLauncher != null) {

			Window window = mLauncher.getWindow();

			ObjectAnimator animator = ObjectAnimator.ofInt(window, "statusBarColor", window.getStatusBarColor(),
					colorTo);
			animator.setEvaluator(new ArgbEvaluator());
			animator.setDuration(duration);
			animator.start();

			// the navigation bar turns black for any non-transparent color
			colorTo = colorTo != 0 ? 0xff000000 : colorTo;

			// Example: showLayout passes a nonzero colour, so the navigation bar animates to
			// 0xff000000; hideLayout passes 0, so both bars animate to 0.
			ObjectAnimator animatorNav = ObjectAnimator.ofInt(window, "navigationBarColor",
					window.getNavigationBarColor(), colorTo);
			animatorNav.setEvaluator(new ArgbEvaluator());
			animatorNav.setDuration(duration);
			animatorNav.start();

		}

	}

	public void itemSizeChanged(int size) {
		// Zero hides the results container and shows the empty view. Any other size shows the
		// results, and the empty view is made INVISIBLE, not GONE, so it still takes up space.
		if (size == 0) {
			listContainer.setVisibility(View.GONE);
			listEmpty.setVisibility(View.VISIBLE);
		} else {
			listContainer.setVisibility(View.VISIBLE);
			listEmpty.setVisibility(View.INVISIBLE);
		}
	}

    public LauncherActivity getLauncher() {
        return mLauncher;
    }

	@Override
	protected void hideLayout(final Runnable before, final Runnable after) {
		// The before runnable is never used. When the overlay is not visible this returns at once
		// and neither runnable runs.
		if (getVisibility() != View.VISIBLE)
			return;
		destroyAd();
		updateStatusBarColor(0);
		Animator anim = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).setDuration(300);
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// onStop must run while the view is still VISIBLE, or its visibility check would
				// skip clearing the text.
				onStop();
				setVisibility(GONE);
				if(after!=null)
				{
					// A given after runnable runs instead of onHidden, so the delayed keyboard
					// hiding and the alpha reset in onHidden do not happen.
					after.run();
				}else
				{
					onHidden();
					System.out.println("hideLayout:onHidden called");
				}
			}

		});
		anim.start();

	}

	@Override
	protected void showLayout(boolean animate, final Runnable after) {
		setVisibility(View.VISIBLE);
		if(!animate)
		{
			updateStatusBarColor(0x35ffffff);
			onInit();
	        bringToFront();
	        if (after!=null) {
	        	after.run();
	        }
			configureFirstRun();
		}else
		{
			updateStatusBarColor(0x35ffffff);
			Animator anim = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).setDuration(300);
			anim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					onInit();
			        bringToFront();
			        if (after!=null) {
			        	after.run();
			        }
					configureFirstRun();
				}
			});
			anim.start();	
		}
	}

	// Setting the text fires the TextWatcher, which starts the query search. If the show is
	// animated, onInit re-runs the same text when the fade-in ends.
	public void search(String q)
	{
		if(!isVisible())
		{
			show(true);
		}
		mSearchEditText.setText(q);
	}
	
	@Override
	protected void onHidden()
	{
		System.out.println("FAST:onHidden called"+getClass().getSimpleName());
		new Handler().postDelayed(hideKeyboardRunnable,10);
		new Handler().postDelayed(hideKeyboardRunnable, 100);
		new Handler().postDelayed(hideKeyboardRunnable, 500);
		setAlpha(1f);
		setVisibility(GONE);
	}

	private boolean adShowing = false;
	// Called at the start of every configureFirstRun. It acts only when rectangle_container exists
	// and has no children.
	private void startAd()
	{
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.rectangle_container);
		if(frameLayout!=null && frameLayout.getChildCount()<=0)
		{
			if(!adShowing)
			{
				frameLayout.removeAllViews();
				adShowing = true;
			}
		}
	}
	
	protected void destroyAd()
	{
	}
	
	
}
