/*
 * Static helpers for a water heater: bool slot 0 is power, bool slot 1 chooses between heating and
 * keeping warm, and data slots 0 and 1 hold the target and current temperatures. Unlike the
 * kettle, the target is written straight into a data slot with no code conversion.
 */
package com.alvefen.phantom.android.api.model;

import android.content.Context;

import com.alvefen.phantom.android.api.PhantomApi;

public class BaiLeFuWaterHeater {

    public static final int SWITCH_BOOL_INDEX = 0;
    public static final int TEMP_BOOL_INDEX = 1;

    public static final int TEMPERATURE_DATA_INDEX = 0;
    public static final int CURRENT_TEMPERATURE_DATA_INDEX = 1;

    public static boolean isTurnOn(final GenericModule module) {
        return module.getBool(SWITCH_BOOL_INDEX);
    }

    public static void setTurnOn(final Context context, final GenericModule module, final long userId, final boolean isTurnOn) {
        PhantomApi.GenericModule.updateBool(context, module.id, userId, module.bools_content, SWITCH_BOOL_INDEX, isTurnOn);
    }

    public static boolean isHeat(final GenericModule module) {
        return module.getBool(TEMP_BOOL_INDEX);
    }

    /**
     * true selects heating and false selects keep-warm, which isHeat reads back from the same
     * slot.
     */
    public static void setHeatOrKeep(final Context context, final GenericModule module, final long userId, final boolean isHeat) {
        PhantomApi.GenericModule.updateBool(context, module.id, userId, module.bools_content, TEMP_BOOL_INDEX, isHeat);
    }

    public static void setTemperature(final Context context, final GenericModule module, final long userId, final int temperature) {
        // Sends the stored target along with the new one, with no range check.
        PhantomApi.GenericModule.updateData(context, module.id, userId, module.getData(TEMPERATURE_DATA_INDEX), TEMPERATURE_DATA_INDEX, temperature);
    }

    public static int getTemperature(final GenericModule module) {
        return module.getData(TEMPERATURE_DATA_INDEX);
    }

    public static int getCurrentTemperature(final GenericModule module) {
        return module.getData(CURRENT_TEMPERATURE_DATA_INDEX);
    }

}
