package com.sytadex.go.launcherex.power.model;

/**
 * Battery data of one device model. The seven trailing ints follow the order of PowerEstimator's
 * sample keys: comm mode, Wi-Fi, GPRS, brightness, Bluetooth, auto-sync, GPS. Each is a state
 * 0..2; BatteryProfileManager reads all but brightness and auto-sync, which are not kept.
 */
public class DeviceBatteryProfile {
	private String deviceName;
	private int capacity;
	private int commMode;
	private int wifi;
	private int gprs;
	private int bluetooth;
	private int gps;

	/**
	 * @param deviceName manufacturer, one space, device
	 * @param capacity in mAh
	 */
	public DeviceBatteryProfile(int id, String deviceName, int capacity, int commMode, int wifi, int gprs,
			int brightness, int bluetooth, int autoSync, int gps) {
		this.deviceName = deviceName;
		this.capacity = capacity;
		this.commMode = commMode;
		this.wifi = wifi;
		this.gprs = gprs;
		this.bluetooth = bluetooth;
		this.gps = gps;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public int getCapacity() {
		return capacity;
	}

	public int getCommMode() {
		return commMode;
	}

	public int getWifi() {
		return wifi;
	}

	public int getGprs() {
		return gprs;
	}

	public int getBluetooth() {
		return bluetooth;
	}

	public int getGps() {
		return gps;
	}
}
