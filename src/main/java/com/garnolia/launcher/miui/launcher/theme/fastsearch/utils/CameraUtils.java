package com.garnolia.launcher.miui.launcher.theme.fastsearch.utils;

import android.hardware.Camera;

/**
 * The camera search may hold, released when the overlay pauses, stops or goes. Nothing opens one yet.
 */
@SuppressWarnings("deprecation")
public class CameraUtils {

	private static final CameraHandler sHandler = new CameraHandler();

	public static CameraHandler getCameraHandler() {
		return sHandler;
	}

	public static class CameraHandler {

		private Camera mCamera;

		public synchronized void releaseCamera() {
			if (mCamera != null) {
				mCamera.release();
				mCamera = null;
			}
		}
	}
}
