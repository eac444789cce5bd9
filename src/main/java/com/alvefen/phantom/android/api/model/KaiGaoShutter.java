/*
 * Controls a shutter through a module's bools_content and mode map. Bool 0 is the motor direction,
 * bool 1 the motor power, and bools 2 and 3 are setup flags. Mode 0 is a position in 0 to 15, and
 * mode 1 is a setup value. Every setter reads the current value to pass as the old value to
 * updateBool or updateMode, and none of them changes the local module.
 */
package com.alvefen.phantom.android.api.model;

import android.content.Context;

import com.alvefen.phantom.android.api.PhantomApi;

public class KaiGaoShutter {
    public static final int BOOL_MOTOR_INDEX = 0;
    public static final boolean FORWARD_MOTOR = true;
    public static final boolean BACKWARD_MOTOR = false;

    public static final int BOOL_MOTOR_POWER_INDEX = 1;

    public static final int BOOL_MOTOR_SETUP_1_INDEX = 2;

    public static final int BOOL_MOTOR_SETUP_2_INDEX = 3;

    public static final int MODE_POSITION_INDEX = 0;
    public static final int MAX_POSITION = 15;
    public static final int MIN_POSITION = 0;

    public static final int MODE_SETUP_INDEX = 1;

    public static final boolean BEGIN_SETUP = true;
    public static final boolean FINISH_SETUP = false;

    public static final int SETUP_STOP = 0;
    public static final int SETUP_UPWARD = 1;
    public static final int SETUP_DOWNWARD = 2;

    public static int getPosition(GenericModule module) {
        return module.getMode(MODE_POSITION_INDEX);
    }

    public static void setPosition(Context ctxt, GenericModule module, long userId, int position) {
        setPosition(ctxt, module, userId, position, false);
    }

    public static void setPosition(Context ctxt, GenericModule module, long userId, int position, boolean reverse) {
        // Read before reversing, so the old value stays in the stored orientation and only the new
        // one is flipped.
        final int oldPosition = getPosition(module);
        if (reverse) {
            position = reversePosition(position);
        }
        PhantomApi.GenericModule.updateMode(ctxt, module.id, userId, oldPosition, MODE_POSITION_INDEX, position);
    }

    /**
     * Mirrors the range 0 to 15, e.g. 3 becomes 12, 15 becomes 0 and 0 becomes 15; an input of 20
     * gives 5.
     */
    public static int reversePosition(int position) {
        return Math.abs(position - MAX_POSITION);
    }

    /**
     * bool_index is passed through unchanged; BOOL_MOTOR_SETUP_1_INDEX and
     * BOOL_MOTOR_SETUP_2_INDEX name bits 2 and 3.
     */
    public static void beginSetup(Context ctxt, GenericModule module, long userId, int bool_index) {
        setSetup(ctxt, module, userId, BEGIN_SETUP, bool_index);
    }

    public static void finishSetup(Context ctxt, GenericModule module, long userId, int bool_index) {
        setSetup(ctxt, module, userId, FINISH_SETUP, bool_index);
    }

    private static void setSetup(Context ctxt, GenericModule module, long userId, boolean is_setup, int bool_index) {
        PhantomApi.GenericModule.updateBool(ctxt, module.id, userId, module.bools_content, bool_index, is_setup);
    }

    /**
     * Clears bit 1 only; the direction in bit 0 is sent as it was.
     */
    public static void stopMotor(Context ctxt, GenericModule module, long userId) {
        PhantomApi.GenericModule.updateBool(ctxt, module.id, userId, module.bools_content, BOOL_MOTOR_POWER_INDEX, false);
    }

    /**
     * Sends mode as given with no range check; the SETUP_ constants hold 0, 1 and 2.
     */
    public static void setupMode(Context ctxt, GenericModule module, long userId, int mode) {
        PhantomApi.GenericModule.updateMode(ctxt, module.id, userId, module.getMode(MODE_SETUP_INDEX), MODE_SETUP_INDEX, mode);
    }

    /**
     * Writes the direction bit 0, where FORWARD_MOTOR is true and BACKWARD_MOTOR is false.
     */
    public static void setupBool(Context ctxt, GenericModule module, long userId, boolean bool_value) {
        PhantomApi.GenericModule.updateBool(ctxt, module.id, userId, module.bools_content, BOOL_MOTOR_INDEX, bool_value);
    }
}
