/*
 * Static helpers that treat a GenericModule as one kind of device: the power and notification
 * flags sit in its bool slots, fan speed and mode sit in its mode slots, and PM2.5 and CO2
 * readings sit in its data slots. Getters read the GenericModule object passed in and send
 * nothing. Setters hand PhantomApi.GenericModule the module id, the user id, the slot's current
 * content, the slot index and the new value. Index constants count each array separately, so
 * MODE_INDEX and DATA_PM25_INDEX are both 1 but point at different slots.
 */
package com.alvefen.phantom.android.api.model;

import android.content.Context;

import com.alvefen.phantom.android.api.PhantomApi;

public class Yadu {

    /**
     * mode values
     */
    public static final int MODE_CYCLE = 1;
    /**
     * Mode values start at 1, so a mode slot holding 0 matches none of these names.
     */
    public static final int MODE_REFRESH_AIR = 2;
    public static final int MODE_SMART = 3;

    /**
     * fan speed values
     */
    public static final int FAN_SPEED_LOW = 1;
    /**
     * Fan speed values also start at 1; getFanSpeed returns the raw slot value, which may be
     * outside 1 to 3.
     */
    public static final int FAN_SPEED_MEDIUM = 2;
    public static final int FAN_SPEED_HIGH = 3;

    /**
     * fan speed index
     */
    public static final int FAN_SPEED_INDEX = 0;

    /**
     * mode index
     */
    public static final int MODE_INDEX = 1;
    /**
     * pm25 data index
     */
    public static final int DATA_PM25_INDEX = 1;
    /**
     * co2 data index
     */
    public static final int DATA_CO2_INDEX = 2;
    /**
     * tvoc data index
     */
    public static final int DATA_TVOC_INDEX = 3;
    /**
     * temp data index
     */
    public static final int DATA_TEMP_INDEX = 4;
    /**
     * hum data index
     */
    public static final int DATA_HUM_INDEX = 5;
    /**
     * power index
     */
    public static final int BOOL_POWER_INDEX = 0;
    /**
     * notification index
     */
    public static final int BOOL_NOTIFICATION_INDEX = 1;

    /**
     * set power for yadu
     */
    public static void setPower(Context context, GenericModule genericModule, long userId, boolean turnedOn) {
        // The whole bools_content is passed with the index rather than the single flag, so the
        // update receives every packed flag along with the one to change.
        PhantomApi.GenericModule.updateBool(context, genericModule.id, userId, genericModule.bools_content, BOOL_POWER_INDEX, turnedOn);
    }

    public static boolean getPower(GenericModule genericModule) {
        // Reads bool slot 0 from the module as loaded; a setPower call shows here only once this
        // GenericModule object itself is refreshed.
        return genericModule.getBool(BOOL_POWER_INDEX);
    }

    /**
     * set on/off notification
     */
    public static void setNotification(Context context, GenericModule genericModule, long userId, boolean turnedOn) {
        PhantomApi.GenericModule.updateBool(context, genericModule.id, userId, genericModule.bools_content, BOOL_NOTIFICATION_INDEX, turnedOn);
    }

    public static boolean getNotification(GenericModule genericModule) {
        return genericModule.getBool(BOOL_NOTIFICATION_INDEX);
    }

    public static void setFanSpeed(Context context, GenericModule genericModule, int speed, long userId) {
        // The old value passed is the current content of mode slot 0; speed is not checked against
        // the FAN_SPEED_ constants before it is sent.
        PhantomApi.GenericModule.updateMode(context, genericModule.id, userId, genericModule.getMode(FAN_SPEED_INDEX), FAN_SPEED_INDEX, speed);
    }

    public static int getFanSpeed(GenericModule genericModule) {
        return genericModule.getMode(FAN_SPEED_INDEX);
    }

    public static void setMode(Context context, GenericModule genericModule, int mode, long userId) {
        // This is slot 1 of the mode array, separate from the data array where index 1 holds
        // PM2.5.
        PhantomApi.GenericModule.updateMode(context, genericModule.id, userId, genericModule.getMode(MODE_INDEX), MODE_INDEX, mode);
    }

    public static int getMode(GenericModule genericModule) {
        return genericModule.getMode(MODE_INDEX);
    }

    public static void reportPm25(Context context, GenericModule genericModule, int value, long userId) {
        // The data slot's current value is read from the module and sent as the old value next to
        // the new reading.
        PhantomApi.GenericModule.updateData(context, genericModule.id, userId, genericModule.getData(DATA_PM25_INDEX), DATA_PM25_INDEX, value);
    }

    public static void reportCO2(Context context, GenericModule genericModule, int value, long userId) {
        // Same call shape as reportPm25, using data slot 2.
        PhantomApi.GenericModule.updateData(context, genericModule.id, userId, genericModule.getData(DATA_CO2_INDEX), DATA_CO2_INDEX, value);
    }
}
