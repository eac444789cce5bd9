package com.alvefen.phantom.android.enums;

import com.alvefen.phantom.R;

/**
 * The wake-up alarm's ringtones (RingtonePrefs keeps the one chosen).
 */
public enum Ringtone {
    Beach(R.string.ringtone_beach),
    Morning(R.string.ringtone_morning);

    private final int nameResId;

    Ringtone(int nameResId) {
        this.nameResId = nameResId;
    }

    public int getNameResId() {
        return nameResId;
    }
}
