/*
 * Stores and reads string and int settings in one private preferences file. Each getter falls back
 * to "" or 0 when a key is absent, so a missing value and a saved empty or zero value look the
 * same to callers.
 */
package com.ixvinor.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings, all kept in one preferences file.
 */
public class SharedPreferencesUtil {

    private static final String FILE_NAME = "coach_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String get(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void set(Context context, String key, String value) {
        // commit() writes to storage before returning, unlike apply(), so the value is on disk
        // once set returns.
        prefs(context).edit().putString(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void setInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }
}
