package com.sytadex.go.launcherex.power.model;

import android.content.ComponentName;

/**
 * Plain holder: booleans stay false and references stay null until their setters run.
 */
public class BatteryProfile {
	private String profileName;
	private String deviceName;
	private boolean batteryPresent;
	private ComponentName component;
	private boolean screenOn;
	
	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}
	
	public String getDeviceName() {
		return deviceName;
	}
	
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	
	public boolean getBatteryPresent() {
		return batteryPresent;
	}
	
	public void setBatteryPresent(boolean batteryPresent) {
		this.batteryPresent = batteryPresent;
	}
	
	public ComponentName getComponent() {
		return component;
	}
	
	public void setComponent(ComponentName component) {
		this.component = component;
	}

	public boolean getScreenOn() {
		return screenOn;
	}
	
	public void setScreenOn(boolean screenOn) {
		this.screenOn = screenOn;
	}
}
