/*
 * Subclasses share one static Context, which setContext fills only while it is still null.
 */
package com.sytadex.go.launcherex.base;

import android.content.Context;

public abstract class BaseManager {
	protected static Context context = null;
	
	public static void setContext(Context cxt) {
		if (context == null) {
			context = cxt;
		}
	}
	
	public void release() {
		
	}
}
