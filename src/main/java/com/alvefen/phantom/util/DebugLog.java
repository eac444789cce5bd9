/*
 * Writes a message to the Android log at debug level under the given tag.
 */
package com.alvefen.phantom.util;

import android.util.Log;

/**
 * Debug logging.
 */
public class DebugLog {

    private DebugLog() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
