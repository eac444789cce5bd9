/*
 * Holds a sensitivity and a delay level, chosen from the constants declared here.
 */
package com.alvefen.phantom.android.api.service.model.request;

public class UfoAdvancedSetting {

    /**
     * Sensitivity takes 0 for high and 1 for low, and delay takes levels 0 to 2.
     */
    public static final int SENSITIVITY_HIGH = 0;
    public static final int SENSITIVITY_LOW = 1;

    public static final int DELAY_LEVEL_1 = 0;
    public static final int DELAY_LEVEL_2 = 1;
    public static final int DELAY_LEVEL_3 = 2;

    public int sensitivity;
    public int delay;
    /**
     * Always true: no constructor or method in this class changes it.
     */
    private boolean enable_advanced = true;

    public UfoAdvancedSetting(int sensitivity, int delay) {
        this.sensitivity = sensitivity;
        this.delay = delay;
    }
}
