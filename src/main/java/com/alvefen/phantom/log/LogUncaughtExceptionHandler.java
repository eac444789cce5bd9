/*
 * Reports each uncaught exception through ErrorReporter, then hands it to the handler that was
 * default when this object was built.
 */
package com.alvefen.phantom.log;

import android.content.Context;

import com.alvefen.mvp.data.ErrorReporter;

public class LogUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "LogUncaughtExceptionHandler";
    private final Context context;
    private final Thread.UncaughtExceptionHandler defaultUEH;

    public LogUncaughtExceptionHandler(Context context) {
        this.context = context;
        // The previous default is captured here, so an instance must be built before it is
        // installed as the default handler, or it would delegate to itself.
        this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A failure while reporting is only printed, so the original crash still reaches the
        // previous handler.
        try {
            ErrorReporter.report(ex);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        defaultUEH.uncaughtException(thread, ex);
    }

    /** Records a crash-like fault (e.g. an ANR) that does not end the process. */
    public static void saveCrashLog(Throwable ex) {
        ErrorReporter.report(ex);
    }

}
