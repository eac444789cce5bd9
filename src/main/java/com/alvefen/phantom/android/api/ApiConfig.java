package com.alvefen.phantom.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

/**
 * What every API request says about the app: the Device-UUID and User-Agent headers, and whether
 * this is a debug build. {@link Config} and the matching PhantomUtil getters give the same values.
 */
public class ApiConfig {

    private static final String PREFS_NAME = "api_config";
    private static final String PREF_DEVICE_UUID = "device_uuid";

    /**
     * Sent as the User-Agent header of API requests and web views.
     */
    public static final String USER_AGENT = "PhantomApp-Android/" + Build.VERSION.RELEASE
            + " (" + Build.MANUFACTURER + " " + Build.MODEL + ")";

    /**
     * The same value as {@link #USER_AGENT}.
     */
    public static String userAgent = USER_AGENT;

    /**
     * Off in the app as shipped: error reports and verbose logs stay off.
     */
    private static final boolean DEBUG_MODE = false;

    /**
     * A random id made at the first call and kept in the app's preferences, so it stays the same
     * for this install.
     */
    public static synchronized String getDeviceUuid(Context context) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String uuid = prefs.getString(PREF_DEVICE_UUID, null);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(PREF_DEVICE_UUID, uuid).apply();
        }
        return uuid;
    }

    public static boolean isDebugMode() {
        return DEBUG_MODE;
    }
}
