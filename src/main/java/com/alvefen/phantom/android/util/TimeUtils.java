package com.alvefen.phantom.android.util;

import android.content.res.Resources;

import com.alvefen.phantom.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration texts of the logs.
 */
public class TimeUtils {

    private TimeUtils() {
    }

    /** millis (ms since the epoch) in the given SimpleDateFormat pattern. */
    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** The current time as HH:mm:ss. */
    public static String getCurrentTime() {
        return format(System.currentTimeMillis(), "HH:mm:ss");
    }

    /** A duration in ms as text: seconds below a minute, minutes below an hour, else hours and minutes. */
    public static String formatDuration(Resources resources, long millis) {
        long seconds = millis / 1000;
        if (seconds < 60) {
            return resources.getString(R.string.text_duration_seconds, seconds);
        } else if (seconds < 3600) {
            return resources.getString(R.string.text_duration_minutes, seconds / 60);
        }
        return resources.getString(R.string.text_duration_hours, seconds / 3600, seconds % 3600 / 60);
    }
}
