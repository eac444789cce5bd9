/*
 * Turns two raw data values of a GenericModule into readings by dividing each by ten.
 */
package com.alvefen.phantom.android.api.model;

public class JiuChunJian {

    public static final int TEMP_DATA_INDEX = 0;
    public static final int HUMIDITY_DATA_INDEX = 1;

    /**
     * 温度
     *
     * @return unit is degree
     */
    public static float getTemperature(GenericModule module) {
        // For example, a stored 253 gives 25.3, and a module with no data gives 0.0.
        return module.getData(TEMP_DATA_INDEX)/10F;
    }

    /**
     * 湿度
     *
     * @return unit is %
     */
    public static float getHumidity(GenericModule module) {
        return module.getData(HUMIDITY_DATA_INDEX)/10F;
    }
}
