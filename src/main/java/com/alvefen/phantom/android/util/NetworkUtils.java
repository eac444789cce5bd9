/*
 * Checks the active network the same way as NetworkChecker, but it accepts a null Context and
 * looks up the service through the application context.
 */
package com.alvefen.phantom.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * True when a network is connected or connecting.
     */
    public static boolean hasActiveNetwork(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Counts a network that is still connecting, so during a network change this can be true
        // while isNetworkAvailable is still false.
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * True when a network is connected and can carry data.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // A null context reads as no network, so both checks return false instead of throwing.
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
