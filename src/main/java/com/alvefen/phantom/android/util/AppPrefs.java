package com.alvefen.phantom.android.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alvefen.phantom.android.api.model.User;
import com.alvefen.phantom.android.api.provider.Users;
import com.alvefen.phantom.models.SignInResult;
import com.alvefen.phantom.utils.PhantomUtil;

/**
 * App settings in the default shared preferences. The user id and tokens are the same entries
 * PrefUtils and PhantomUtil read and write; the user name is PrefUtils' entry too.
 */
public class AppPrefs {

    private static final String PREF_HOUSE_ID = "house_id";
    private static final String PREF_HUB_ID = "hub_id";
    private static final String PREF_FENVAVEL_BOUND = "fenvavel_bound";
    private static final String PREF_DOWNLOAD_ID = "download_id";
    private static final String PREF_DOWNLOAD_FILE_PATH = "download_file_path";
    private static final String PREF_DOWNLOADING_VERSION = "downloading_version";
    private static final String PREF_AUTO_DOWNLOAD = "auto_download";
    private static final String PREF_UPDATE_REMIND_TIME = "update_remind_time";
    private static final String PREF_AUTO_REFRESH = "auto_refresh";
    private static final String PREF_DATA_LOADED = "data_loaded";
    private static final String PREF_CHOOSER_TYPE_B = "chooser_type_b";
    private static final String PREF_SHOW_WALL_SWITCH_TIP = "show_wall_switch_tip";

    public static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    // ---- user and tokens ----

    /**
     * 0 when no user is signed in.
     */
    public static long getUserId(Context context) {
        return PrefUtils.loadUserId(context);
    }

    /**
     * The user's account id, which is the user id.
     */
    public static Long getAccountId(Context context) {
        return getUserId(context);
    }

    public static String getAccessToken(Context context) {
        return PhantomUtil.getUserAccessToken(context);
    }

    /**
     * The access token, as the web panels and API calls take it.
     */
    public static String getToken(Context context) {
        return PhantomUtil.getUserAccessToken(context);
    }

    /**
     * The access token, for calls that take the token as an argument.
     */
    public static String getAuthToken(Context context) {
        return PhantomUtil.getUserAccessToken(context);
    }

    public static void saveAccessToken(Context context, String accessToken) {
        PhantomUtil.setUserAccessToken(context, accessToken);
    }

    /**
     * Stores what a sign-in returns: user id (when it is a number, also as the Users provider's row), tokens,
     * home and user name.
     */
    public static void saveSignInResult(Context context, SignInResult result) {
        if (result == null) {
            return;
        }
        if (!TextUtils.isEmpty(result.user_id)) {
            try {
                PrefUtils.saveUserId(context, Long.parseLong(result.user_id.trim()));
                // the old screens (HomeModeActivity) read the signed-in user from the Users provider
                User user = new User();
                user.user_uniq_id = result.user_id.trim();
                user.name = result.user_name;
                user.email = result.user_email;
                user.deprecatedToken = result.user_token;
                user.accessToken = result.access_token;
                user.refreshToken = result.refresh_token;
                Users.insertUser(context.getContentResolver(), user);
            } catch (NumberFormatException e) {
                // not a number: the stored id stays as it was
            }
        }
        PhantomUtil.setUserAccessToken(context, result.access_token);
        PhantomUtil.setUserToken(context, result.user_token);
        PhantomUtil.setUserHomeInfo(context, result.home_long, result.home_lat, result.home_info);
        if (result.user_name != null) {
            PrefUtils.saveUserName(context, result.user_name);
        }
    }

    public static String getUserName(Context context) {
        return PrefUtils.getUserName(context);
    }

    // ---- home ----

    /**
     * The house the user has chosen; 0 when none.
     */
    public static long getHouseId(Context context) {
        return getPrefs(context).getLong(PREF_HOUSE_ID, 0);
    }

    /**
     * Same as {@link #getHouseId(Context)}.
     */
    public static long getCurrentHomeId(Context context) {
        return getHouseId(context);
    }

    /**
     * The hub of the current home; 0 when none.
     */
    public static long getHubId(Context context) {
        return getPrefs(context).getLong(PREF_HUB_ID, 0);
    }

    // ---- camera account ----

    public static void setFenvavelBound(Context context, boolean bound) {
        getPrefs(context).edit().putBoolean(PREF_FENVAVEL_BOUND, bound).apply();
    }

    // ---- app update download ----

    /**
     * The DownloadManager id of the app update being downloaded; -1 when none.
     */
    public static long getDownloadId(Context context) {
        return getPrefs(context).getLong(PREF_DOWNLOAD_ID, -1);
    }

    /**
     * Keeps the download's id and the local file it writes, so that the finished download can be
     * matched and installed.
     */
    public static void setDownloadId(Context context, long downloadId) {
        SharedPreferences.Editor editor = getPrefs(context).edit().putLong(PREF_DOWNLOAD_ID, downloadId);
        String path = queryDownloadPath(context, downloadId);
        if (path != null) {
            editor.putString(PREF_DOWNLOAD_FILE_PATH, path);
        }
        editor.apply();
    }

    /**
     * Same as {@link #setDownloadId(Context, long)}.
     */
    public static void saveDownloadPath(Context context, long downloadId) {
        setDownloadId(context, downloadId);
    }

    public static String getDownloadFilePath(Context context) {
        return getPrefs(context).getString(PREF_DOWNLOAD_FILE_PATH, null);
    }

    public static String getDownloadingVersion(Context context) {
        return getPrefs(context).getString(PREF_DOWNLOADING_VERSION, null);
    }

    private static String queryDownloadPath(Context context, long downloadId) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                String uri = index < 0 ? null : cursor.getString(index);
                if (!TextUtils.isEmpty(uri)) {
                    return Uri.parse(uri).getPath();
                }
            }
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static boolean isAutoDownload(Context context) {
        return getPrefs(context).getBoolean(PREF_AUTO_DOWNLOAD, false);
    }

    public static void setAutoDownload(Context context, boolean autoDownload) {
        getPrefs(context).edit().putBoolean(PREF_AUTO_DOWNLOAD, autoDownload).apply();
    }

    /**
     * The time (ms) before which the update dialog is not shown again.
     */
    public static void setUpdateRemindTime(Context context, long time) {
        getPrefs(context).edit().putLong(PREF_UPDATE_REMIND_TIME, time).apply();
    }

    public static long getUpdateRemindTime(Context context) {
        return getPrefs(context).getLong(PREF_UPDATE_REMIND_TIME, 0);
    }

    // ---- app state ----

    /**
     * True until the device list has been refreshed once.
     */
    public static boolean isAutoRefresh(Context context) {
        return getPrefs(context).getBoolean(PREF_AUTO_REFRESH, true);
    }

    public static void setAutoRefresh(Context context, boolean autoRefresh) {
        getPrefs(context).edit().putBoolean(PREF_AUTO_REFRESH, autoRefresh).apply();
    }

    public static boolean isDataLoaded(Context context) {
        return getPrefs(context).getBoolean(PREF_DATA_LOADED, false);
    }

    public static void setChooserType(Context context, boolean typeB) {
        getPrefs(context).edit().putBoolean(PREF_CHOOSER_TYPE_B, typeB).apply();
    }

    public static boolean shouldShowWallSwitchTip(Context context) {
        return getPrefs(context).getBoolean(PREF_SHOW_WALL_SWITCH_TIP, true);
    }

    public static void setShowWallSwitchTip(Context context, boolean show) {
        getPrefs(context).edit().putBoolean(PREF_SHOW_WALL_SWITCH_TIP, show).apply();
    }
}
