/*
 * Inherits all its behaviour unchanged from the platform LauncherActivity.
 */
package com.garnolia.launcher.miui.launcher.theme.activities;

import android.app.LauncherActivity;

public class MainActivity extends LauncherActivity {

}
