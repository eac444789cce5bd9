package com.alvefen.phantom.android.util;

/**
 * An alarm's repeat days (Alarm.repeat, week days as bits): bit i is day i of the week, Monday first, in the
 * order of R.array.repeat_weekday_entries.
 */
public final class RepeatCodec {

    public static final int DAYS = 7;

    private RepeatCodec() {
    }

    public static int encode(boolean[] days) {
        int repeat = 0;
        for (int i = 0; i < days.length && i < DAYS; i++) {
            if (days[i]) {
                repeat |= 1 << i;
            }
        }
        return repeat;
    }

    public static boolean[] decode(int repeat) {
        boolean[] days = new boolean[DAYS];
        for (int i = 0; i < DAYS; i++) {
            days[i] = (repeat & (1 << i)) != 0;
        }
        return days;
    }
}
