/*
 * Static helpers that read and change a door's state, which is held in a GenericModule's bool,
 * mode and data slots. Reads come straight from the module. Each change calls
 * PhantomApi.GenericModule with the module id, the caller's counterId, the current slot content,
 * the slot index and the new value. None of these helpers assigns to the module's own fields.
 */
package com.alvefen.phantom.android.api.model;

import android.content.Context;

import com.alvefen.phantom.android.api.PhantomApi;

public class TataDoor {

    public static final int RESET_BOOL_INDEX = 1;
    public static final int MODE_INDEX = 0;

    public static final int SWITCH_BOOL_INDEX = 0;

    /**
     * Values of the mode slot at MODE_INDEX.
     */
    public static final int MODE_CLOSE = 0;
    public static final int MODE_OPEN = 1;
    public static final int MODE_ALWAYS_OPEN = 2;

    public static final int OPEN_DOOR_ANGLE_DATA_INDEX = 2;

    public static boolean isTurnedOn(GenericModule module) {
        return module.getBool(SWITCH_BOOL_INDEX);
    }

    public static void setTurnOn(Context context, GenericModule module, long counterId, boolean on) {
        PhantomApi.GenericModule.updateBool(context, module.id, counterId,
                module.bools_content, SWITCH_BOOL_INDEX, on);
    }

    /**
     * Sets the reset bool at index 1 to true; nothing in this class sets it back to false.
     */
    public static void reset(Context context, GenericModule module, long counterId) {
        PhantomApi.GenericModule.updateBool(context, module.id, counterId,
                module.bools_content, RESET_BOOL_INDEX, true);
    }

    public static int getMode(GenericModule module) {
        return module.getMode(MODE_INDEX);
    }

    public static void setMode(Context context, GenericModule module, long counterId, int mode) {
        PhantomApi.GenericModule.updateMode(context, module.id, counterId,
                module.getMode(MODE_INDEX), MODE_INDEX, mode);
    }

    public static void setOpenDoorAngle(Context context, GenericModule module, long counterId, int angle) {
        PhantomApi.GenericModule.updateData(context, module.id, counterId,
                module.getData(OPEN_DOOR_ANGLE_DATA_INDEX), OPEN_DOOR_ANGLE_DATA_INDEX, angle);
    }
}
