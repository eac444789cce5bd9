package com.alvefen.mvp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Remembers the last Wi-Fi state seen (network name and whether it is connected), so that repeated broadcasts
 * of one state count once.
 */
public class NetworkChangeChecker {

    private static final String PREFS_NAME = "network_change";

    private NetworkChangeChecker() {
    }

    /** True when this state differs from the last one seen; the state is kept as the last one. */
    public static boolean hasChanged(Context context, String ssid, boolean connected) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        boolean changed = !prefs.contains("connected") || prefs.getBoolean("connected", false) != connected
                || !TextUtils.equals(prefs.getString("ssid", null), ssid);
        prefs.edit().putString("ssid", ssid).putBoolean("connected", connected).apply();
        return changed;
    }
}
