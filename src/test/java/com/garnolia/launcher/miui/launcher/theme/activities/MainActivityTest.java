package com.garnolia.launcher.miui.launcher.theme.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void listsTheActivitiesAnsweringItsIntent() {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.example.other";
		info.activityInfo.name = "com.example.other.Screen";
		info.activityInfo.applicationInfo = RuntimeEnvironment.getApplication().getApplicationInfo();
		info.nonLocalizedLabel = "Other screen";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(), info);

		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		// This app's home screen answers the empty intent too; the list is sorted by label.
		assertEquals(2, activity.getListAdapter().getCount());
		activity.getListView().performItemClick(null, 1, 1);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.example.other.Screen", started.getComponent().getClassName());
	}

	@Test
	public void fakeHomeFinishesAtOnce() {
		assertTrue(Robolectric.setupActivity(FakeHome.class).isFinishing());
	}
}
