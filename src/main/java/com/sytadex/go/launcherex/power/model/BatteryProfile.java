/*
 * Plain mutable holder for one app entry: its label, package name and component, and whether it is
 * a service and can be killed. Fields start as null or false until their setters are called, and
 * the setters accept any value, including null.
 */
package com.sytadex.go.launcherex.power.model;

import android.content.ComponentName;

public class BatteryProfile {
	private String label;
	private String packageName;
	private boolean service;
	private ComponentName component;
	private boolean killable;
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public String getPackageName() {
		return packageName;
	}
	
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	public boolean isService() {
		return service;
	}
	
	public void setService(boolean service) {
		this.service = service;
	}
	
	public ComponentName getComponent() {
		return component;
	}
	
	public void setComponent(ComponentName component) {
		this.component = component;
	}

	public boolean isKillable() {
		return killable;
	}
	
	public void setKillable(boolean killable) {
		this.killable = killable;
	}
}
