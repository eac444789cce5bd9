/*
 * Static helpers for a kettle stored in a GenericModule. Five bool slots hold the power, boil and
 * keep-warm flags and a reached-temperature flag. Mode slot 0 holds the target temperature as a
 * step code, and data slot 0 holds the current temperature. Keep-warm is written through bool slot
 * 1 but read from bool slot 3. ShortcutV2 presets set a bool and a mode together, and setShortcut
 * sends both as one batch of two PUT operations.
 */
package com.alvefen.phantom.android.api.model;

import android.content.Context;

import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.service.model.BatchRequest;

import java.util.HashMap;

public class BaiLeFuKettle {

    /**
     * Mode codes 0 to 9 map to 40 to 85 in 5-degree steps through getTemperatureByModeValue, so
     * MAX_TEMP equals 40 + 9 × 5.
     */
    public static final int MAX_MODE_0_VALUE = 9;
    public static final int MIN_MODE_0_VALUE = 0;
    public static final int MAX_TEMP = 85;
    public static final int MIN_TEMP = 40;

    public static final int SWITCH_BOOL_INDEX = 0;
    public static final int WRITE_HEAT_PRESERVATION_MODE_BOOL_INDEX = 1;
    public static final int BOILING_MODE_BOOL_INDEX = 2;
    /**
     * Keep-warm is requested by writing bool slot 1 and reported by reading slot 3, so
     * setKeepTemperatureMode and isKeepTemperatureMode use different slots.
     */
    public static final int READ_HEAT_PRESERVATION_MODE_BOOL_INDEX = 3;
    public static final int REACH_TEMPERATURE_BOOL_INDEX = 4;

    public static final int TEMPERATURE_MODE_INDEX = 0;
    public static final int CURRENT_TEMPERATURE_DATA_INDEX = 0;

    /**
     * Clamps the code to 0–9 by recursing once with the nearer bound, then returns 40 + 5 × code.
     * For example, 3 gives 55, 12 gives 85 and −1 gives 40.
     */
    public static int getTemperatureByModeValue(final int modeValue) {
        int temperature;
        if (modeValue < MIN_MODE_0_VALUE) {
            temperature = getTemperatureByModeValue(MIN_MODE_0_VALUE);
        } else if (modeValue > MAX_MODE_0_VALUE) {
            temperature = getTemperatureByModeValue(MAX_MODE_0_VALUE);
        } else {
            temperature = MIN_TEMP + modeValue * 5;
        }
        return temperature;
    }

    public static boolean isTurnOn(final GenericModule module) {
        return module.getBool(SWITCH_BOOL_INDEX);
    }

    public static void setTurnOn(final Context context, final GenericModule module, final long userId, final boolean isOn) {
        PhantomApi.GenericModule.updateBool(context, module.id, userId, module.bools_content, SWITCH_BOOL_INDEX, isOn);
    }

    /**
     * Returns the raw mode code, not degrees; convert it with getTemperatureByModeValue.
     */
    public static int getTemperature(final GenericModule module) {
        return module.getMode(TEMPERATURE_MODE_INDEX);
    }

    public static boolean isBoilMode(final GenericModule module) {
        return module.getBool(BOILING_MODE_BOOL_INDEX);
    }

    /**
     * Always writes true; nothing in this class clears the boil flag.
     */
    public static void setBoilMode(final Context context, final GenericModule module, final long userId) {
        PhantomApi.GenericModule.updateBool(context, module.id, userId, module.bools_content, BOILING_MODE_BOOL_INDEX, true);
    }

    public static boolean isKeepTemperatureMode(final GenericModule module) {
        return module.getBool(READ_HEAT_PRESERVATION_MODE_BOOL_INDEX);
    }

    /**
     * Writes bool slot 1, while isKeepTemperatureMode reads slot 3, so the read-back comes from a
     * different flag than the one set here.
     */
    public static void setKeepTemperatureMode(final Context context, final GenericModule module, final long userId) {
        PhantomApi.GenericModule.updateBool(context, module.id, userId, module.bools_content, WRITE_HEAT_PRESERVATION_MODE_BOOL_INDEX, true);
    }

    /**
     * The value is stored as-is in mode slot 0, the same slot that getTemperature returns as a
     * step code.
     */
    public static void setTemperature(final Context context, final GenericModule module, final long userId, final int temperature) {
        PhantomApi.GenericModule.updateMode(context, module.id, userId, module.getMode(TEMPERATURE_MODE_INDEX), TEMPERATURE_MODE_INDEX, temperature);
    }

    /**
     * Builds two PUT operations under /api/generic_modules/{id}: first the preset's bool slot,
     * then its mode slot. Their params are named bool and mode, with the values sent as strings,
     * and both go out in one PhantomApi.Batch call. For GreenTea and module id 7, this gives
     * .../7/bools/2.json with bool=true and .../7/modes/0.json with mode=8.
     */
    public static void setShortcut(final Context context, final GenericModule module, final ShortcutV2 shortcut, final long userId) {
        HashMap<String, String> boolParams = new HashMap<>();
        boolParams.put("bool", String.valueOf(shortcut.boolValue));

        HashMap<String, String> modeParam = new HashMap<>();
        modeParam.put("mode", String.valueOf(shortcut.modeValue));

        BatchRequest batchRequest = new BatchRequest();
        batchRequest.newOp().url("/api/generic_modules/" + module.id + "/bools/" + shortcut.boolIndex + ".json").method(BatchRequest.Method.PUT).params(boolParams).build()
                .newOp().url("/api/generic_modules/" + module.id + "/modes/" + shortcut.modeIndex + ".json").method(BatchRequest.Method.PUT).params(modeParam).build();

        PhantomApi.Batch.batch(context, userId, batchRequest);
    }

    /**
     * Reads data slot 0, which is separate from the target step code kept in mode slot 0.
     */
    public static int getCurrentTemperature(final GenericModule module) {
        return module.getData(CURRENT_TEMPERATURE_DATA_INDEX);
    }

    public enum Mode {
        Boiling,
        HeatPreservation,
    }

    /**
     * Preset table giving a mode and a temperature in degrees; setShortcut takes ShortcutV2, not
     * this enum.
     */
    public enum Shortcut {
        Boil(Mode.Boiling, 50),
        GreenTea(Mode.Boiling, 80),
        ChineseTea(Mode.Boiling, 85),
        Cafe(Mode.Boiling, 85),
        Baby(Mode.HeatPreservation, 40),
        WarmMilk(Mode.HeatPreservation, 50);

        private Mode mode;
        private int temperature;

        Shortcut(Mode mode, int temperature) {
            this.mode = mode;
            this.temperature = temperature;
        }

        public Mode getMode() {
            return mode;
        }

        public int getTemperature() {
            return temperature;
        }
    }

    /**
     * Each preset gives a text label, the bool slot and value to write, the mode slot and code to
     * write, and the temperature as a string. The code matches the string through 40 + 5 × code;
     * for example, 8 gives "80". The public name field holds the label, while name() still returns
     * the constant's identifier, such as GreenTea.
     */
    public enum ShortcutV2 {
        Boil("烧水", BOILING_MODE_BOOL_INDEX, true, TEMPERATURE_MODE_INDEX, 2, "50"),
        GreenTea("绿茶", BOILING_MODE_BOOL_INDEX, true, TEMPERATURE_MODE_INDEX, 8, "80"),
        ChineseTea("中国茶", BOILING_MODE_BOOL_INDEX, true, TEMPERATURE_MODE_INDEX, 9, "85"),
        Cafe("咖啡", BOILING_MODE_BOOL_INDEX, true, TEMPERATURE_MODE_INDEX, 9, "85"),
        Baby("婴儿用水", WRITE_HEAT_PRESERVATION_MODE_BOOL_INDEX, true, TEMPERATURE_MODE_INDEX, 0, "40"),
        WarmMilk("热奶", WRITE_HEAT_PRESERVATION_MODE_BOOL_INDEX, true, TEMPERATURE_MODE_INDEX, 2, "50");

        public String name;
        public int boolIndex;
        public boolean boolValue;
        public int modeIndex;
        public int modeValue;
        public String temperature;

        private ShortcutV2(String name, int boolIndex, boolean boolValue, int modeIndex, int modeValue, String temperature) {
            this.name = name;
            this.boolIndex = boolIndex;
            this.boolValue = boolValue;
            this.modeIndex = modeIndex;
            this.modeValue = modeValue;
            this.temperature = temperature;
        }
    }


}
