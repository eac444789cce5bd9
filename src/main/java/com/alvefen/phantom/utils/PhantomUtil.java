package com.alvefen.phantom.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alvefen.phantom.android.api.ApiConfig;
import com.alvefen.phantom.android.util.PrefUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The signed-in user's tokens and home, and helpers for the app's API requests.
 * <p>
 * The tokens live in ONE place, the default shared preferences: the access token under the key
 * that {@link PrefUtils#getAccessToken} reads, the user id under the key of
 * {@link PrefUtils#loadUserId}. AppPrefs reads and writes through here, so PhantomUtil, PrefUtils
 * and AppPrefs always see the same values.
 */
public class PhantomUtil {

    /**
     * The host of the app's REST API.
     */
    public static final String API_HOST = "https://huantengsmart.com";

    // Same keys as PrefUtils (accessToken, userId).
    static final String PREF_ACCESS_TOKEN = "accessToken";
    static final String PREF_USER_ID = "userId";
    static final String PREF_USER_TOKEN = "user_token";
    static final String PREF_REFRESH_TOKEN = "refresh_token";
    private static final String PREF_HOME_LONG = "home_long";
    private static final String PREF_HOME_LAT = "home_lat";
    private static final String PREF_HOME_INFO = "home_info";

    /**
     * Names longer than this many characters are refused by the rename menu.
     */
    private static final int MAX_NAME_LENGTH = 10;

    private static final AtomicInteger REQUEST_CODE = new AtomicInteger(0x100);

    static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The access token sent as "Authorization: token ..."; "" when signed out.
     */
    public static String getUserAccessToken(Context context) {
        return prefs(context).getString(PREF_ACCESS_TOKEN, "");
    }

    public static void setUserAccessToken(Context context, String accessToken) {
        prefs(context).edit().putString(PREF_ACCESS_TOKEN, accessToken).apply();
    }

    /**
     * The value of the Authorization header: "token " and the access token.
     */
    public static String getSpecialAccessToken(Context context) {
        return "token " + getUserAccessToken(context);
    }

    /**
     * The older per-user token (auth_token of web pages and the push socket); "" when signed out.
     */
    public static String getUserToken(Context context) {
        return prefs(context).getString(PREF_USER_TOKEN, "");
    }

    public static void setUserToken(Context context, String userToken) {
        prefs(context).edit().putString(PREF_USER_TOKEN, userToken).apply();
    }

    /**
     * Signed in when an access token is stored.
     */
    public static boolean isLogin(Context context) {
        return !TextUtils.isEmpty(getUserAccessToken(context));
    }

    /**
     * Forgets every token and the user id (a 401 from the server, or sign-out).
     */
    public static void clearUserAllToken(Context context) {
        prefs(context).edit()
                .remove(PREF_ACCESS_TOKEN)
                .remove(PREF_USER_TOKEN)
                .remove(PREF_REFRESH_TOKEN)
                .remove(PREF_USER_ID)
                .apply();
    }

    /**
     * Longitude, latitude and address text of the user's home, in that order; an item is empty when
     * it is not stored (callers parse the coordinates and take one that fails as no home).
     */
    public static String[] getUserHomeInfo(Context context) {
        SharedPreferences prefs = prefs(context);
        return new String[]{
                prefs.getString(PREF_HOME_LONG, ""),
                prefs.getString(PREF_HOME_LAT, ""),
                prefs.getString(PREF_HOME_INFO, "")
        };
    }

    public static void setUserHomeInfo(Context context, String longitude, String latitude, String info) {
        prefs(context).edit()
                .putString(PREF_HOME_LONG, longitude)
                .putString(PREF_HOME_LAT, latitude)
                .putString(PREF_HOME_INFO, info)
                .apply();
    }

    public static String getDeviceUuid(Context context) {
        return ApiConfig.getDeviceUuid(context);
    }

    public static String getUserAgent() {
        return ApiConfig.USER_AGENT;
    }

    /**
     * The full URL of an API path, e.g. "/api/sign_in".
     */
    public static String createApiUrl(String path) {
        return API_HOST + path;
    }

    /**
     * True for URLs on the app's API host (those get the app's headers).
     */
    public static boolean isPhantomApiUrl(String url) {
        return url != null && url.startsWith(API_HOST)
                && (url.length() == API_HOST.length() || "/?#".indexOf(url.charAt(API_HOST.length())) >= 0);
    }

    /**
     * The number after the type letter of a device identifier ("S12" gives 12); -1 when there is
     * none.
     */
    public static int getIdFromIdentifier(String identifier) {
        if (TextUtils.isEmpty(identifier) || identifier.length() < 2) {
            return -1;
        }
        try {
            return Integer.parseInt(identifier.substring(1));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * A new request code at each call in this process.
     */
    public static int getUniqueRequestCode() {
        return REQUEST_CODE.incrementAndGet();
    }

    public static String join(int[] values, String separator) {
        Object[] boxed = null;
        if (values != null) {
            boxed = new Object[values.length];
            for (int i = 0; i < values.length; i++) {
                boxed[i] = values[i];
            }
        }
        return join(boxed, separator);
    }

    public static String join(Object[] values, String separator) {
        StringBuilder builder = new StringBuilder();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                if (i > 0) {
                    builder.append(separator);
                }
                builder.append(values[i]);
            }
        }
        return builder.toString();
    }

    /**
     * True when a name is longer than the limit of the rename menu.
     */
    public static boolean lengthOver(String name) {
        return name != null && name.length() > MAX_NAME_LENGTH;
    }

    /**
     * Phone and system, added to feedback mails.
     */
    public static String getSystemInfo() {
        return "\n\n----\n"
                + "Model: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
                + "Android: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")\n"
                + "User-Agent: " + getUserAgent() + "\n";
    }
}
