/*
 * Static helpers for a heater. Three bool slots hold the power, swing and gesture flags, and mode
 * slot 0 holds a fan speed level whose codes are UNFREEZE, LOW, MEDIUM and HIGH (0–3). Each setter
 * sends the module's full bools content or current mode value, together with the slot index and
 * the new value, through PhantomApi.GenericModule.
 */
package com.alvefen.phantom.android.api.model;

import android.content.Context;

import com.alvefen.phantom.android.api.PhantomApi;

public class BaiLeFuHeater {

    /**
     * Codes for mode slot 0; setFanSpeed sends its argument without checking that it lies in 0–3.
     */
    public static final int UNFREEZE = 0;
    public static final int LOW = 1;
    public static final int MEDIUM = 2;
    public static final int HIGH = 3;

    /**
     * These index the bools array, while FAN_SPEED_MODE_INDEX indexes the separate modes array, so
     * sharing 0 causes no clash.
     */
    private static final int SWITCH_BOOL_INDEX = 0;
    private static final int SWING_BOOL_INDEX = 1;
    private static final int GESTURE_BOOL_INDEX = 2;
    private static final int FAN_SPEED_MODE_INDEX = 0;

    public static boolean isTurnOn(final GenericModule module) {
        return module.getBool(SWITCH_BOOL_INDEX);
    }

    public static void setTurnOn(final Context context, final GenericModule module, final long userId, final boolean isEnable) {
        PhantomApi.GenericModule.updateBool(context, module.id, userId, module.bools_content, SWITCH_BOOL_INDEX, isEnable);
    }

    public static boolean isSwingEnable(final GenericModule module) {
        return module.getBool(SWING_BOOL_INDEX);
    }

    public static void setSwingEnable(final Context context, final GenericModule module, final long userId,final boolean isEnable) {
        PhantomApi.GenericModule.updateBool(context, module.id, userId, module.bools_content, SWING_BOOL_INDEX, isEnable);
    }

    public static boolean isGestureEnable(final GenericModule module) {
        return module.getBool(GESTURE_BOOL_INDEX);
    }

    public static void setGestureEnable(final Context context, final GenericModule module, final long userId,final boolean isEnable) {
        PhantomApi.GenericModule.updateBool(context, module.id, userId, module.bools_content, GESTURE_BOOL_INDEX, isEnable);
    }

    public static int getFanSpeed(final GenericModule module) {
        return module.getMode(FAN_SPEED_MODE_INDEX);
    }

    public static void setFanSpeed(final Context context, final GenericModule module, final long userId,final int fanSpeed) {
        PhantomApi.GenericModule.updateMode(context, module.id, userId, module.getMode(FAN_SPEED_MODE_INDEX), FAN_SPEED_MODE_INDEX, fanSpeed);
    }

}
