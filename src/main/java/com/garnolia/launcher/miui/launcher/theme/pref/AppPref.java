package com.garnolia.launcher.miui.launcher.theme.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

/**
 * App-wide settings: the applied theme and live wallpaper, the lock's recovery codes, the clock and
 * desktop weather switches. Created by the Application through get(Context).
 */
public class AppPref {

	private static AppPref sInstance;

	private final Context mContext;
	private final SharedPreferences mPrefs;
	private final String mOwnPackage;

	private AppPref(Context context) {
		mContext = context;
		mPrefs = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
		mOwnPackage = context.getPackageName();
	}

	public static synchronized AppPref get(Context context) {
		Context app = context.getApplicationContext();
		if (sInstance == null || sInstance.mContext != app) {
			sInstance = new AppPref(app);
		}
		return sInstance;
	}

	public static AppPref get() {
		return sInstance;
	}

	/** The applied theme package; this app's own package (the default theme) when none is set. */
	public String getAppThemePackage() {
		String pack = mPrefs.getString("app_theme_package", null);
		return pack == null || pack.isEmpty() ? mOwnPackage : pack;
	}

	public void setAppThemePackage(String packageName, int versionCode) {
		mPrefs.edit().putString("app_theme_package", packageName)
				.putInt("app_theme_version", versionCode).apply();
	}

	public String getLWPPack() {
		return mPrefs.getString("lwp_pack", "");
	}

	public void setLWPPack(String packageName, int id) {
		mPrefs.edit().putString("lwp_pack", packageName).putInt("lwp_pack_id", id).apply();
	}

	public void setLWPPackType(String type) {
		mPrefs.edit().putString("lwp_pack_type", type).apply();
	}

	/** null while no passcode is stored. */
	public String getRecoveryPasscode() {
		return mPrefs.getString("recovery_passcode", null);
	}

	/** The SHA-1 of the stored pattern, null while none is stored. */
	public String getRecoveryPattern() {
		return mPrefs.getString("recovery_pattern", null);
	}

	public void setRecoveryPattern(String sha1) {
		mPrefs.edit().putString("recovery_pattern", sha1).apply();
	}

	public boolean isAppFirstLaunch() {
		return mPrefs.getBoolean("app_first_launch", true);
	}

	public void setAppFirstLaunch(boolean first) {
		mPrefs.edit().putBoolean("app_first_launch", first).apply();
	}

	/** The clock's 24-hour form; the system's choice until one is set. */
	public boolean is24Time(Context context) {
		return mPrefs.getBoolean("time_24", DateFormat.is24HourFormat(context));
	}

	public boolean isDesktopWeatherInfo() {
		return mPrefs.getBoolean("desktop_weather", true);
	}

	public void setRecoveryPasscode(String passcode) {
		mPrefs.edit().putString("recovery_passcode", passcode).apply();
	}

	public void set24Time(boolean value) {
		mPrefs.edit().putBoolean("time_24", value).apply();
	}

	public void setDesktopWeatherInfo(boolean value) {
		mPrefs.edit().putBoolean("desktop_weather", value).apply();
	}
}
