/*
 * Static helpers for a device with power and negative-ion flags in bool slots 0 and 1, fan speed
 * and LED mode in mode slots 0 and 1, and red, green and blue values in data slots 0 to 2. Each
 * setter pairs with a getter on the same slot. Setters send the current bools content, mode value
 * or data value with the slot index and the new value through PhantomApi.GenericModule, and
 * getters read only the module passed in.
 */
package com.alvefen.phantom.android.api.model;

import android.content.Context;

import com.alvefen.phantom.android.api.PhantomApi;

public class BaiLeFuXiaoManYao {

    public static final int POWER_BOOL_INDEX = 0;
    public static final int NEGATIVE_IONS_BOOL_INDEX = 1;

    public static final int FAN_SPEED_MODE_INDEX = 0;
    public static final int LED_MODE_INDEX = 1;

    /**
     * Index the data array, which is separate from the bools and modes arrays, so index 0 here
     * does not overlap POWER_BOOL_INDEX or FAN_SPEED_MODE_INDEX.
     */
    public static final int R_DATA_INDEX = 0;
    public static final int G_DATA_INDEX = 1;
    public static final int B_DATA_INDEX = 2;

    /**
     * Codes for mode slot 0, running from 0 for off to 3 for high; setFanspeedMode sends any int
     * unchecked.
     */
    public static final int FANSPEED_OFF = 0;
    public static final int FANSPEED_LOW = 1;
    public static final int FANSPEED_MEDIUM = 2;
    public static final int FANSPEED_HIGH = 3;

    /**
     * Codes for mode slot 1; the colour data slots are written separately, so choosing LED_CUSTOM
     * and setting a colour take separate calls.
     */
    public static final int LED_OFF = 0;
    public static final int LED_BUILT_IN = 1;
    public static final int LED_CUSTOM = 2;


    public static void setPowerBool(final Context context, final GenericModule module, final long userId, final boolean isPowerOn){
        PhantomApi.GenericModule.updateBool(context, module.id, userId, module.bools_content, POWER_BOOL_INDEX, isPowerOn);
    }

    public static boolean getPowerBool(final GenericModule module){
        return module.getBool(POWER_BOOL_INDEX);
    }

    public static void setNegativeIonsBool(final Context context, final GenericModule module, final long userId, final boolean isNegativeIonsOn){
        PhantomApi.GenericModule.updateBool(context, module.id, userId, module.bools_content, NEGATIVE_IONS_BOOL_INDEX, isNegativeIonsOn);
    }

    public static boolean getNegativeIonsBool(final GenericModule module){
        return module.getBool(NEGATIVE_IONS_BOOL_INDEX);
    }

    public static void setFanspeedMode(final Context context, final GenericModule module, final long userId, final int fanSpeedModeData){
        PhantomApi.GenericModule.updateMode(context, module.id, userId, module.getMode(FAN_SPEED_MODE_INDEX), FAN_SPEED_MODE_INDEX, fanSpeedModeData);
    }

    public static int getFanspeedMode(final GenericModule module){
        return module.getMode(FAN_SPEED_MODE_INDEX);
    }

    public static void setLedMode(final Context context, final GenericModule module, final long userId, final int ledModeData){
        PhantomApi.GenericModule.updateMode(context, module.id, userId, module.getMode(LED_MODE_INDEX), LED_MODE_INDEX, ledModeData);
    }

    public static int getLedMode(final GenericModule module){
        return module.getMode(LED_MODE_INDEX);
    }

    /**
     * Each colour channel is updated by its own updateData call, so setting a full colour takes
     * three requests, one per data slot.
     */
    public static void setR_Data(final Context context, final GenericModule module, final long userId, final int rData){
        PhantomApi.GenericModule.updateData(context, module.id, userId, module.getData(R_DATA_INDEX), R_DATA_INDEX, rData);
    }

    public static int getR_DATA(final GenericModule module){
        return module.getData(R_DATA_INDEX);
    }

    public static void setG_Data(final Context context, final GenericModule module, final long userId, final int gData){
        PhantomApi.GenericModule.updateData(context, module.id, userId, module.getData(G_DATA_INDEX), G_DATA_INDEX, gData);
    }

    public static int getG_DATA(final GenericModule module){
        return module.getData(G_DATA_INDEX);
    }

    public static void setB_Data(final Context context, final GenericModule module, final long userId, final int bData){
        PhantomApi.GenericModule.updateData(context, module.id, userId, module.getData(B_DATA_INDEX), B_DATA_INDEX, bData);
    }

    public static int getB_DATA(final GenericModule module){
        return module.getData(B_DATA_INDEX);
    }

}
