/*
 * Checks the card management screen against saved state: category ids "2" and "4" in the
 * card_filter preferences and weather turned off. Row 0 holds the header switches, and rows 1 to 4
 * the news categories, with an all switch on row 1. After toggling, the menu item at Menu.FIRST
 * saves, finishes and raises static change flags, and a new instance shows the saved choices.
 */
package com.garnolia.launcher.miui.launcher.theme.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.feed.request.NewsDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class ManageCardActivityTest {

	private ManageCardActivity mActivity;

	/**
	 * Idles the main looper first so clicks and rebinding have been applied; the list is the first
	 * child of the content view, and findViewByPosition returns null for a row not laid out.
	 */
	private View row(int position) {
		shadowOf(Looper.getMainLooper()).idle();
		return ((RecyclerView) ((ViewGroup) mActivity.findViewById(android.R.id.content)).getChildAt(0))
				.getLayoutManager()
				.findViewByPosition(position);
	}

	private boolean checked(int position, int id) {
		return ((CompoundButton) row(position).findViewById(id)).isChecked();
	}

	@Test
	public void showsTheSavedStateAndSavesWhatChanged() {
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("card_filter", 0).edit()
				.putStringSet("categories", new HashSet<String>(Arrays.asList("2", "4"))).commit();
		NewsDbHelper.setShowWeather(context, false);
		mActivity = Robolectric.setupActivity(ManageCardActivity.class);

		// With ids 2 and 4 saved, row 1 (Top stories) starts unchecked and row 2 checked.
		assertFalse(checked(0, R.id.check_1));
		assertTrue(checked(0, R.id.check_2));
		assertFalse(checked(0, R.id.check_opted));
		assertFalse(checked(1, R.id.check_all));
		assertEquals("Top stories", ((TextView) row(1).findViewById(R.id.title)).getText());
		assertFalse(checked(1, R.id.check));
		assertTrue(checked(2, R.id.check));

		// The all switch checks rows 1 to 4; unchecking any one row, here row 3, clears the all
		// switch again.
		row(1).findViewById(R.id.item_all).performClick();
		for (int position = 1; position <= 4; position++) {
			assertTrue(checked(position, R.id.check));
		}
		assertTrue(checked(1, R.id.check_all));
		row(3).performClick();
		assertFalse(checked(3, R.id.check));
		assertFalse(checked(1, R.id.check_all));
		row(0).findViewById(R.id.header_1).performClick();

		// The header and news flags are set and the trend flag is not, matching what was toggled
		// above.
		shadowOf(mActivity).clickMenuItem(Menu.FIRST);
		assertTrue(mActivity.isFinishing());
		assertTrue(ManageCardActivity._HeaderCardChanged);
		assertTrue(ManageCardActivity._NewsCardChanged);
		assertFalse(ManageCardActivity._TrendCardChanged);

		// A fresh instance reads back what was saved: check_1 now on, rows 1 and 4 on, row 3 off.
		mActivity = Robolectric.setupActivity(ManageCardActivity.class);
		assertTrue(checked(0, R.id.check_1));
		assertTrue(checked(1, R.id.check));
		assertFalse(checked(3, R.id.check));
		assertTrue(checked(4, R.id.check));
	}
}
