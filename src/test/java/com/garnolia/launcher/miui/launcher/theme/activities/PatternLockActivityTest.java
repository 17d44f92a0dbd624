/*
 * Tests PatternLockActivity by sending touch gestures through the activity's window onto a 3 by 3
 * pattern view. The tests read the title text, the pattern stored in AppPref, the result and the
 * drawn pixels. Native graphics mode makes view.draw produce real pixels, which shownRed samples
 * at a cell's centre. Creating a pattern takes at least four dots drawn twice; a wrong pattern
 * stays red until a clear runs on the main looper two seconds later.
 */
package com.garnolia.launcher.miui.launcher.theme.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.pref.AppPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PatternLockActivityTest {

	/** SHA-1 of the cells 0, 1, 2, 5 (row * 3 + column) and of 6, 7, 8, 5. */
	private static final String TOP = "101b2a675e9fb9546336d5b9ef70418b594184f4";
	private static final String BOTTOM = "18035ac576f91e7ecfcafbc2dac0ca4465cd2d9f";

	private static Activity start(String stored, Intent intent) {
		AppPref.get().setRecoveryPattern(stored);
		return Robolectric.buildActivity(PatternLockActivity.class, intent).setup().get();
	}

	/**
	 * Cells are numbered row * 3 + column, and the centre is the view's window offset plus half a
	 * cell. For example, on a 900 by 900 view at offset (0, 300), cell 5 (row 1, column 2) is at
	 * (750, 750).
	 */
	private static float[] centre(Activity activity, int cell) {
		View view = activity.findViewById(R.id.pattern_view);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return new float[] {at[0] + (cell % 3 + 0.5f) * view.getWidth() / 3, at[1] + (cell / 3 + 0.5f) * view.getHeight() / 3};
	}

	/** A finger down on the first cell, through the others, and up, sent to the window. */
	private static void draw(Activity activity, int... cells) {
		// This sends cells.length + 1 events: down at the first cell, a move through each later
		// cell and up at the last, with i doubling as the event time. For 0, 1, 2, 5 that is down
		// at 0, moves at 1, 2 and 5, and up at 5. An empty array indexes -1 and throws.
		for (int i = 0; i <= cells.length; i++) {
			float[] p = centre(activity, cells[Math.min(i, cells.length - 1)]);
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Dispatching to the activity maps window coordinates onto the view the way a real
			// touch would.
			activity.dispatchTouchEvent(MotionEvent.obtain(0, i, action, p[0], p[1], 0));
		}
	}

	private static String message(Activity activity) {
		return ((TextView) activity.findViewById(R.id.pattern_lock_title)).getText().toString();
	}

	private static boolean shownRed(Activity activity, int cell) {
		View view = activity.findViewById(R.id.pattern_view);
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float[] p = centre(activity, cell);
		// Bitmap coordinates are local to the view, so the window offset is subtracted back out.
		int pixel = bitmap.getPixel((int) p[0] - at[0], (int) p[1] - at[1]);
		// A pixel counts as red only when its red channel exceeds its blue by more than 100.
		return Color.red(pixel) > Color.blue(pixel) + 100;
	}

	private static void assertOk(Activity activity) {
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void drawsConfirmsAndStoresAPattern() {
		Activity activity = start(null, new Intent());
		draw(activity, 0, 1, 2);
		// Three dots are too few, and the message is compared as literal text.
		assertEquals("Connect at least 4 dots. Try again.", message(activity));
		draw(activity, 0, 1, 2, 5);
		assertEquals(activity.getString(R.string.pref_secure_redraw_pattern_to_confirm), message(activity));
		assertNull(AppPref.get().getRecoveryPattern());
		draw(activity, 0, 1, 2, 5);
		assertEquals(TOP, AppPref.get().getRecoveryPattern());
		assertOk(activity);
	}

	@Test
	public void aWrongPatternShowsRedForTwoSecondsTheRightOneUnlocks() {
		Activity activity = start(TOP, new Intent());
		draw(activity, 6, 7, 8, 5);
		assertFalse(activity.isFinishing());
		assertTrue(shownRed(activity, 6));
		// After 1900 ms the cell is still red; 100 ms more reaches two seconds and clears it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertTrue(shownRed(activity, 6));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(shownRed(activity, 6));
		draw(activity, 0, 1, 2, 5);
		assertOk(activity);
	}

	@Test
	public void verifyNCreateUnlocksThenTakesANewPattern() {
		Activity activity = start(TOP, new Intent().putExtra("verify_n_create", true));
		// In verify_n_create mode the right pattern keeps the activity open and moves on to the
		// prompt for a new pattern, which is then drawn twice.
		draw(activity, 0, 1, 2, 5);
		assertFalse(activity.isFinishing());
		assertEquals(activity.getString(R.string.pref_secure_draw_an_unlock_pattern), message(activity));
		draw(activity, 6, 7, 8, 5);
		draw(activity, 6, 7, 8, 5);
		assertEquals(BOTTOM, AppPref.get().getRecoveryPattern());
		assertOk(activity);
	}
}
