/*
 * Metering switch record: a power flag plus a nested Status of floating-point electrical readings
 * such as voltage, current, power, energy and frequency.
 */
package com.alvefen.mvp.data.device;

public class MeterSwitch extends BasicDevice {

    public boolean turned_on;
    public Status status;

    public static class Status {
        public float voltage;
        public float current;
        public float power;
        public float energy;
        public float power_factor;
        public float frequency;
        public float apparent_power;
    }
}
