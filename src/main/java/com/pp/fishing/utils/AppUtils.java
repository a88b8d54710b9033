/*
 * Static helpers that read device and app facts: the model and OS release from Build, the package
 * name and version code from the context, and a formatter that turns epoch milliseconds into local
 * time text.
 */
package com.pp.fishing.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 设备与应用信息
 */
public class AppUtils {

	public static String getSystemModel() {
		return Build.MODEL;
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// A package that cannot be found yields version code 0 instead of an exception.
			return 0;
		}
	}

	// 时间戳转为 yyyy-MM-dd HH:mm:ss
	public static String stampToDate(long ms) {
		// The default locale and time zone are used, so 0 ms becomes "1970-01-01 00:00:00" only on
		// a device set to UTC. A fresh formatter is made on each call because SimpleDateFormat is
		// not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(ms));
	}
}
