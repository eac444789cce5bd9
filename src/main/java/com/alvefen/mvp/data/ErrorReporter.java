package com.alvefen.mvp.data;

import android.util.Log;

/**
 * Reports errors that the app caught or that crashed it: they go to the log.
 */
public class ErrorReporter {

    private static final String TAG = "ErrorReporter";

    private ErrorReporter() {
    }

    public static void report(Throwable error) {
        Log.e(TAG, "reported error", error);
    }
}
