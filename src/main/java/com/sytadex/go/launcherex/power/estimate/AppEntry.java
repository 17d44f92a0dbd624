/*
 * Plain holder for one running package found under /proc: its package name, display label and
 * ApplicationInfo. ProcUtil fills it and ProcessKiller reads it.
 */
package com.sytadex.go.launcherex.power.estimate;

import android.content.pm.ApplicationInfo;

public class AppEntry {
	/**
	 * Starts as an empty string, not null, so string calls on an unset entry do not throw.
	 */
	private String packageName = "";
	private String label;
	private ApplicationInfo appInfo;
	
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public ApplicationInfo getAppInfo() {
		return appInfo;
	}
	public void setAppInfo(ApplicationInfo appInfo) {
		this.appInfo = appInfo;
	}
}
