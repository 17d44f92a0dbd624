/*
 * A screen whose whole content is one RecyclerView of CardAdapter rows, with a done action that
 * calls the adapter's save. Nothing in this class reads or writes the three public static flags.
 */
package com.garnolia.launcher.miui.launcher.theme.feed;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.garnolia.launcher.miui.launcher.theme.R;

/**
 * Lists the feed's cards and categories; the done action saves them. The flags tell the feed
 * which of its cards to reload.
 */
public class ManageCardActivity extends Activity {

	public static boolean _HeaderCardChanged;
	public static boolean _TrendCardChanged;
	public static boolean _NewsCardChanged;

	private CardAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list is built in code and set as the entire content view, so no layout resource is
		// inflated.
		RecyclerView list = new RecyclerView(this);
		list.setLayoutManager(new LinearLayoutManager(this));
		mAdapter = new CardAdapter(this);
		list.setAdapter(mAdapter);
		setContentView(list);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu.FIRST is the id onOptionsItemSelected matches, and SHOW_AS_ACTION_ALWAYS keeps the
		// action out of the overflow menu.
		menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, R.string.card_done).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == Menu.FIRST) {
			mAdapter.save();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
