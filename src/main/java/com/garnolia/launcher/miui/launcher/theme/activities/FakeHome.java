/*
 * Closes itself as soon as it is created, so launching it shows nothing.
 */
package com.garnolia.launcher.miui.launcher.theme.activities;

import android.app.Activity;
import android.os.Bundle;

public class FakeHome extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
