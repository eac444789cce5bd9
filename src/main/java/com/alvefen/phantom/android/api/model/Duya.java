/*
 * Static helpers that read and change the settings of a GenericModule: bool flags, one control
 * mode and four numbered data slots. Each setter reads the module's current content for its slot
 * and passes it to PhantomApi.GenericModule with the slot index and the new value. The getters
 * only read from the module and send nothing. The int constants are the slot indices and the
 * values a caller may write into those slots.
 */
package com.alvefen.phantom.android.api.model;

import android.content.Context;

import com.alvefen.phantom.android.api.PhantomApi;

public class Duya {

    public static final int MODE_INDEX_CONTROL = 0;

    /**
     * Bit positions within bools_content; the open/close, stop and stroke setters pass one of
     * these positions with the packed word.
     */
    public static final int BOOL_INDEX_OPEN_CLOSE = 0;
    public static final int BOOL_INDEX_STOP = 1;
    public static final int BOOL_INDEX_STROKE = 3;

    /**
     * Values for the weak-current data slot; note that BOUNCE is 1 and DONT_BOUNCE is 2.
     */
    public static final int DATA_WEAK_DONT_BOUNCE = 2;
    public static final int DATA_WEAK_BOUNCE = 1;
    public static final int DATA_WEAK_DC246 = 3;
    public static final int DATA_WEAK_SINGLE_CIRCLE = 4;

    /**
     * Values for the strong-current slot, which start at 0, unlike the weak-current values.
     */
    public static final int DATA_STRONG_DONT_BOUNCE = 0;
    public static final int DATA_STRONG_HOTEL = 1;
    public static final int DATA_STRONG_BOUNCE = 2;

    public static final int DATA_HAND_PULL_OPEN = 0;
    public static final int DATA_HAND_PULL_CLOSE = 1;

    public static final int DATA_DIRECT = 0;
    public static final int DATA_TURN_BACK = 1;

    /**
     * Indices into the module's data slots: 3, 4, 39 and 40, so the slots are not contiguous.
     */
    public static final int DATA_INDEX_WEAK_ELEC = 39;
    public static final int DATA_INDEX_STRONG_ELEC = 40;
    public static final int DATA_INDEX_DIRECTION = 3;
    public static final int DATA_INDEX_HAND_PULL = 4;


    public static void setOCBool(final Context context, final GenericModule module,
                                 final long deviceId, final boolean bool) {
        // A null bools_content counts as 0 (all flags clear), so unboxing the Integer cannot throw
        // a NullPointerException.
        int bools_content = module.bools_content != null ? module.bools_content : 0;
        PhantomApi.GenericModule.updateBool(context, module.id, deviceId, bools_content, BOOL_INDEX_OPEN_CLOSE, bool);
    }

    public static void setStopBool(final Context context, final GenericModule module,
                                   final long deviceId) {
        int bools_content = module.bools_content != null ? module.bools_content : 0;
        // Stop always sends false at bit 1 and takes no value from the caller.
        PhantomApi.GenericModule.updateBool(context, module.id, deviceId, bools_content, BOOL_INDEX_STOP, false);
    }

    public static void setStrokeBool(final Context context, final GenericModule module,
                                     final long deviceId, final boolean bool) {
        int bools_content = module.bools_content != null ? module.bools_content : 0;
        PhantomApi.GenericModule.updateBool(context, module.id, deviceId, bools_content, BOOL_INDEX_STROKE, bool);
    }

    public static void setControlMode(final Context context, final GenericModule module,
                                      final long deviceId, final int mode) {
        // The current mode content goes with the new mode, so updateMode receives both the old and
        // the new value for slot 0.
        int mode_content = module.getMode(MODE_INDEX_CONTROL);
        PhantomApi.GenericModule.updateMode(context, module.id, deviceId, mode_content, MODE_INDEX_CONTROL, mode);
    }

    public static int getControlMode(final GenericModule module) {
        return module.getMode(MODE_INDEX_CONTROL);
    }

    public static int getWeakElecData(final GenericModule module) {
        return module.getData(DATA_INDEX_WEAK_ELEC);
    }

    public static void setWeakElecData(final Context context, final GenericModule module,
                                       final long deviceId, final int data) {
        // Like the other data setters, this reads the slot's current value with getData first and
        // sends it with the new one.
        PhantomApi.GenericModule.updateData(context, module.id, deviceId, module.getData(DATA_INDEX_WEAK_ELEC), DATA_INDEX_WEAK_ELEC, data);
    }

    public static int getStrongElecData(final GenericModule module) {
        return module.getData(DATA_INDEX_STRONG_ELEC);
    }

    public static void setStrongElecData(final Context context, final GenericModule module,
                                         final long deviceId, final int data) {
        PhantomApi.GenericModule.updateData(context, module.id, deviceId, module.getData(DATA_INDEX_STRONG_ELEC), DATA_INDEX_STRONG_ELEC, data);
    }

    public static int getDirectionData(final GenericModule module) {
        return module.getData(DATA_INDEX_DIRECTION);
    }

    public static void setDirectionData(final Context context, final GenericModule module,
                                        final long deviceId, final int data) {
        PhantomApi.GenericModule.updateData(context, module.id, deviceId, module.getData(DATA_INDEX_DIRECTION), DATA_INDEX_DIRECTION, data);
    }

    public static int getHandPullData(final GenericModule module) {
        return module.getData(DATA_INDEX_HAND_PULL);
    }

    public static void setHandPullData(final Context context, final GenericModule module,
                                       final long deviceId, final int data) {
        PhantomApi.GenericModule.updateData(context, module.id, deviceId, module.getData(DATA_INDEX_HAND_PULL), DATA_INDEX_HAND_PULL, data);
    }


}
