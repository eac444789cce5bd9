/*
 * Static helpers for a dryer whose power is bool slot 0 and whose timer is mode slot 0. The timer
 * holds a code from 1 to 9, which getTimeByValue converts into a duration.
 */
package com.alvefen.phantom.android.api.model;

import android.content.Context;

import com.alvefen.phantom.android.api.PhantomApi;

public class BaiLeFuDryer {

    public static final int MAX_VALUE = 9;
    public static final int MIN_VALUE = 1;

    private static final int SWITCH_BOOL_INDEX = 0;
    private static final int TIME_MODE_INDEX = 0;

    /**
     * Clamps out-of-range input by recursing once with the nearer bound. Codes 1–6 then give 30
     * per step, and codes 7–9 give 180 plus 60 per step above 6. For example, 4 gives 120, 8 gives
     * 300, 0 gives 30 and 12 gives 360.
     */
    public static int getTimeByValue(final int modeValue) {
        int time;
        if (modeValue < MIN_VALUE) {
            time = getTimeByValue(MIN_VALUE);
        } else if (modeValue > MAX_VALUE) {
            time = getTimeByValue(MAX_VALUE);
        } else {
            if (modeValue < 7) {
                time = modeValue * 30;
            } else {
                time = 180 + 60 * (modeValue - 6);
            }
        }
        return time;
    }

    public static boolean isTurnOn(final GenericModule module) {
        return module.getBool(SWITCH_BOOL_INDEX);
    }

    public static void setTurnOn(final Context context, final GenericModule module, final long userId, final boolean isOn) {
        PhantomApi.GenericModule.updateBool(context, module.id, userId, module.bools_content, SWITCH_BOOL_INDEX, isOn);
    }

    /**
     * Returns the raw mode code, not a duration; pass it to getTimeByValue to convert it.
     */
    public static int getTimeValue(final GenericModule module) {
        return module.getMode(TIME_MODE_INDEX);
    }

    /**
     * The value is sent exactly as given, with none of the clamping that getTimeByValue applies.
     */
    public static void setTime(final Context context, final GenericModule module, final long userId, int value) {
        PhantomApi.GenericModule.updateMode(context, module.id, userId, module.getMode(TIME_MODE_INDEX), TIME_MODE_INDEX, value);
    }

}
