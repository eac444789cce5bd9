/*
 * Keeps the wake-up alarm ringtone as its enum constant name in the default preferences.
 */
package com.alvefen.phantom.android.util;

import android.content.Context;

import com.alvefen.phantom.android.enums.Ringtone;

/**
 * The wake-up alarm's ringtone, kept in the default preferences; Beach until one is chosen.
 */
public final class RingtonePrefs {

    private static final String PREF_RINGTONE = "wake_up_alarm_ringtone";

    private RingtonePrefs() {
    }

    public static Ringtone getRingtone(Context context) {
        // The value is stored under the constant's name, so renaming a constant leaves an old
        // saved value unmatched, and it falls back to Beach.
        String name = AppPrefs.getPrefs(context).getString(PREF_RINGTONE, Ringtone.Beach.name());
        // The loop matches names one by one instead of using valueOf, so an unknown name cannot
        // throw.
        for (Ringtone ringtone : Ringtone.values()) {
            if (ringtone.name().equals(name)) {
                return ringtone;
            }
        }
        return Ringtone.Beach;
    }

    public static void setRingtone(Context context, Ringtone ringtone) {
        AppPrefs.getPrefs(context).edit().putString(PREF_RINGTONE, ringtone.name()).apply();
    }
}
