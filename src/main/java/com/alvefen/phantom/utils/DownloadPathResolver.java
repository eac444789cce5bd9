package com.alvefen.phantom.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Where the React Native apps' bundles are downloaded (files/react_js/, the bundle's file name from its URL), and
 * the small flags the React screens keep per app (a SharedPreferences file each).
 */
public class DownloadPathResolver {

    public static String getDownloadPath(Context context, String url) {
        File dir = new File(context.getFilesDir(), "react_js");
        dir.mkdirs();
        return new File(dir, Uri.parse(url).getLastPathSegment()).getPath();
    }

    public static boolean getBoolean(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
