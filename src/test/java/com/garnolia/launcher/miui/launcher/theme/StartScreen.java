/*
 * Builds an intent from system properties, starts the named activity through its full start-up and
 * runs the main looper for the given simulated time. It then reports what the screen holds:
 * whether the activity finished, the next activity it started, every visible non-empty text in
 * tree order, and a PNG of the decor view drawn with native graphics. Finally the activity is
 * paused, stopped and destroyed.
 */
package com.garnolia.launcher.miui.launcher.theme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (see README): starts one activity under Robolectric as Android would, lets the main
 * looper run, prints the texts on screen and saves target/screen-NAME.png. Not part of the test run.
 * -Dactivity=CLASS [-Daction=ACTION] [-Dextras=key=value,key=int:1,key=bool:true] [-Dseconds=N]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

	@Test
	public void start() throws Exception {
		String name = System.getProperty("activity");
		// A name starting with a dot is taken relative to the application's package; for example,
		// ".activities.InfoActivity" becomes the package name followed by that suffix.
		if (name.startsWith(".")) {
			name = RuntimeEnvironment.getApplication().getPackageName() + name;
		}
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
		String action = System.getProperty("action", "");
		if (!action.isEmpty()) {
			intent.setAction(action);
		}
		// Extras are comma-separated key=value pairs, split at the first "=", so "q=a=b" stores
		// "a=b" under "q". An "int:" or "bool:" prefix picks the type, and a malformed int throws
		// NumberFormatException. Pairs without "=" are skipped, including the single empty string
		// produced when no extras are given.
		for (String pair : System.getProperty("extras", "").split(",")) {
			int eq = pair.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String key = pair.substring(0, eq), value = pair.substring(eq + 1);
			if (value.startsWith("int:")) {
				intent.putExtra(key, Integer.parseInt(value.substring(4)));
			} else if (value.startsWith("bool:")) {
				intent.putExtra(key, Boolean.parseBoolean(value.substring(5)));
			} else {
				intent.putExtra(key, value);
			}
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		// idleFor advances the looper's clock by that many seconds, two when the property is
		// unset, and runs everything due by then, including delayed posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.getLong("seconds", 2)));
		Activity activity = controller.get();
		System.out.println("== " + name + (activity.isFinishing() ? " (finished)" : ""));
		// peek leaves the started intent queued instead of removing it.
		Intent next = shadowOf(activity).peekNextStartedActivity();
		if (next != null) {
			System.out.println("started: " + next);
		}
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// A view that was never laid out has width or height 0, which Bitmap.createBitmap rejects,
		// so each side is kept at least 1 pixel.
		int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The file is named after the simple class name; if the target directory does not exist,
		// FileOutputStream throws FileNotFoundException.
		File out = new File("target/screen-" + type.getSimpleName() + ".png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("screenshot: " + out.getAbsolutePath());
		controller.pause().stop().destroy();
	}

	private static void printTexts(View view) {
		// A view that is invisible or gone skips its whole subtree, including visible children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
