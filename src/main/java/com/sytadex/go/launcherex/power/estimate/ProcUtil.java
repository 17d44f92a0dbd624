/*
 * Turns the numeric entries of /proc into records of running apps by reading each process's
 * cmdline and status files. listProcPids supplies the pid directory names, and readCmdline takes
 * the first NUL-separated argument as a package name. isStoppedApp drops names that are stopped or
 * that PackageManager cannot resolve. getRunningAppEntries wraps the remaining names as AppEntry
 * objects with label and ApplicationInfo. getRunningAppProcessInfos instead builds
 * RunningAppProcessInfo objects holding the pid, the uid from readUid and that uid's packages.
 */
package com.sytadex.go.launcherex.power.estimate;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProcUtil {
	/**
	 * One shared filter serves every call; it creates a fresh Matcher per name, so it holds no
	 * per-call state.
	 */
	private static NumericNameFilter nameFilter = new NumericNameFilter();

	/**
	 * Returns an empty list when /proc is not a directory or cannot be listed. A non-empty result
	 * comes from Arrays.asList and is fixed-size, so callers must not add to it or remove from it.
	 */
	public static List<String> listProcPids() {
		List<String> pids = null;
		File procFile = new File("/proc/");
		if (!procFile.isDirectory()) {
			return new ArrayList<String>();
		}
		String[] pidsArray = procFile.list(nameFilter);
		if (pidsArray != null) {
			pids = Arrays.asList(pidsArray);
		} else {
			pids = new ArrayList<String>();
		}
		return pids;
	}

	static final class NumericNameFilter implements FilenameFilter {

		private Pattern digitPattern = Pattern.compile("^[0-9]+$");

		@Override
		public boolean accept(File dir, String filename) {
			Matcher matcher = digitPattern.matcher(filename);
			return matcher.matches();
		}
	}

	/**
	 * Expects file to end with a slash, as callers pass "/proc/<pid>/". Example: the contents
	 * "com.example.app\0" lose the trailing NUL through trim, which strips chars up to space, and
	 * the split yields "com.example.app". An empty or unreadable file gives "".
	 */
	public static String readCmdline(String file) {
		String cmdline = IoUtils.readFileToString(file + "cmdline");
		String cmdtrim;
		if (!TextUtils.isEmpty(cmdline)) {
			cmdtrim = cmdline.trim();
			String[] cmdSplits = cmdtrim.split("\0");
			return cmdSplits[0];
		}
		return "";
	}

	/**
	 * Example: the line "Uid:\t10057\t10057\t10057\t10057" splits on whitespace into "Uid:",
	 * "10057", ..., and the method returns the first uid field, 10057. Returns -1 when the file is
	 * empty, no line contains "Uid:", or the field is not a number.
	 */
	public static int readUid(String file) {
		String statusInfo = IoUtils.readFileToString(file + "status");
		if (!TextUtils.isEmpty(statusInfo)) {
			String[] tokens = statusInfo.split(System.getProperty("line.separator"));
			for (int i = 0; i < tokens.length; ++i) {
				String token = tokens[i];
				if (token.contains("Uid:")) {
					String[] uidString = token.split("\\s+");
					if (uidString.length >= 2) {
						try {
							return Integer.parseInt(uidString[1]);
						} catch (NumberFormatException e) {
							e.printStackTrace();
							return -1;
						}
					}
				}
			}
		}

		return -1;
	}

	public static List<AppEntry> getRunningAppEntries(Context context) {
		PackageManager packageManager = context.getPackageManager();
		List<String> pids = listProcPids();
		List<AppEntry> processList = new ArrayList<AppEntry>();
		// Each pid has its own try block, so a process that exits mid-scan or a failed lookup
		// skips only that pid. Equal cmdlines from different pids each produce an entry.
		for (int i = 0; i < pids.size(); i++) {
			try {
				String baseDir = "/proc/" + pids.get(i) + "/";
				// 校验目录名是否为数字 pid
				Integer.parseInt(pids.get(i));
				String app = readCmdline(baseDir);
				if (TextUtils.isEmpty(app)) {
					continue;
				}

				// A cmdline that is not an installed package name, such as
				// "com.example.app:remote", fails the lookup inside isStoppedApp and is skipped
				// here.
				if (isStoppedApp(context, app)) {
					continue;
				}

				AppEntry entry = new AppEntry();
				ApplicationInfo in = packageManager.getApplicationInfo(app, PackageManager.GET_META_DATA);
				String label = packageManager.getApplicationLabel(in).toString();
				entry.setLabel(label);
				entry.setPackageName(app);
				entry.setAppInfo(in);
				processList.add(entry);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return processList;
	}

	public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcessInfos(Context context) {
		List<ActivityManager.RunningAppProcessInfo> appList = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		PackageManager packageManager = context.getPackageManager();
		List<String> pids = listProcPids();
		for (int i = 0; i < pids.size(); i++) {
			try {
				String baseDir = "/proc/" + pids.get(i) + "/";
				int pid = Integer.parseInt(pids.get(i));
				String app = readCmdline(baseDir);
				if (TextUtils.isEmpty(app)) {
					continue;
				}

				if (isStoppedApp(context, app)) {
					continue;
				}

				ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
				info.pid = pid;
				info.processName = app;
				// When readUid fails, uid is -1 and pkgList comes from asking PackageManager about
				// uid -1.
				info.uid = readUid(baseDir);
				info.pkgList = packageManager.getPackagesForUid(readUid(baseDir));
				appList.add(info);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return appList;
	}

	/**
	 * 检查应用是否带有 FLAG_STOPPED 标志，查询失败时返回 true
	 */
	public static boolean isStoppedApp(Context context, String packageName) {
		boolean stopped = true;
		try {
			// Flags 0 is enough here, since only the flags field is read.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
			stopped = ((info.flags & ApplicationInfo.FLAG_STOPPED) == 0) ? false : true;
			if (stopped) {
				return true;
			}
		} catch (Exception e) {
		}

		return stopped;
	}

}
