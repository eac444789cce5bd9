/*
 * Static helpers that treat a GenericModule as a climate unit with power, fan speed, operating
 * mode, temperatures, humidity and a schedule. Bool slot 0 holds power, mode slots 0 and 1 hold
 * fan speed and mode, and the six data slots mix values the app writes with values it only reads.
 * Getters read the module object passed in; setters send the slot's current value, its index and
 * the new value through PhantomApi.GenericModule update methods. Setters and readers of a quantity
 * can use different slots, so a write is not echoed by the matching read.
 */
package com.alvefen.phantom.android.api.model;

import android.content.Context;

import com.alvefen.phantom.android.api.PhantomApi;

public class YiLin {
    /**
     * Named values for the turnedOn argument of setPower.
     */
    public static final boolean POWER_ON = true;
    public static final boolean POWER_OFF = false;

    /**
     * These modes start at 0, unlike Yadu, whose modes start at 1.
     */
    public static final int MODE_COLD = 0;
    public static final int MODE_HOT = 1;
    public static final int MODE_AIR = 2;

    /**
     * Fan speed 0 is auto; the manual speeds follow from 1 to 3.
     */
    public static final int FAN_SPEED_AUTO = 0;
    public static final int FAN_SPEED_LOW = 1;
    public static final int FAN_SPEED_MEDIUM = 2;
    public static final int FAN_SPEED_HIGH = 3;

    /**
     * Slots 0, 3, 4 and 5 have setters in this class; slots 1 and 2 are only read.
     */
    public static final int DATA_SET_TEMP_INDEX = 0;
    public static final int DATA_READ_TEMP_INDEX = 1;
    public static final int DATA_READ_HUM_INDEX = 2;
    public static final int DATA_SET_HOUR_INDEX = 3;
    public static final int DATA_SET_MIN_INDEX = 4;
    public static final int DATA_SET_DAY_INDEX = 5;

    public static final int BOOL_POWER_INDEX = 0;

    public static final int MODE_FAN_SPEED_INDEX = 0;
    public static final int MODE_MODE_INDEX = 1;

    public static boolean isPowerOn(GenericModule genericModule) {
        return genericModule.getBool(BOOL_POWER_INDEX);
    }

    public static void setPower(Context context, GenericModule genericModule, long userId, boolean turnedOn) {
        // As in Yadu, the whole packed bools_content is sent with index 0 and the new flag.
        PhantomApi.GenericModule.updateBool(context, genericModule.id, userId, genericModule.bools_content, BOOL_POWER_INDEX, turnedOn);
    }

    public static int getFanSpeed(GenericModule genericModule) {
        return genericModule.getMode(MODE_FAN_SPEED_INDEX);
    }

    /**
     * Writes mode slot 0, the fan speed slot that getFanSpeed reads.
     */
    public static void setFanMode(Context context, GenericModule genericModule, long userId, int fanSpeed) {
        PhantomApi.GenericModule.updateMode(context, genericModule.id, userId, genericModule.getMode(MODE_FAN_SPEED_INDEX), MODE_FAN_SPEED_INDEX, fanSpeed);
    }

    public static int getMode(GenericModule genericModule) {
        return genericModule.getMode(MODE_MODE_INDEX);
    }

    public static void setMode(Context context, GenericModule genericModule, long userId, int mode) {
        PhantomApi.GenericModule.updateMode(context, genericModule.id, userId, genericModule.getMode(MODE_MODE_INDEX), MODE_MODE_INDEX, mode);
    }

    /**
     * Reads data slot 1, not slot 0, which setTemp writes, so readTemp after setTemp still returns
     * the measured value.
     */
    public static int readTemp(GenericModule genericModule) {
        return genericModule.getData(DATA_READ_TEMP_INDEX);
    }

    public static int readHum(GenericModule genericModule) {
        return genericModule.getData(DATA_READ_HUM_INDEX);
    }

    public static void setTemp(Context context, GenericModule genericModule, long userId, int value) {
        PhantomApi.GenericModule.updateData(context, genericModule.id, userId, genericModule.getData(DATA_SET_TEMP_INDEX), DATA_SET_TEMP_INDEX, value);
    }

    /**
     * Hour, minute and day are separate slots, so setting a full time takes three calls, one
     * update each.
     */
    public static void setHour(Context context, GenericModule genericModule, long userId, int value) {
        PhantomApi.GenericModule.updateData(context, genericModule.id, userId, genericModule.getData(DATA_SET_HOUR_INDEX), DATA_SET_HOUR_INDEX, value);
    }

    public static void setMin(Context context, GenericModule genericModule, long userId, int value) {
        PhantomApi.GenericModule.updateData(context, genericModule.id, userId, genericModule.getData(DATA_SET_MIN_INDEX), DATA_SET_MIN_INDEX, value);
    }

    public static void setday(Context context, GenericModule genericModule, long userId, int value) {
        // Writes data slot 5, the same way setHour and setMin write slots 3 and 4.
        PhantomApi.GenericModule.updateData(context, genericModule.id, userId, genericModule.getData(DATA_SET_DAY_INDEX), DATA_SET_DAY_INDEX, value);
    }
}
