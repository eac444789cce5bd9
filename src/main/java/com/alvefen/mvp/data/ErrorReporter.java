package com.alvefen.mvp.data;

import android.util.Log;

/**
 * Writes an error with its stack trace to the log. Needs no Context, so presenters and the
 * uncaught-exception handler can call it anywhere.
 */
public class ErrorReporter {

    private static final String TAG = "ErrorReporter";

    public static void report(Throwable error) {
        if (error == null) return;
        Log.e(TAG, String.valueOf(error.getMessage()), error);
    }
}
