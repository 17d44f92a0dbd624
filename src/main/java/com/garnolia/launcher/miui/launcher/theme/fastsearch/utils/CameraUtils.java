package com.garnolia.launcher.miui.launcher.theme.fastsearch.utils;

/**
 * The camera search may hold, released when the overlay pauses, stops or goes. Nothing opens one yet.
 */
public class CameraUtils {

	private static final CameraHandler sHandler = new CameraHandler();

	public static CameraHandler getCameraHandler() {
		return sHandler;
	}

	public static class CameraHandler {

		public void releaseCamera() {
		}
	}
}
