package com.alvefen.mvp.data.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the app's shared preferences.
 */
public class PreferenceUtils {

    private static final String FILE_NAME = "phantom_preferences";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reads the value stored under key, of the type of defValue; defValue when there is none.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, T defValue) {
        SharedPreferences sp = prefs(context);
        if (!sp.contains(key)) return defValue;
        if (defValue instanceof Long) return (T) Long.valueOf(sp.getLong(key, (Long) defValue));
        if (defValue instanceof Integer) return (T) Integer.valueOf(sp.getInt(key, (Integer) defValue));
        if (defValue instanceof Boolean) return (T) Boolean.valueOf(sp.getBoolean(key, (Boolean) defValue));
        if (defValue instanceof Float) return (T) Float.valueOf(sp.getFloat(key, (Float) defValue));
        return (T) sp.getString(key, defValue == null ? null : defValue.toString());
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
