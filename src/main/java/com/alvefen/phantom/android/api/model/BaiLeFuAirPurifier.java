/*
 * Static helpers that read and write an air purifier's state held in a GenericModule's indexed
 * slots. Bool slot 0 is the power switch, bool slots 1 and 2 are the filter door flags, and mode
 * slot 0 is the fan speed. Getters read only the module passed in. Setters send the change through
 * PhantomApi.GenericModule, passing the module id, the user id, the current bools content or mode
 * value, the slot index and the new value.
 */
package com.alvefen.phantom.android.api.model;

import android.content.Context;

import com.alvefen.phantom.android.api.PhantomApi;

public class BaiLeFuAirPurifier {

    /**
     * Mode slots and bool slots are separate arrays, so a mode index and a bool index can both be
     * 0 without clashing.
     */
    private static final int FAN_SPEED_MODE_INDEX = 0;
    private static final int FILTER_DOOR_OPEN_BOOL_INDEX = 1;
    private static final int FILTER_DOOR_REPLACE_BOOL_INDEX = 2;
    private static final int SWITCH_BOOL_INDEX = 0;
    private static final int FAN_SPEED_AUTO = 4;
    private static final int FAN_SPEED_LOW = 1;
    private static final int FAN_SPEED_MEDIUM = 2;
    private static final int FAN_SPEED_HIGH = 3;

    /**
     * Each constant's value equals the matching FAN_SPEED_* code kept in mode slot 0; for example,
     * High is 3 and Auto is 4.
     */
    public enum FanSpeed {
        High(3),
        Medium(2),
        Low(1),
        Auto(4);

        private final int value;

        FanSpeed(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }


    public static boolean isTurnedOn(final GenericModule module) {
        return module.getBool(SWITCH_BOOL_INDEX);
    }

    public static void setTurnOn(final Context context, final GenericModule module, final long userId, final boolean isTurnOn) {
        PhantomApi.GenericModule.updateBool(context, module.id, userId, module.bools_content, SWITCH_BOOL_INDEX, isTurnOn);
    }

    public static void setFanSpeed(final Context context, final GenericModule module, final FanSpeed fanSpeed, long userId) {
        // Sends the fan speed currently stored in mode slot 0 together with the enum's code for
        // the new speed.
        PhantomApi.GenericModule.updateMode(context, module.id, userId, module.getMode(FAN_SPEED_MODE_INDEX), FAN_SPEED_MODE_INDEX, fanSpeed.getValue());
    }

    public static FanSpeed getFanSpeed(final GenericModule module) {
        int speed = module.getMode(FAN_SPEED_MODE_INDEX);
        FanSpeed fanSpeed;
        switch (speed) {
            case FAN_SPEED_AUTO:
                fanSpeed = FanSpeed.Auto;
                break;
            case FAN_SPEED_HIGH:
                fanSpeed = FanSpeed.High;
                break;
            case FAN_SPEED_MEDIUM:
                fanSpeed = FanSpeed.Medium;
                break;
            case FAN_SPEED_LOW:
                fanSpeed = FanSpeed.Low;
                break;
            // Any stored code outside 1–4, such as 0 or 7, is reported as Auto rather than raising
            // an error.
            default:
                fanSpeed = FanSpeed.Auto;
                break;
        }
        return fanSpeed;
    }

    public static boolean isFilterDoorOpen(final GenericModule genericModule) {
        return genericModule.getBool(FILTER_DOOR_OPEN_BOOL_INDEX);
    }

    public static boolean isFilterNeedReplace(final GenericModule genericModule) {
        return genericModule.getBool(FILTER_DOOR_REPLACE_BOOL_INDEX);
    }
}
