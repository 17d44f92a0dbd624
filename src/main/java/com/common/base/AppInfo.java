/*
 * Holds only the package name of one installed package.
 */
package com.common.base;

/**
 * An installed application.
 */
public class AppInfo {
    public String packageName;

    public AppInfo(String packageName) {
        this.packageName = packageName;
    }
}
