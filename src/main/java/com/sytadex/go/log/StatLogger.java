/*
 * Sends debug log lines only while debugEnabled is true, using a fixed tag when tag is null.
 * goProductDir is computed once, at class load.
 */
package com.sytadex.go.log;

import android.os.Environment;
import android.util.Log;

public class StatLogger {
	public static String goProductDir = Environment.getExternalStorageDirectory().getPath()
			+ "/.goproduct/";
	
	private static boolean debugEnabled = false;

	public static void log(String tag, String msg) {
		if (debugEnabled) {
		    if (tag == null) {
		        tag = "StatisticsManager";
		    }
			Log.d(tag, msg);
		}
	}
}
