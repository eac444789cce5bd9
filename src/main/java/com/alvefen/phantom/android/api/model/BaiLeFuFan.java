/*
 * Static helpers for a fan: power in bool slot 0, swing pattern in mode slot 0, and fan speed and
 * timer in data slots 0 and 2. Each getter reads the given module. Each setter sends the slot's
 * current value and the new one through PhantomApi.GenericModule, calling updateBool, updateMode
 * or updateData according to the kind of slot.
 */
package com.alvefen.phantom.android.api.model;

import android.content.Context;

import com.alvefen.phantom.android.api.PhantomApi;

public class BaiLeFuFan {
    public static final int SWITCH_BOOL_INDEX = 0;

    /**
     * Mode slot 0 stores one of the SWING_MODE_* codes below, and setSwingMode does not check that
     * the value it sends is one of them.
     */
    public static final int SWING_MODE_INDEX = 0;
    public static final int SWING_MODE_DISABLE = 0;
    public static final int SWING_MODE_HORIZONTAL = 1;
    public static final int SWING_MODE_VERITCAL = 2;
    public static final int SWING_MODE_CRAZY = 3;

    public static final int FAN_SPEED_DATA_INDEX = 0;
    /**
     * A speed code for data slot 0; it is the only speed code named here, and setFanSpeed accepts
     * any int.
     */
    public static final int FAN_SPEED_DATA_NATURE = 6;

    /**
     * Data slot 2 is skipped over slot 1, so the timer and fan speed never share a data slot.
     */
    public static final int TIME_DATA_INDEX = 2;
    public static final int TIME_DATA_DISABLE = 0;

    public static boolean isTurnOn(final GenericModule module) {
        return module.getBool(SWITCH_BOOL_INDEX);
    }

    public static void setTurnOn(final Context context, final GenericModule module, final long userId, boolean isTurnOn) {
        PhantomApi.GenericModule.updateBool(context, module.id, userId, module.bools_content, SWITCH_BOOL_INDEX, isTurnOn);
    }

    public static int getSwingMode(final GenericModule module) {
        return module.getMode(SWING_MODE_INDEX);
    }

    public static void setSwingMode(final Context context, final GenericModule module, final long userId, int swingMode) {
        PhantomApi.GenericModule.updateMode(context, module.id, userId, module.getMode(SWING_MODE_INDEX), SWING_MODE_INDEX, swingMode);
    }

    public static int getFanSpeed(final GenericModule module) {
        return module.getData(FAN_SPEED_DATA_INDEX);
    }

    public static void setFanSpeed(final Context context, final GenericModule module, final long userId, int fanSpeed) {
        PhantomApi.GenericModule.updateData(context, module.id, userId, module.getData(FAN_SPEED_DATA_INDEX), FAN_SPEED_DATA_INDEX, fanSpeed);
    }



    public static int getTime(final GenericModule module) {
        return module.getData(TIME_DATA_INDEX);
    }

    public static void setTime(final Context context, final GenericModule module, final long userId, int time) {
        PhantomApi.GenericModule.updateData(context, module.id, userId, module.getData(TIME_DATA_INDEX), TIME_DATA_INDEX, time);
    }

}
