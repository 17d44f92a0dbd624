/*
 * Supplies battery capacity and component states for the current device from a static list of
 * DeviceBatteryProfile entries, matched on manufacturer and device name ignoring case. The profile
 * is resolved lazily on the first getter call and cached in static fields, and a default profile
 * is built when nothing matches. Capacity falls back to 1800 when not positive, and states outside
 * 0 to 2 read as 0.
 */
package com.sytadex.go.launcherex.power.profile;

import android.os.Build;

import com.sytadex.go.launcherex.power.model.DeviceBatteryProfile;

import java.util.ArrayList;
import java.util.List;

public class BatteryProfileManager {
	private static List<DeviceBatteryProfile> profiles = new ArrayList<DeviceBatteryProfile>();
	private static DeviceBatteryProfile currentProfile;
	/**
	 * loaded is set together with currentProfile, so each getter needs to check only loaded.
	 */
	private static boolean loaded = false;
	
	private static void ensureLoaded() {
		if (currentProfile == null) {
			currentProfile = findProfileForDevice();
			loaded = true;
		}
	}
	
	private static DeviceBatteryProfile findProfileForDevice() {
		// The match key is the manufacturer, a space, then the device code.
		String deviceName = Build.MANUFACTURER + " " + Build.DEVICE;
		
		DeviceBatteryProfile profile = null;
		// The first match wins, and later entries with the same name are ignored.
		for(DeviceBatteryProfile p : profiles) {
			if (p.getDeviceName().equalsIgnoreCase(deviceName)) {
				profile = p;
				break;
			}
		}
		
		if (profile == null) {
			return new DeviceBatteryProfile(-1,"",1800,0,0,0,0,0,0,0);
		} else {
			return profile;
		}
	}
	
	public static int getBatteryCapacity() {
		if (!loaded) {
			ensureLoaded();
		}
		// The fallback keeps capacity positive, so the capacity ratio that callers divide by is
		// never zero.
		return currentProfile.getCapacity() > 0 ? currentProfile.getCapacity() : 1800;
	}
	
	public static double getCapacityRatio() {
		// For example, a capacity of 2700 gives 1.5.
		return (double)getBatteryCapacity() * 1.0 / 1800;
	}
	
	public static int getCommModeState() {
		if (!loaded) {
			ensureLoaded();
		}
		int state = currentProfile.getCommMode();
		// Valid states are 0, 1 and 2; any other value, such as -1, reads as 0.
		return ((state < 0) || (state > 2)) ? 0 : state;
	}	
	
	public static int getWifiState() {
		if (!loaded) {
			ensureLoaded();
		}
		int state = currentProfile.getWifi();
		return ((state < 0) || (state > 2)) ? 0 : state;
	}
	
	public static int getGprsState() {
		if (!loaded) {
			ensureLoaded();
		}
		int state = currentProfile.getGprs();
		return ((state < 0) || (state > 2)) ? 0 : state;
	}
	
	public static int getBluetoothState() {
		if (!loaded) {
			ensureLoaded();
		}
		int state = currentProfile.getBluetooth();
		return ((state < 0) || (state > 2)) ? 0 : state;
	}
	
	public static int getGpsState() {
		if (!loaded) {
			ensureLoaded();
		}
		int state = currentProfile.getGps();
		return ((state < 0) || (state > 2)) ? 0 : state;
	}
}
