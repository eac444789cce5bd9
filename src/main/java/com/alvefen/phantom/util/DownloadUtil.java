package com.alvefen.phantom.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.alvefen.phantom.android.ui.common.WebViewActivity;
import com.alvefen.phantom.utils.PhantomUtil;

import java.io.File;
import java.util.Map;

/**
 * Downloading and installing the app's update package, the first-start guide flag, and the address and
 * headers of the app's own web pages.
 */
public class DownloadUtil {

    private static final String PREF_SHOW_GUIDE = "show_guide";

    private DownloadUtil() {
    }

    /** True until the guide pages were shown once. */
    public static boolean shouldShowGuide(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_SHOW_GUIDE, true);
    }

    public static void setShowGuide(Context context, boolean show) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_SHOW_GUIDE, show).apply();
    }

    /** The file name a download of this URI is saved under: its last path segment. */
    public static String getFileName(Uri uri) {
        String name = uri.getLastPathSegment();
        return name == null ? "download.apk" : name;
    }

    /**
     * Hands the URI to the system DownloadManager, saving into the public Download directory as NAME_temp;
     * DownloadReceiver checks the finished file and moves it to NAME.
     *
     * @return the DownloadManager id of the task
     * @throws IllegalAccessException when there is no DownloadManager or no external storage
     */
    public static long download(Context context, Uri uri, boolean showNotification) throws IllegalAccessException {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            throw new IllegalAccessException("DownloadManager is not available");
        }
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            throw new IllegalAccessException("External storage is not available");
        }
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, getFileName(uri) + "_temp");
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(showNotification
                ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                : DownloadManager.Request.VISIBILITY_HIDDEN);
        return manager.enqueue(request);
    }

    /** Opens the package installer for the APK at this path (a file path or a URI string). */
    public static void installApk(Context context, String path) {
        Uri uri = path.startsWith("/") ? Uri.fromFile(new File(path)) : Uri.parse(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /** True while the DownloadManager task saved in AppPrefs for this version is pending, running or paused. */
    public static boolean isDownloading(Context context, String version) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (version == null || manager == null) {
            return false;
        }
        android.database.Cursor cursor = manager.query(new DownloadManager.Query()
                .setFilterById(com.alvefen.phantom.android.util.AppPrefs.getDownloadId(context)));
        try {
            if (cursor == null || !cursor.moveToFirst()) {
                return false;
            }
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            return status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING
                    || status == DownloadManager.STATUS_PAUSED;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** An app web page's address with the user's token, as WebViewActivity.loadUrl builds it. */
    public static String buildPhantomUrl(Context context, String url) {
        String separator = url.endsWith("?") ? "" : url.contains("?") ? "&" : "?";
        return url + separator + "auth_token=" + PhantomUtil.getUserToken(context);
    }

    /** The headers the app's web pages are loaded with (device, user agent, access token). */
    public static Map<String, String> getHeaders(Context context) {
        return WebViewActivity.getHeaders(context);
    }
}
