package com.alvefen.mvp.data;

import android.content.Context;
import android.util.Log;

import com.alvefen.phantom.log.LogUncaughtExceptionHandler;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reports errors that the app caught or that crashed it: they go to the log and to the app's log files
 * (files/logs/crash.log for what LogUncaughtExceptionHandler reports, error.log for the rest, request.log for
 * requests), which the developer screen's ErrorLogActivity shows and sends.
 */
public class ErrorReporter {

    private static final String TAG = "ErrorReporter";
    public static final String CRASH = "crash", ERROR = "error", REQUEST = "request";

    private ErrorReporter() {
    }

    public static void report(Throwable error) {
        Log.e(TAG, "reported error", error);
        StackTraceElement[] caller = new Throwable().getStackTrace();
        boolean crash = caller.length > 1 && caller[1].getClassName().equals(LogUncaughtExceptionHandler.class.getName());
        java.io.StringWriter text = new java.io.StringWriter();
        error.printStackTrace(new PrintWriter(text));
        append(crash ? CRASH : ERROR, text.toString());
    }

    /** Adds one line to the request log. */
    public static void logRequest(String line) {
        append(REQUEST, line + "\n");
    }

    private static File file(Context context, String kind) {
        File dir = new File(context.getFilesDir(), "logs");
        dir.mkdirs();
        return new File(dir, kind + ".log");
    }

    private static synchronized void append(String kind, String text) {
        Context context = app();
        if (context == null) {
            return;
        }
        try (FileWriter out = new FileWriter(file(context, kind), true)) {
            out.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()) + " " + text);
        } catch (Exception e) {
            Log.w(TAG, "log not written", e);
        }
    }

    /** The application (PhantomApp.getInstance(), looked up by name so this class builds without it). */
    private static Context app() {
        try {
            return (Context) Class.forName("com.alvefen.phantom.PhantomApp").getMethod("getInstance").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /** The text of one log ("" when empty). */
    public static synchronized String read(Context context, String kind) {
        File file = file(context, kind);
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (Exception e) {
            return "";
        }
    }
}
