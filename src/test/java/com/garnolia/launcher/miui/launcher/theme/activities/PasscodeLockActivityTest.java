/*
 * Tests PasscodeLockActivity by storing a recovery passcode, or none, in AppPref, starting the
 * activity with an intent and pressing its keypad buttons by their text. With no stored code, a
 * code must be typed twice the same way before it is stored. A stored code must be typed to
 * unlock, and a wrong one vibrates. The length extra and verify_n_create first check the old code
 * and then create a new one. Success finishes with RESULT_OK and Cancel finishes with
 * RESULT_CANCELED.
 */
package com.garnolia.launcher.miui.launcher.theme.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;

import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.pref.AppPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PasscodeLockActivityTest {

	private static Activity start(String stored, Intent intent) {
		AppPref.get().setRecoveryPasscode(stored);
		return Robolectric.buildActivity(PasscodeLockActivity.class, intent).setup().get();
	}

	/** Clicks the keypad's buttons one by one, by their text. */
	private static void press(Activity activity, String... keys) {
		for (String key : keys) {
			ArrayList<View> found = new ArrayList<>();
			activity.findViewById(R.id.passlock_layout).findViewsWithText(found, key, View.FIND_VIEWS_WITH_TEXT);
			// The first view whose text contains the key is clicked; a key that matches nothing
			// throws IndexOutOfBoundsException.
			found.get(0).performClick();
		}
	}

	private static void type(Activity activity, String digits) {
		// Splitting on the empty string yields one string per character, so "1234" becomes "1",
		// "2", "3", "4".
		press(activity, digits.split(""));
	}

	private static void assertOk(Activity activity) {
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void createsACodeEnteredTwiceAndStoresIt() {
		Activity activity = start(null, new Intent());
		type(activity, "1234");
		type(activity, "5678");
		// Two different entries, 1234 then 5678, store nothing and keep the screen open; the next
		// eight digits are 1234 typed and then confirmed.
		assertNull(AppPref.get().getRecoveryPasscode());
		assertFalse(activity.isFinishing());
		type(activity, "12341234");
		assertEquals("1234", AppPref.get().getRecoveryPasscode());
		assertOk(activity);
	}

	@Test
	public void aWrongCodeVibratesAndStaysTheRightOneUnlocks() {
		Activity activity = start("1234", new Intent());
		type(activity, "9999");
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// The shadow records the duration of the last vibration.
		assertEquals(100, shadowOf(vibrator).getMilliseconds());
		assertFalse(activity.isFinishing());
		type(activity, "1234");
		assertOk(activity);
		assertNull(shadowOf(activity).getResultIntent());
	}

	@Test
	public void lengthVerifiesTheOldCodeThenCreatesOneOfThatLength() {
		Activity activity = start("1234", new Intent().putExtra("length", 6));
		type(activity, "1234");
		assertFalse(activity.isFinishing());
		// The twelve digits are two 6-digit entries: 654321 typed and then confirmed.
		type(activity, "654321654321");
		assertEquals("654321", AppPref.get().getRecoveryPasscode());
		assertOk(activity);
		assertEquals(6, shadowOf(activity).getResultIntent().getIntExtra("length", 0));
	}

	@Test
	public void verifyNCreateChangesTheCode() {
		Activity activity = start("1234", new Intent().putExtra("verify_n_create", true));
		assertEquals(activity.getString(R.string.pref_secure_passcode_title_change), activity.getTitle());
		// The twelve digits split as 1234 to verify the old code, then 5555 entered and 5555
		// confirmed.
		type(activity, "123455555555");
		assertEquals("5555", AppPref.get().getRecoveryPasscode());
		assertOk(activity);
	}

	@Test
	public void cancelAndDelete() {
		Activity activity = start("1234", new Intent());
		// Delete removes the wrong 9, leaving 1234, which unlocks.
		press(activity, "1", "2", "9", "Delete", "3", "4");
		assertOk(activity);
		activity = start("1234", new Intent());
		press(activity, "Cancel");
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
