/*
 * Reads and writes the settings of one device type through a GenericModule's data map, with each
 * setting at a fixed index. Getters read the module's current data. Setters compute the new value
 * and pass the module id, the module's userId, the old value, the index and the new value to
 * PhantomApi.GenericModule.updateData. Setters never call setData, so the local module's map is
 * left unchanged by them.
 */
package com.alvefen.phantom.android.api.model;

import android.content.Context;

import com.alvefen.phantom.android.api.PhantomApi;

/**
 * Datas:
 *  0: 电源开关: 0=OFF, 1=ON
 *  1: 目标温度  C   ( 5<=b<=35)
 *  2: 温度2     C   ( 5<=c<=90)
 *  3: 温度3     C   ( 5<=d<=17)
 *  4: 温度3开关: 0=OFF，1=ON
 *  5: 键盘锁:0=关，1=开
 */

public class HaiLin {

    public static final int POWER_OFF = 0;
    public static final int POWER_ON = 1;
    public static final int TEMP_MIN = 5;
    public static final int TEMP_MAX = 35;
    public static final int TEMP3_MIN = 5;
    public static final int TEMP3_MAX = 17;
    public static final int TEMP3_DISABLE = 0;
    public static final int TEMP3_ENABLE = 1;
    public static final int TEMP2_MIN = 5;
    public static final int TEMP2_MAX = 90;
    public static final int KEYBOARD_LOCK_OPEN = 1;
    public static final int KEYBOARD_LOCK_CLOSE = 0;

    // Data Index:
    public static final int POWER_DATA_INDEX = 0;
    public static final int TEMP_DATA_INDEX = 1;
    public static final int TEMP2_DATA_INDEX = 2;
    public static final int TEMP3_DATA_INDEX = 3;
    public static final int TEMP3_ENABLE_DATA_INDEX = 4;
    public static final int KEYBOARD_LOCK_DATA_INDEX = 5;

    /**
     * The boolean maps to 1 or 0, and the value currently held is sent along as the old value.
     */
    public static void setPower(Context context, GenericModule module, boolean isOn) {
        int newValue = isOn ? POWER_ON : POWER_OFF;
        PhantomApi.GenericModule.updateData(
                context, module.id, module.userId, module.getData(POWER_DATA_INDEX),
                POWER_DATA_INDEX, newValue);
    }

    /**
     * Only the value 1 counts as on; a module with no data reads 0 and so reports off.
     */
    public static boolean getPower(GenericModule module) {
        return module.getData(POWER_DATA_INDEX) == POWER_ON;
    }

    /**
     * Clamps into 5 to 35 before sending, e.g. 40 becomes 35 and 2 becomes 5.
     */
    public static void setTemp(Context context, GenericModule module, int temp) {
        int newValue = Math.min(TEMP_MAX, Math.max(TEMP_MIN, temp));
        PhantomApi.GenericModule.updateData(
                context, module.id, module.userId, module.getData(TEMP_DATA_INDEX),
                TEMP_DATA_INDEX, newValue);
    }

    /**
     * Returns the raw stored value; a module without data gives 0, which is below TEMP_MIN.
     */
    public static int getTemp(GenericModule module) {
        return module.getData(TEMP_DATA_INDEX);
    }

    /**
     * Clamps into 5 to 90 before sending, e.g. 100 becomes 90.
     */
    public static void setTemp2(Context context, GenericModule module, int temp2) {
        int newValue = Math.min(TEMP2_MAX, Math.max(TEMP2_MIN, temp2));
        PhantomApi.GenericModule.updateData(
                context, module.id, module.userId, module.getData(TEMP2_DATA_INDEX),
                TEMP2_DATA_INDEX, newValue);
    }

    public static int getTemp2(GenericModule module) {
        return module.getData(TEMP2_DATA_INDEX);
    }

    /**
     * Clamps into 5 to 17 before sending, e.g. 20 becomes 17 and 0 becomes 5.
     */
    public static void setTemp3(Context context, GenericModule module, int temp3) {
        int newValue = Math.min(TEMP3_MAX, Math.max(TEMP3_MIN, temp3));
        PhantomApi.GenericModule.updateData(
                context, module.id, module.userId, module.getData(TEMP3_DATA_INDEX),
                TEMP3_DATA_INDEX, newValue);
    }

    public static int getTemp3(GenericModule module) {
        return module.getData(TEMP3_DATA_INDEX);
    }

    /**
     * Only switches the third temperature on or off; the value at TEMP3_DATA_INDEX is left as it
     * is.
     */
    public static void setTemp3Enable(Context context, GenericModule module, boolean on) {
        int newValue = on ? TEMP3_ENABLE : TEMP3_DISABLE;
        PhantomApi.GenericModule.updateData(
                context, module.id, module.userId, module.getData(TEMP3_ENABLE_DATA_INDEX),
                TEMP3_ENABLE_DATA_INDEX, newValue);
    }

    public static boolean getTemp3Enable(GenericModule module) {
        return module.getData(TEMP3_ENABLE_DATA_INDEX) == TEMP3_ENABLE;
    }

    /**
     * true sends 1, the value named KEYBOARD_LOCK_OPEN, and false sends 0.
     */
    public static void setKeyboardLock(Context context, GenericModule module, boolean lock) {
        int newValue = lock ? KEYBOARD_LOCK_OPEN : KEYBOARD_LOCK_CLOSE;
        PhantomApi.GenericModule.updateData(
                context, module.id, module.userId, module.getData(KEYBOARD_LOCK_DATA_INDEX),
                KEYBOARD_LOCK_DATA_INDEX, newValue);
    }

    /**
     * True only for the stored value 1; a missing value reads 0 and so gives false.
     */
    public static boolean getKeyboardLock(GenericModule module) {
        return module.getData(KEYBOARD_LOCK_DATA_INDEX) == KEYBOARD_LOCK_OPEN;
    }
}
