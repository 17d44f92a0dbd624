package com.sina;

import android.app.Activity;

/**
 * Stand-in for an unknown outside SDK (com.sina.A) that PasscodeLockActivity calls as it starts.
 * Its real purpose cannot be known, so this stand-in does nothing and lets the screen run.
 */
public class A {

	public static void f(Activity activity) {
	}
}
