/*
 * Reads the installed app's versionCode from the package manager and returns 0 if the package
 * lookup fails.
 */
package com.talriren.aircoach_coach.activity;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用的版本信息
 */
public class Common {

	public static int getVerCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
